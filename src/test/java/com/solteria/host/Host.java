/*
 * Drives the whole app under Robolectric the way Android's system server would. pump advances the
 * main looper in step with real time and, after each slice, dispatch carries out every service and
 * activity start or stop the app has asked for. It does so until nothing new is queued, closes
 * finished screens and prints any new toast or notification. The activity stack, the stopped set
 * and the service map are its shared state, and every lifecycle call on them goes through
 * startActivity, closeFinished and home in Android's order. step parses one line of a script into
 * find, type, click and item calls, then pumps and prints the screen. The Receiver shadow keeps
 * broadcasts from reaching receivers that are no longer registered.
 */
package com.solteria.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The panel's host under Robolectric: it plays the part of Android's system server. It launches
 * the activities and runs the services that the app starts, keeps the activity stack, runs the
 * main looper in step with real time, and carries out a user's steps. After each step it prints
 * the foreground screen, with any new toast or notification.
 */
public class Host {
	/**
	 * Created in the constructor, so the app finds these folders on the test file system.
	 */
	public static final String[] FOLDERS = { "/sdcard/ring", "/sdcard/background", "/sdcard/visitorablum",
			"/data/data/com.solteria" };
	/**
	 * One slice of pump; until polls every five slices, about every 100 ms.
	 */
	private static final long TICK_MS = 20;

	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Bottom first; the last entry is the top screen. It holds only the activities this host
	 * started.
	 */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * One controller per service class; a repeated start reuses it, so onCreate runs once and
	 * onStartCommand runs on every start.
	 */
	public final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	/** Intents the app started that no component of its own handles (system picker, installer). */
	public final List<Intent> external = new ArrayList<>();
	/** Activities that are paused and stopped under the one on top. */
	private final Set<Activity> stopped = new HashSet<>();
	/** A picture file the host hands back when the app asks the system picker for one. */
	public File pickedPicture;
	private final PrintStream out;
	/**
	 * Number of toasts already printed; report compares it with Robolectric's count.
	 */
	private int toastsSeen;
	/**
	 * Notification objects by id at the last report; they are compared by identity, so a
	 * notification posted again under the same id prints again.
	 */
	private final Map<Integer, Notification> notificationsSeen = new HashMap<>();
	/**
	 * Grows with every start command, so the first startId a service sees is 1.
	 */
	private int startId;
	/**
	 * Set once the app kills its own process; it stops pump early and ends run.
	 */
	public boolean ended;

	public Host(PrintStream out) {
		this.out = out;
		// The app sees mounted external storage from the start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String folder : FOLDERS) {
			new File(folder).mkdirs();
		}
		// Every sound the app plays gets a one-second clip, as a device's media player would.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi manager gets an empty DhcpInfo to hand back.
		shadowOf(wifi).setDhcpInfo(new DhcpInfo());
		// MediaImages is registered under the MediaStore authority.
		Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
	}

	/** Starts the manifest's launcher activity, as the home launcher does. */
	public Host launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
		// 300 ms lets the first screen come up and run the starts it makes during creation.
		pump(300);
		return this;
	}

	public Activity top() {
		// Null before the first activity starts and after the last one closes.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> c = services.get(cls);
		// Null when that service is not running.
		return c == null ? null : (T) c.get();
	}

	/** Runs the app for ms of real time, with Android's clock moving by the real time that passed, up to ms. */
	public void pump(long ms) {
		// Loops at least once, even for 0 ms. Each slice sleeps for one tick, advances the looper
		// by the real time that passed, never beyond end, and dispatches. A pump of 500 ms is
		// about 25 slices, and the looper clock moves by 500 ms at most in total.
		long last = System.currentTimeMillis(), end = last + ms;
		do {
			sleep(TICK_MS);
			long now = Math.min(System.currentTimeMillis(), end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			dispatch();
		} while (last < end && !ended);
		// A last idle runs whatever is due now, and a last dispatch handles the starts that work
		// made.
		shadowOf(Looper.getMainLooper()).idle();
		dispatch();
	}

	/** Pumps until the condition holds, or fails after timeoutMs. */
	public void until(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		// Tested before any pumping, so a condition that already holds returns at once.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; screen: " + screen());
			}
			pump(TICK_MS * 5);
		}
	}

	private void dispatch() {
		// Repeats whole passes while any pass started or closed something, because a start can
		// queue more starts; an activity may start a service in onCreate, for example.
		boolean again = true;
		while (again) {
			again = false;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				// Starts and stops the app asked for wait in Robolectric's queues until this loop
				// carries them out.
				startService(intent);
				again = true;
			}
			while ((intent = shadowOf(app).getNextStoppedService()) != null) {
				Class<?> cls = resolve(intent, true);
				ServiceController<? extends Service> c = services.remove(cls);
				if (c != null) {
					c.destroy();
				}
				again = true;
			}
			for (Class<?> cls : new ArrayList<>(services.keySet())) {
				// A service that called stopSelf is destroyed here, as soon as this pass sees it.
				if (shadowOf(services.get(cls).get()).isStoppedBySelf()) {
					services.remove(cls).destroy();
				}
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				startActivity(intent);
				again = true;
			}
			// A screen closing counts as a change, since resuming the screen below can start more
			// components.
			again |= closeFinished();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once per dispatch, and printed only the first time.
		if (!ended && ShadowProcess.wasKilled(Process.myPid())) {
			ended = true;
			out.println("process ended");
		}
		report();
	}

	private Class<?> resolve(Intent intent, boolean service) {
		try {
			// An explicit component is used as named.
			if (intent.getComponent() != null) {
				return Class.forName(intent.getComponent().getClassName());
			}
			List<ResolveInfo> found = service
					? app.getPackageManager().queryIntentServices(intent, 0)
					: app.getPackageManager().queryIntentActivities(intent, 0);
			for (ResolveInfo r : found) {
				String name = service ? r.serviceInfo.name : r.activityInfo.name;
				// Only the app's own classes are chosen; an intent only another package would
				// handle returns null, and callers record it in external.
				if (name.startsWith(app.getPackageName())) {
					return Class.forName(name);
				}
			}
		} catch (ClassNotFoundException e) {
			// A manifest entry without its class is a setup error, not a test failure.
			throw new IllegalStateException(e);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		Class<? extends Service> cls = (Class<? extends Service>) resolve(intent, true);
		if (cls == null) {
			external.add(intent);
			return;
		}
		ServiceController<? extends Service> c = services.get(cls);
		if (c == null) {
			// Built with the first intent that names this class; later starts reuse this
			// controller.
			c = Robolectric.buildService(cls, intent).create();
			services.put(cls, c);
		}
		// flags 0 and a fresh start id, matching a plain startService.
		c.withIntent(intent).startCommand(0, ++startId);
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		Class<? extends Activity> cls = (Class<? extends Activity>) resolve(intent, false);
		Activity from = top();
		if (cls == null) {
			external.add(intent);
			out.println("system intent: " + intent);
			// A chooser's real request is its EXTRA_INTENT; anything else is read as it is.
			Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction())
					? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
			// Answers a picture request only when the test has set pickedPicture and a screen
			// exists to receive the result.
			if (asked != null && Intent.ACTION_GET_CONTENT.equals(asked.getAction()) && pickedPicture != null
					&& from != null) {
				// The result is tied to the intent exactly as the app sent it, so the chooser
				// itself matches the caller's pending request.
				shadowOf(from).receiveResult(intent, Activity.RESULT_OK,
						new Intent().setData(Uri.fromFile(pickedPicture)));
			}
			return;
		}
		// CLEAR_TOP has an effect only when an instance of the target is already in the stack.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
				&& stack.stream().anyMatch(c -> c.get().getClass() == cls)) {
			// Finishes every screen above the nearest instance, counting from the top.
			for (int i = stack.size() - 1; i >= 0 && stack.get(i).get().getClass() != cls; i--) {
				stack.get(i).get().finish();
			}
			closeFinished();
			// The instance that was cleared to is reused as it stands and gets no onNewIntent.
			if (top() != null && top().getClass() == cls) {
				return;
			}
			from = top();
		}
		ActivityController<? extends Activity> current = from == null ? null : stack.get(stack.size() - 1);
		// Same class on top and not finishing, with singleTop declared in the manifest or set as a
		// flag: no new instance is made.
		if (from != null && from.getClass() == cls && !from.isFinishing() && singleTop(cls, intent)) {
			// A stopped top, such as one behind home(), is restarted before it takes the intent; a
			// visible one only gets onNewIntent.
			if (stopped.remove(from)) {
				// Back to the front, as from the running notice: it restarts, takes the intent and resumes.
				current.restart().newIntent(intent).resume();
			} else {
				current.newIntent(intent);
			}
			return;
		}
		// Android's order: the old screen pauses, the new one starts and resumes, then the old one stops.
		boolean shown = from != null && !stopped.contains(from);
		if (shown) {
			current.pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		// setup runs create, start, postCreate, resume and makes the screen visible, all before
		// the old screen stops.
		c.setup();
		if (shown) {
			current.stop();
			stopped.add(from);
			// Runs what the old screen's onStop posted.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private boolean singleTop(Class<?> cls, Intent intent) {
		try {
			ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0);
			// Either the manifest launch mode or the intent's own flag is enough.
			return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
					|| (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			// A class the manifest does not declare never counts as single top.
			return false;
		}
	}

	private boolean closeFinished() {
		boolean closed = false;
		// Walks down from the top, so several finished screens close in one call.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing() || c.get().isDestroyed()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				// Paused only if it was neither stopped nor already destroyed; a stopped screen
				// was paused when it stopped.
				boolean shown = !stopped.remove(c.get()) && !c.get().isDestroyed();
				if (shown) {
					c.pause();
				}
				// When the top closes, the screen below restarts and resumes before the closed one
				// stops, in Android's order.
				if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
					stopped.remove(top());
					stack.get(stack.size() - 1).restart().resume();
				}
				// A screen that destroyed itself is dropped from the stack without further
				// lifecycle calls.
				if (!c.get().isDestroyed()) {
					if (shown) {
						c.stop();
					}
					c.destroy();
					shadowOf(Looper.getMainLooper()).idle();
				}
				closed = true;
			}
		}
		// Tells dispatch that a pass changed the stack.
		return closed;
	}

	/** The showing dialog on top, if any. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the most recent, skipping dialogs that were dismissed.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The root view of the foreground: a showing dialog, else the top activity. */
	public View root() {
		Dialog d = dialog();
		if (d != null) {
			return d.getWindow().getDecorView();
		}
		return top() == null ? null : top().getWindow().getDecorView();
	}

	public String screen() {
		// Screen class name, then " + dialog" while one shows, then texts from the activity, then
		// "||" and the dialog's texts, then any floating windows.
		StringBuilder sb = new StringBuilder(top() == null ? "(no screen)" : top().getClass().getName());
		if (dialog() != null) {
			sb.append(" + dialog");
		}
		List<String> texts = new ArrayList<>();
		if (top() != null) {
			texts(top().getWindow().getDecorView(), texts);
		}
		if (dialog() != null) {
			texts.add("||");
			texts(dialog().getWindow().getDecorView(), texts);
		}
		for (View floating : floating()) {
			texts(floating, texts);
		}
		return sb.append(": ").append(String.join(" | ", texts)).toString();
	}

	private static void texts(View v, List<String> texts) {
		// A hidden view hides its whole subtree.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString();
			// An empty field shows its hint in brackets, so the printed screen still names it.
			if (s.isEmpty() && t.getHint() != null && v instanceof EditText) {
				s = "[" + t.getHint() + "]";
			}
			if (!s.trim().isEmpty()) {
				texts.add(s.trim().replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private void report() {
		int shown = ShadowToast.shownToastCount();
		if (shown > toastsSeen) {
			// Only the latest toast prints, even when several appeared since the last report.
			toastsSeen = shown;
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Map<Integer, Notification> now = new HashMap<>();
		for (StatusBarNotification n : shadowOf(nm).getActiveNotifications()) {
			now.put(n.getId(), n.getNotification());
			// Prints new ids and ids whose Notification object changed.
			if (notificationsSeen.get(n.getId()) != n.getNotification()) {
				Notification no = n.getNotification();
				out.println("notification " + n.getId() + ": " + no.tickerText + " / "
						+ no.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
						+ no.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		// An id present at the last report and gone now was cancelled.
		for (Integer id : notificationsSeen.keySet()) {
			if (!now.containsKey(id)) {
				out.println("notification " + id + " cancelled");
			}
		}
		notificationsSeen.clear();
		// The current set becomes the baseline for the next report.
		notificationsSeen.putAll(now);
	}

	/** Views the app floats over the screens through the WindowManager. */
	private List<View> floating() {
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// Every view the window manager holds, less the activity and dialog windows.
		List<View> floating = new ArrayList<>(windows.getViews());
		for (ActivityController<? extends Activity> c : stack) {
			floating.remove(c.get().getWindow().getDecorView());
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			floating.remove(d.getWindow().getDecorView());
		}
		return floating;
	}

	/** Finds a view by its id name, or by its visible text or hint, in the foreground. */
	public View find(String key) {
		View root = root();
		// 0 when the key is not an id name in the app's package.
		int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
		// An id is looked up in the foreground first, a showing dialog or else the top activity.
		View v = id == 0 || root == null ? null : root.findViewById(id);
		if (v == null && root != null) {
			// Next comes visible text or hint in the same foreground.
			v = byText(root, key);
		}
		if (v == null && dialog() != null && top() != null) {
			// With a dialog up, the activity below is searched too, by text when the key is not an
			// id name and by id when it is.
			v = id == 0 ? byText(top().getWindow().getDecorView(), key) : top().findViewById(id);
		}
		if (v == null) {
			for (View window : floating()) {
				// Floating windows are searched by text only, and the first match is kept.
				v = v == null ? byText(window, key) : v;
			}
		}
		if (v == null) {
			throw new AssertionError("no view '" + key + "' on " + screen());
		}
		return v;
	}

	private static View byText(View v, String key) {
		return byText(v, key, false);
	}

	private static View byText(View v, String key, boolean field) {
		if (!v.isShown()) {
			return null;
		}
		// With field set, only EditText views can match, which type uses to prefer an input over a
		// title.
		if (v instanceof TextView && (!field || v instanceof EditText)) {
			TextView t = (TextView) v;
			// The text is trimmed before a case-insensitive compare; the hint is compared
			// untrimmed.
			if (key.equalsIgnoreCase(t.getText().toString().trim())
					|| (t.getHint() != null && key.equalsIgnoreCase(t.getHint().toString()))) {
				return v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), key, field);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static AdapterView<?> firstList(View v) {
		// Depth-first, returning the first shown AdapterView.
		if (v instanceof AdapterView && v.isShown()) {
			return (AdapterView<?>) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = firstList(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void type(String key, String text) {
		View v = find(key);
		// When the key matched a title but an EditText holds the same text, the text goes into the
		// field.
		if (!(v instanceof EditText) && byText(root(), key, true) != null) {
			// A field that holds the same text as a title: the field is meant.
			v = byText(root(), key, true);
		}
		v.requestFocus();
		// ProgressBar also covers sliders; text must then be a whole number, or parseInt throws.
		if (v instanceof ProgressBar) {
			// A slider takes its new position.
			((ProgressBar) v).setProgress(Integer.parseInt(text));
			return;
		}
		((TextView) v).setText(text);
	}

	public void click(String key) {
		View v = find(key);
		// performClick returns false when the view has no click listener.
		if (!v.performClick()) {
			// A text inside a list item, or a clickable row or tile: the click goes to the item or
			// to the nearest clickable parent; where there is none, the window gets a tap on it.
			for (View p = v; p.getParent() instanceof View; ) {
				// A text inside a list row becomes an item click on its position in the list.
				if (p.getParent() instanceof AdapterView) {
					AdapterView<?> av = (AdapterView<?>) p.getParent();
					int position = av.getPositionForView(p);
					av.performItemClick(p, position, av.getItemIdAtPosition(position));
					return;
				}
				p = (View) p.getParent();
				// Otherwise the nearest clickable ancestor takes the click.
				if (p.isClickable()) {
					p.performClick();
					return;
				}
			}
			int[] at = new int[2];
			v.getLocationInWindow(at);
			// Centre of the view in window coordinates, where the synthetic tap lands.
			float x = at[0] + v.getWidth() / 2f;
			float y = at[1] + v.getHeight() / 2f;
			long now = SystemClock.uptimeMillis();
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			// Up comes 50 ms after down, a short tap rather than a long press.
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	public void longClick(String key) {
		find(key).performLongClick();
	}

	/** Clicks, or long-presses, item position of a list or grid (the first one, or the one named). */
	public void item(int position, String list, boolean longPress) {
		View root = root();
		// With no list named, the first shown list in the foreground is used; a named key must
		// resolve to an AdapterView, or the cast fails.
		AdapterView<?> av = (AdapterView<?>) (list == null ? firstList(root) : find(list));
		if (av == null) {
			throw new AssertionError("no list on " + screen());
		}
		// Measures and lays the foreground out at its current size, so the adapter view has built
		// rows for the visible positions.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		// Children are indexed from the first visible position; position 5 with the first visible
		// at 3 is child 2.
		View child = av.getChildAt(position - av.getFirstVisiblePosition());
		if (child == null) {
			// A position with no built row gets a fresh view from the adapter.
			child = av.getAdapter().getView(position, null, av);
		}
		long id = av.getAdapter().getItemId(position);
		if (longPress) {
			// The long-click listener is called directly, so the list must have one.
			av.getOnItemLongClickListener().onItemLongClick(av, child, position, id);
		} else {
			av.performItemClick(child, position, id);
		}
	}

	public void back() {
		Dialog d = dialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// A showing dialog takes the key first, as on a device.
		if (d != null) {
			d.dispatchKeyEvent(down);
			d.dispatchKeyEvent(up);
		} else if (top() != null) {
			top().dispatchKeyEvent(down);
			top().dispatchKeyEvent(up);
		}
	}

	/** The Home key: the launcher comes to the front, and the foreground screen pauses and stops. */
	public void home() {
		// add returns false for a screen already stopped, so pressing home twice stops it only
		// once.
		if (top() != null && stopped.add(top())) {
			stack.get(stack.size() - 1).pause().stop();
		}
	}

	/** Taps the latest notification with this id, as the user does in the status bar. */
	public void tapNotification(int id) throws PendingIntent.CanceledException {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the content intent queues its start, which the next dispatch, run by step's
		// pump, carries out.
		shadowOf(nm).getNotification(id).contentIntent.send();
	}

	public void screenshot(File file) throws IOException {
		View activity = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(activity.getWidth(), activity.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		activity.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			// The dialog is drawn centred over the activity's picture.
			canvas.translate((activity.getWidth() - dv.getWidth()) / 2f, (activity.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream fo = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		out.println("screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Runs one step: type KEY TEXT, click KEY, longclick KEY, item N [LIST], longitem N [LIST],
	 * notification ID, back, home, screenoff, wait SECONDS, screenshot FILE. KEY is an id name, a text or a hint,
	 * in double quotes when it holds spaces.
	 */
	public void step(String line) throws Exception {
		out.println("> " + line.trim());
		// Splits into at most three words. arg is everything after the verb, so "click Front gate"
		// clicks "Front gate" while w[1] is only "Front".
		String[] w = line.trim().split("\\s+", 3);
		String arg = w.length > 1 ? line.trim().substring(w[0].length()).trim() : null;
		if (arg != null && arg.startsWith("\"")) {
			// A quoted KEY may hold spaces: type "Security password" 123456
			int close = arg.indexOf('"', 1);
			String rest = arg.substring(close + 1).trim();
			w = rest.isEmpty() ? new String[] { w[0], arg.substring(1, close) }
					: new String[] { w[0], arg.substring(1, close), rest };
			arg = w[1];
		}
		switch (w[0]) {
		case "type":
			// A type step with no text clears the field.
			type(w[1], w.length > 2 ? w[2] : "");
			break;
		case "click":
			click(arg);
			break;
		case "longclick":
			longClick(arg);
			break;
		case "item":
		case "longitem":
			// The optional third word names the list; otherwise the first list on screen is used.
			item(Integer.parseInt(w[1]), w.length > 2 ? w[2] : null, w[0].equals("longitem"));
			break;
		case "notification":
			tapNotification(Integer.parseInt(w[1]));
			break;
		case "back":
			back();
			break;
		case "home":
			home();
			break;
		case "screenoff":
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			break;
		case "wait":
			// Seconds may have a fraction; wait 1.5 pumps 1500 ms.
			pump((long) (Double.parseDouble(w[1]) * 1000));
			break;
		case "screenshot":
			// A short pump first lets the screen settle before it is drawn.
			pump(200);
			screenshot(new File(arg));
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + line);
		}
		// Every step ends with half a second of app time before the screen is printed.
		pump(500);
		out.println("screen: " + screen());
	}

	public void run(File steps) throws Exception {
		// With no script, only the first screen prints.
		out.println("screen: " + screen());
		if (steps == null) {
			return;
		}
		for (String line : Files.readAllLines(steps.toPath())) {
			if (ended) {
				break;
			}
			// Blank lines and lines starting with # are skipped.
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
				step(line);
			}
		}
	}

	/**
	 * As on Android, a broadcast that was sent to a receiver reaches it only while it is registered, or when the
	 * manifest declares it: a screen that unregistered in onDestroy gets nothing that was still queued. Each
	 * delivery finishes its own result: Robolectric sets an ordered broadcast's result when it is sent, and an
	 * unordered one's when it runs, so the receiver is handed its ordered results back in turn as they run.
	 */
	@Implements(BroadcastReceiver.class)
	public static class Receiver extends ShadowBroadcastReceiver {
		@RealObject
		private BroadcastReceiver real;
		private final Deque<BroadcastReceiver.PendingResult> ordered = new ArrayDeque<>();
		/** An unordered broadcast's result was just set: its delivery runs next. */
		private boolean unordered;

		@Implementation
		protected void setPendingResult(BroadcastReceiver.PendingResult result) {
			// The reflector reaches the real BroadcastReceiver method, not this shadow.
			reflector(ReceiverReflector.class, real).setPendingResult(result);
			// A non-null result of a broadcast that is not ordered marks the delivery that comes
			// next.
			unordered = result != null && !real.isOrderedBroadcast();
			if (result != null && !unordered) {
				// Ordered results queue in the order they were set, which is the order their
				// deliveries run.
				ordered.add(result);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			if (!unordered) {
				// Before an ordered delivery, the receiver gets back the oldest queued result; an
				// empty queue hands it null.
				reflector(ReceiverReflector.class, real).setPendingResult(ordered.poll());
			}
			// Cleared each time, so the flag covers exactly one delivery.
			unordered = false;
			Application app = RuntimeEnvironment.getApplication();
			// Delivered only while the receiver is still registered, or when the manifest declares
			// its class.
			if (shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == real)
					|| declared(app)) {
				super.onReceive(context, intent, abort);
			}
		}

		private boolean declared(Application app) {
			try {
				// A lookup that succeeds means the manifest declares the receiver.
				app.getPackageManager().getReceiverInfo(new ComponentName(app, real.getClass()), 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
	}

	@ForType(BroadcastReceiver.class)
	interface ReceiverReflector {
		@Direct
		void setPendingResult(BroadcastReceiver.PendingResult result);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller; the sleep simply ends early.
			Thread.currentThread().interrupt();
		}
	}
}
