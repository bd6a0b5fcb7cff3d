/*
 * Registers, opens the record screen hosted in EhomeUIActivity and works its recorder and player
 * through the buttons. It reads the RecordMessage and its MediaRecorder from private fields by
 * reflection. It checks where the memo is written, that playing it leaves no descriptor open on
 * the file, that delete removes it, and that an alarm from a 24-hour zone while disarmed releases
 * a second recording.
 */
package com.solteria.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import com.solteria.host.PanelCase;
import com.solteria.ui.EhomeUIActivity;
import com.solteria.ui.RecordMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Job 4: record, stop, play, volume, delete, and the alarm's stopRecorder broadcast. */
public class RecordMessageTest extends PanelCase {
	/**
	 * Reads mSubContent from the top activity; this throws if the top screen is not an
	 * EhomeUIActivity or its sub content is not a RecordMessage.
	 */
	private RecordMessage screen() throws Exception {
		Field f = EhomeUIActivity.class.getDeclaredField("mSubContent");
		f.setAccessible(true);
		return (RecordMessage) f.get(host.top());
	}

	private MediaRecorder recorder() throws Exception {
		Field f = RecordMessage.class.getDeclaredField("mMediaRecorder");
		f.setAccessible(true);
		return (MediaRecorder) f.get(screen());
	}

	/** How many of this process's open files are this file. */
	static int opened(File file) {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				n += Files.readSymbolicLink(fd.toPath()).equals(file.toPath()) ? 1 : 0;
			} catch (IOException closedMeanwhile) {
			}
		}
		return n;
	}

	@Test
	public void recordsPlaysDeletesAndStopsOnAlarm() throws Exception {
		new File("/data/data/com.solteria").mkdirs(); // the app's data folder, as on a device
		register();
		host.step("click message");
		host.step("item 1");
		host.step("item 0");

		host.step("click recording");
		MediaRecorder rec = recorder();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(rec).getState());
		File memo = new File(shadowOf(rec).getOutputPath());
		assertEquals("/data/data/com.solteria/audio", memo.getParent());
		assertTrue(host.screen().contains(memo.getName()));
		host.step("click stop");
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(rec).getState());
		Files.write(memo.toPath(), new byte[64]); // what the microphone recorded

		host.step("click listen");
		assertTrue(screen().mediaPlayer.isPlaying());
		assertEquals(0, opened(memo));
		host.step("click big");
		host.step("click small");
		host.step("click stop");
		assertFalse(screen().mediaPlayer.isPlaying());

		host.step("click delete_recording");
		host.step("click OK");
		assertFalse(memo.exists());

		host.step("click recording");
		MediaRecorder second = recorder();
		// A 24-hour zone in alarm while disarmed: AlarmService sends "stopRecorder".
		gateway.state.put("zone", "9", "Gas", "3", "1");
		gateway.state.put("zonemode", "0", "9", "3", "2", "1");
		gateway.event("alarm 9");
		gateway.event("mode 0");
		host.until("the recording to stop", 10000,
				() -> shadowOf(second).getState() == ShadowMediaRecorder.STATE_RELEASED);
		// The alarm may have put another screen on top, so the field is read only while
		// EhomeUIActivity is still there, and it must then be null.
		if (host.top() instanceof EhomeUIActivity) {
			assertNull(recorder());
		}
	}
}
