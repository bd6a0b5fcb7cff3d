package com.solteria.panel;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.solteria.R;
import com.solteria.host.PanelCase;

import org.junit.Test;

public class RunningNotificationTest extends PanelCase {

	@Test
	public void postsWhenTheScreensGoToTheBackground() throws Exception {
		register();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(R.layout.change_camera_name));
		// The home button: the foreground screen pauses and stops.
		host.stack.get(host.stack.size() - 1).pause().stop();
		host.until("the running notification", 5000,
				() -> shadowOf(nm).getNotification(R.layout.change_camera_name) != null);
	}
}
