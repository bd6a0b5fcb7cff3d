/*
 * Checks the scene picture download from basic settings. After the confirm, every scene in the
 * gateway's zwscene list must produce /sdcard/background/<id>.jpg whose bytes equal Gateway.jpeg
 * for that id at 320×240. Each file is deleted once checked. With external storage then marked
 * removed, the same confirm must end in the No SD card toast with no download dialog left up.
 */
package com.solteria.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import gateway.Gateway;
import gateway.State;

public class SceneBackgroundTest extends SettingsCase {

	@Test
	public void downloadsEachScenePictureThenNeedsSdCard() throws Exception {
		// The start is set two seconds early so that a coarse file timestamp still counts a file
		// written just after the start as new.
		long start = System.currentTimeMillis() - 2000;
		openBasicSettings();
		host.step("item 3");
		host.until("the confirm dialog", 10000, () -> host.screen().contains("Download the scene pictures"));
		host.step("click OK");
		for (String[] scene : gateway.state.list("zwscene")) {
			File f = new File("/sdcard/background/" + scene[0] + ".jpg");
			host.until(f.getPath(), 10000, () -> f.lastModified() >= start);
			// The pause lets the writer finish the file after its timestamp first moves, before
			// the bytes are compared.
			host.pump(300);
			byte[] expected = Gateway.jpeg(State.num(scene, 0, 0), 320, 240);
			assertArrayEquals(f.getPath(), expected, Files.readAllBytes(f.toPath()));
			f.delete();
		}

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		host.step("item 3");
		host.until("the confirm dialog", 10000, () -> host.dialog() != null && host.screen().contains("Download the scene pictures"));
		host.step("click OK");
		untilToast("No SD card");
		assertTrue(host.dialog() == null || !host.screen().contains("Down Loading"));
	}
}
