/*
 * Registers, sends home to the background and waits for the notification with id
 * change_camera_name. Tapping it must bring back the same home instance as the only stack entry
 * and cancel that notification.
 */
package com.solteria.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.solteria.R;
import com.solteria.host.PanelCase;

import org.junit.Test;

public class RunningNotificationTest extends PanelCase {

	@Test
	public void postsWhenTheScreensGoToTheBackgroundAndBringsThemBack() throws Exception {
		register();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(R.layout.change_camera_name));
		Activity home = host.top();
		host.step("home");
		host.until("the running notification", 5000,
				() -> shadowOf(nm).getNotification(R.layout.change_camera_name) != null);

		host.step("notification " + R.layout.change_camera_name);
		// assertSame rather than instanceof: the earlier activity must come back, not a new one.
		assertSame(home, host.top());
		assertEquals(1, host.stack.size());
		assertNull(shadowOf(nm).getNotification(R.layout.change_camera_name));
	}
}
