/*
 * Drives the background item of basic settings from start to end. A 64×40 PNG written to a temp
 * file is given to the host as the picked picture. Custom picture must then store the file's URI
 * under the background ini key and paint rl_sub with a bitmap, and Default background must set
 * that key back to the empty string.
 */
package com.solteria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.solteria.utils.FileUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class BackgroundTest extends SettingsCase {

	@Test
	public void customPictureThenDefault() throws Exception {
		File picture = File.createTempFile("background", ".png");
		picture.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		openBasicSettings();
		host.step("item 1");
		host.pickedPicture = picture;
		host.step("click Custom picture");
		assertEquals(Uri.fromFile(picture).toString(), FileUtils.getIniKey("background"));
		assertTrue(host.find("rl_sub").getBackground() instanceof BitmapDrawable);

		host.step("click Default background");
		untilToast("Background set");
		assertEquals("", FileUtils.getIniKey("background"));
	}
}
