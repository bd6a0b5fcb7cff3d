/*
 * Checks the screen-off slideshow with a single album picture. The test writes a PNG into
 * /sdcard/visitorablum, turns the slideshow switch on and repeat off in SlideSetting, and goes
 * back to basic settings. A screen-off broadcast must bring up SlideShowActivity, which has to
 * stay on top through 4 s of looper time. A tap on abs must then return to BasicSetting. The
 * @After hook deletes the picture.
 */
package com.solteria.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.solteria.SlideSetting;
import com.solteria.SlideShowActivity;
import com.solteria.ui.BasicSetting;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class SlideshowTest extends SettingsCase {
	private final File picture = new File("/sdcard/visitorablum/settings_test_visitor.png");

	@After
	public void removePicture() {
		picture.delete();
	}

	/** One picture and no repeat: the show stays up past its interval (it crashed on index 1) until a tap. */
	@Test
	public void screenOffShowsAlbumUntilTap() throws Exception {
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// The picture must exist before the show starts, since it is the only image the show
			// can display.
			Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		openBasicSettings();
		host.step("item 2");
		host.until("slideshow settings", 10000, () -> host.top() instanceof SlideSetting);
		host.step("item 1"); // the switch
		host.step("item 4"); // repeat, on by default: off
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
		// The switch is read with a default of false and repeat with a default of true. Each
		// assertion therefore passes only if the tap really stored the opposite value.
		assertTrue(prefs.getBoolean("pref_gallery_slideshow_switch_key", false));
		assertFalse(prefs.getBoolean("pref_gallery_slideshow_repeat_key", true));
		host.step("back");

		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.until("the slideshow", 10000, () -> host.top() instanceof SlideShowActivity);
		// Four seconds of looper time lets the show's next-picture step come due with one picture
		// and repeat off, and the show must still be on top after it.
		host.pump(4000);
		assertTrue(host.top() instanceof SlideShowActivity);
		host.step("click abs");
		host.until("basic settings again", 10000, () -> host.top() instanceof BasicSetting);
	}
}
