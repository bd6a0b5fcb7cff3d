/*
 * Drives the panel through registering, opening the messages menu and sending it to the
 * background, then has the gateway raise a new-message event. The test waits for notification 0
 * and checks that tapping it brings up EhomeUIActivity with the new unread entry and its Delete
 * all control.
 */
package com.solteria.messages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.EhomeUIActivity;

import org.junit.Test;

/**
 * Job 2: the stand-in's new-message event posts the notification; tapping it opens the list, also after the
 * running notice was posted for the messages menu, which is EhomeUIActivity too.
 */
public class NewMessageTest extends PanelCase {
	@Test
	public void notificationOpensTheList() throws Exception {
		register();
		host.step("click message");
		host.step("home");
		// Reopening the menu through the running notice and then leaving it with back sets up the
		// case the class comment names, before the message arrives.
		host.step("notification " + R.layout.change_camera_name);
		host.step("back");
		gateway.event("message Pool closed on Monday");
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		host.until("the notification", 10000, () -> shadowOf(nm).getNotification(0) != null);

		host.step("notification 0");
		host.until("the list with the new message", 10000, () -> host.top() instanceof EhomeUIActivity
				&& host.screen().contains("5--Unread--Community--Pool closed on Monday"));
		assertTrue(host.screen().contains("Delete all"));
	}
}
