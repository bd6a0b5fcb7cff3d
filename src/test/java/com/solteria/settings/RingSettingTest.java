/*
 * Exercises the door ring setting with a real file in /sdcard/ring. The file is chosen in the ring
 * dialog, previewed and saved, and then Default rings clears slots ring0 through ring6. The same
 * file also drives broadcasts to the ring service, and the service's static player is read by
 * reflection to check which raw sound is playing. The @After hook deletes the file so later tests
 * see the folder without it.
 */
package com.solteria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.solteria.R;
import com.solteria.host.Host;
import com.solteria.service.RingService;
import com.solteria.utils.FileUtils;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class RingSettingTest extends SettingsCase {
	/**
	 * The path is shared by the test and removeRing. ring.getName() is what the dialog lists and
	 * what the preview carries, while ring.getPath() is what gets stored in the ini.
	 */
	private final File ring = new File("/sdcard/ring/settings_test_ring.wav");

	@After
	public void removeRing() {
		ring.delete();
	}

	@Test
	public void previewSaveAndDefault() throws Exception {
		// The file has to exist when the ring dialog lists the folder, so it is written before the
		// settings open.
		Files.write(ring.toPath(), new byte[44]);
		openBasicSettings();
		host.step("item 0");
		host.step("click Building door ring");
		// The row is looked up by name rather than assumed, because other files in the ring folder
		// would shift its position.
		int position = position((ListView) Host.firstList(host.dialog().getWindow().getDecorView()));
		host.step("item " + position);
		// Picking a row sends a preview with ringType 1 and only the file name, while OK below
		// sends ringType 3 and stores the full path under ring1.
		Intent preview = lastRingIntent();
		assertEquals(1, preview.getIntExtra("ringType", 0));
		assertEquals(ring.getName(), preview.getStringExtra("ringPath"));

		host.step("click OK");
		assertEquals(3, lastRingIntent().getIntExtra("ringType", 0));
		assertEquals(ring.getPath(), FileUtils.getIniKey("ring1"));

		host.step("click Default rings");
		untilToast("Rings set to default");
		// All seven slots, ring0 to ring6 inclusive, must be emptied, not only the one set above.
		for (int i = 0; i <= 6; i++) {
			assertEquals("", FileUtils.getIniKey("ring" + i));
		}

		// The ring service's busy tone after a ring, and its ringback after a stop, play their own sound.
		ring(new Intent("ring.service.action").putExtra("ringType", 1).putExtra("ringPath", ring.getName()));
		ring(new Intent("ring.service.action").putExtra("ringType", 6));
		assertEquals(R.raw.busytone, shadowOf(ringPlayer()).getSourceResId());
		ring(new Intent("ring.service.action").putExtra("ringType", 2));
		ring(new Intent("ring.service.action").putExtra("ringType", 5));
		assertEquals(R.raw.standard_2, shadowOf(ringPlayer()).getSourceResId());
		assertTrue(ringPlayer().isPlaying());

		// With the ring folder empty, Default rings still clears a slot left on a missing file.
		FileUtils.setIniKey("ring1", ring.getPath());
		ring.delete();
		host.step("back");
		host.step("item 0");
		host.step("click Default rings");
		assertEquals("", FileUtils.getIniKey("ring1"));
	}

	private void ring(Intent intent) {
		// The broadcast is handled on the main looper, so pump(200) gives the service time to
		// react before the caller reads its player.
		host.app.sendBroadcast(intent);
		host.pump(200);
	}

	/**
	 * mMediaPlayer is a static field of RingService, so it is read with a null target, and it is
	 * read again after each broadcast.
	 */
	private static MediaPlayer ringPlayer() throws Exception {
		Field player = RingService.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		return (MediaPlayer) player.get(null);
	}

	/**
	 * Returns the first adapter index whose item equals the ring file name, and fails the test
	 * when the file is not listed.
	 */
	private int position(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (ring.getName().equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no " + ring.getName() + " in the ring list");
	}

	/**
	 * Scans the recorded broadcasts from newest to oldest so the latest ring.service.action is
	 * returned, and skips other actions sent in between.
	 */
	private Intent lastRingIntent() {
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("ring.service.action".equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		throw new AssertionError("no ring.service.action in " + Arrays.toString(sent.toArray()));
	}
}
