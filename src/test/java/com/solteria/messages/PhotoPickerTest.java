/*
 * Writes two small JPEG files into the visitor album folder, registers, sets the newguest key and
 * opens the visitor photos item from the messages menu. It checks that PhotoPicker opens without
 * the running notice, fills its gallery and large view, and clears newguest. Then, with external
 * storage reported as removed, the same item keeps the menu on top and shows the no-card toast.
 * The finally block deletes both files whichever way the test ends.
 */
package com.solteria.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.EhomeUIActivity;
import com.solteria.ui.PhotoPicker;
import com.solteria.utils.FileUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import gateway.Gateway;

/** Job 6: visitor photos with the card mounted (newguest cleared, no running notice), and the toast without it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest extends PanelCase {
	@Test
	public void showsVisitorPhotosOrTheNoCardToast() throws Exception {
		File[] photos = { new File("/sdcard/visitorablum/msgtest1.jpg"), new File("/sdcard/visitorablum/msgtest2.jpg") };
		try {
			for (File p : photos) {
				Files.write(p.toPath(), Gateway.jpeg(p.getName().hashCode(), 64, 48));
			}
			register();
			FileUtils.setIniKey("newguest", "1");
			host.step("click message");
			GridView menu = (GridView) host.find("gv_communitypage");
			// Index 2 of the menu adapter must be the img1059 drawable, which ties the "item 2"
			// steps below to the visitor photo entry.
			assertEquals(R.drawable.img1059, menu.getAdapter().getItem(2));

			host.step("item 2");
			assertTrue(host.top() instanceof PhotoPicker);
			NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertNull(shadowOf(nm).getNotification(R.layout.change_camera_name));
			Gallery gallery = (Gallery) host.find("gallery");
			// At least two rather than exactly two, so the check still holds if the folder already
			// has other pictures.
			assertTrue(gallery.getAdapter().getCount() >= 2);
			ImageView large = (ImageView) ((ImageSwitcher) host.find("switcher")).getCurrentView();
			assertNotNull(large.getDrawable());
			assertEquals("", FileUtils.getIniKey("newguest"));

			host.step("back");
			// The state is changed only after back, so the first open saw mounted storage and only
			// the second sees it removed.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			host.step("item 2");
			assertTrue(host.top() instanceof EhomeUIActivity);
			assertEquals("No SD card found", ShadowToast.getTextOfLatestToast());
		} finally {
			for (File p : photos) {
				p.delete();
			}
		}
	}
}
