/*
 * Pins down single rules of the settings code under Robolectric and reaches private state by
 * reflection through field. checkedRowFor builds a RingSetting on a bare activity and reads which
 * row its dialog checks. next sets SlideShowActivity's statics and calls getNextImage(false) once.
 * download serves one crafted reply to BasicSetting.download from a local ServerSocket.
 * tokenReplyIsRead feeds an encoded frame straight to TcpProcessAcceptedData. None of these tests
 * goes through the host's screen steps.
 */
package com.solteria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.solteria.R;
import com.solteria.SlideShowActivity;
import com.solteria.network.TcpClient;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.service.BeepService;
import com.solteria.ui.BasicSetting;
import com.solteria.ui.RingSetting;
import com.solteria.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.solteria.host.Host;
import com.solteria.host.Start;

import gateway.Frame;

/** The rules the settings jobs rest on, through the app's own classes, without the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PANEL)
public class SettingsRulesTest {

	/**
	 * Reads a field and can also set it first. A null value means read only, so this helper can
	 * never set a field to null. Pass a null o for static fields.
	 */
	private static Object field(Class<?> c, Object o, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		if (value != null) {
			f.set(o, value);
		}
		return f.get(o);
	}

	// ---- RingSetting: the stored path is split on "/" and its last part picks the checked row ----

	private Integer checkedRowFor(String stored) throws Exception {
		// Each call resets storage to mounted and points FileUtils at this activity's application
		// context before the path is stored, so a call does not depend on the one before it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FileUtils.context = activity.getApplicationContext();
		FileUtils.setIniKey(RingSetting.RING0, stored);
		View view = LayoutInflater.from(activity).inflate(R.layout.ring_setting, null);
		RingSetting ring = new RingSetting(activity, view);
		ring.bind();
		// The list is replaced after bind so the rows are exactly a.wav and b.wav whatever the
		// ring folder holds, and the click then opens the dialog.
		field(RingSetting.class, ring, "mRingList", new String[] { "a.wav", "b.wav" });
		ring.onClick(view.findViewById(R.id.ibtn_ring_setting_door_ring0));
		ListView list = (ListView) Host.firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		int checked = list.getCheckedItemPosition();
		// INVALID_POSITION becomes null, which means no row is checked.
		return checked == ListView.INVALID_POSITION ? null : checked;
	}

	@Test
	public void ringPathSplitPicksTheStoredFile() throws Exception {
		// Worked cases: "/sdcard/ring/b.wav" splits to a last part of b.wav, which is row 1. A
		// bare "a.wav" is its own last part, which is row 0. A name that is not in the list, and
		// the empty string, check no row.
		assertEquals(Integer.valueOf(1), checkedRowFor("/sdcard/ring/b.wav"));
		assertEquals(Integer.valueOf(0), checkedRowFor("a.wav"));
		assertEquals(null, checkedRowFor("/sdcard/ring/gone.wav"));
		assertEquals(null, checkedRowFor(""));
	}

	// ---- SlideShowActivity.getNextImage(false): the next index with and without repeat and shuffle ----

	private static int[] next(int pictures, boolean repeat, boolean shuffle, int position, int count) throws Exception {
		// Every static that the call reads is set here, so one call does not depend on the one
		// before. allImageUris holds pictures null entries, and the assertions look only at the
		// index.
		Class<?> c = SlideShowActivity.class;
		Handler handler = new Handler(Looper.getMainLooper());
		field(c, null, "handler", handler);
		field(c, null, "allImageUris", new ArrayList<>(Arrays.asList(new String[pictures])));
		field(c, null, "mSlideShowLoop", repeat);
		field(c, null, "mUseShuffleOrder", shuffle);
		field(c, null, "mSlideShowInterval", 3000);
		field(c, null, "currentPosition", position);
		field(c, null, "count", count);
		field(c, null, "isLoop", true);
		Method m = c.getDeclaredMethod("getNextImage", boolean.class);
		m.setAccessible(true);
		// getNextImage is static, so it is invoked with a null target.
		m.invoke(null, false);
		// A what-10 message on the handler means the next picture was scheduled. It is removed so
		// that no later call sees it, and the result pairs the new currentPosition with 1 or 0.
		int scheduled = handler.hasMessages(10) ? 1 : 0;
		handler.removeMessages(10);
		return new int[] { (Integer) field(c, null, "currentPosition", null), scheduled };
	}

	@Test
	public void slideshowNextIndex() throws Exception {
		// With repeat on, index 1 moves to 2, and index 2 wraps to 0. With repeat off, the index
		// advances while count is within the 3 pictures, and at count 3 it goes back to 0 with
		// nothing scheduled.
		assertArrayEquals(new int[] { 2, 1 }, next(3, true, false, 1, 1));
		assertArrayEquals(new int[] { 0, 1 }, next(3, true, false, 2, 1)); // repeat wraps
		assertArrayEquals(new int[] { 1, 1 }, next(3, false, false, 0, 1));
		assertArrayEquals(new int[] { 2, 1 }, next(3, false, false, 1, 2)); // the last picture still shows
		assertArrayEquals(new int[] { 0, 0 }, next(3, false, false, 2, 3)); // then count passes the size: stop
		assertArrayEquals(new int[] { 0, 0 }, next(1, false, false, 0, 1)); // one picture: stop, not index 1
		for (int i = 0; i < 20; i++) {
			int[] r = next(3, true, true, 0, 1);
			assertTrue(r[0] >= 0 && r[0] < 3 && r[1] == 1);
		}
		// With one picture and repeat off, shuffle does not keep the show going, so nothing is
		// scheduled.
		assertEquals(0, next(1, false, true, 0, 1)[1]);
	}

	/**
	 * Compares the Arrays.toString forms, so a failure message prints both arrays.
	 */
	private static void assertArrayEquals(int[] expected, int[] actual) {
		assertEquals(Arrays.toString(expected), Arrays.toString(actual));
	}

	// ---- BasicSetting.download: the picture reply's length field (length + 1) against the 1 MiB buffer ----

	/** Serves one scene picture reply on this fork's loopback address, port 49081; returns the file the panel wrote. */
	private static File download(byte id, int lengthField, int bodyBytes) throws Exception {
		// The gateway.host system property picks the address and defaults to 127.0.0.1. Port 49081
		// is fixed, so downloads here run one at a time.
		String address = System.getProperty("gateway.host", "127.0.0.1");
		File file = new File("/sdcard/background/" + id + ".jpg");
		// The file is deleted first so that exists() afterwards reflects only this download.
		file.delete();
		try (ServerSocket server = new ServerSocket()) {
			// Reuse lets the next call bind port 49081 again while the previous socket may still
			// be closing.
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getByName(address), 49081));
			Thread t = new Thread(() -> {
				try (Socket s = server.accept()) {
					// The 7-byte request is read and discarded before the reply is sent.
					s.getInputStream().readNBytes(7);
					OutputStream out = s.getOutputStream();
					// Reply layout: the bytes 0 and 1, a 4-byte big-endian length field, the id
					// byte, then bodyBytes zero bytes. The header is 7 bytes, and the length field
					// counts the id plus the body, so 5001 with 5000 body bytes is the well-formed
					// reply.
					byte[] reply = ByteBuffer.allocate(7 + bodyBytes).put((byte) 0).put((byte) 1).putInt(lengthField).put(id).array();
					// the header arrives in two parts, as TCP may deliver it
					out.write(reply, 0, 3);
					out.flush();
					Thread.sleep(100);
					out.write(reply, 3, reply.length - 3);
					out.flush();
				} catch (Exception ignored) {
				}
			});
			t.start();
			// Set to the bound address before download is invoked.
			TcpClient.serverIPAddress = address;
			BasicSetting activity = Robolectric.buildActivity(BasicSetting.class).create().get();
			Method m = BasicSetting.class.getDeclaredMethod("download", byte.class);
			m.setAccessible(true);
			// download is private, so it is called by reflection with the id. The join waits at
			// most 5 s for the server thread so the test cannot hang.
			m.invoke(activity, id);
			t.join(5000);
		}
		return file;
	}

	// ---- the token reply (0x5010) that SettingActivity waits for sets tokenStatus and carries its result ----

	@Test
	public void tokenReplyIsRead() throws Exception {
		// setupService supplies a created BeepService as the context that processData is given.
		BeepService service = Robolectric.setupService(BeepService.class);
		// Payload {1, 1} must set tokenStatus and broadcast action "20496", which is 0x5010 in
		// decimal, with result true. Payload {2, 1} must clear tokenStatus again.
		TcpProcessAcceptedData.processData(Frame.encode(0x5010, 101, "mac", new byte[] { 1, 1 }), service);
		assertTrue(TcpProcessAcceptedData.tokenStatus);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("20496", sent.get(sent.size() - 1).getAction());
		assertTrue(sent.get(sent.size() - 1).getBooleanExtra("result", false));
		TcpProcessAcceptedData.processData(Frame.encode(0x5010, 101, "mac", new byte[] { 2, 1 }), service);
		assertFalse(TcpProcessAcceptedData.tokenStatus);
	}

	@Test
	public void scenePictureLengthCheck() throws Exception {
		new File("/sdcard/background").mkdirs();
		// 5001 is 1 + 5000, so the well-formed reply writes exactly the 5000 body bytes.
		File ok = download((byte) 101, 5001, 5000);
		assertEquals(5000, ok.length());
		// A length field of 1048576 + 2 means a body of 1048577 bytes, one over 1 MiB. No file may
		// be written, even though only 1000 bytes follow.
		assertFalse("longer than the buffer", download((byte) 102, 1048576 + 2, 1000).exists());
		// The field promises 5000 body bytes, but only 100 arrive before the server closes, so no
		// file may remain.
		assertFalse("stream ends early", download((byte) 103, 5001, 100).exists());
		for (int id = 101; id <= 103; id++) {
			Files.deleteIfExists(new File("/sdcard/background/" + id + ".jpg").toPath());
		}
		// Runs whatever the downloads posted to the main looper, so none of it spills into the
		// next test.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
