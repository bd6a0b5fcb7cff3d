/*
 * Sends door events from the gateway and follows two notifications by their ids. Door 2 with state
 * 2 posts the activate_on notice, which stays after a second and after door 1 posts activate_bg.
 * Door 2 with state 1 cancels it.
 */
package com.solteria.panel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.solteria.R;
import com.solteria.host.PanelCase;

import org.junit.Test;

public class DoorHealthTest extends PanelCase {

	@Test
	public void aDoorStationDownPostsItsNoticeUntilItRecovers() throws Exception {
		register();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		gateway.event("door 2 2");
		host.until("the back door notice", 10000, () -> shadowOf(nm).getNotification(R.drawable.activate_on) != null);
		// The extra second shows the notice is not withdrawn by itself.
		host.pump(1000);
		assertNotNull(shadowOf(nm).getNotification(R.drawable.activate_on));
		gateway.event("door 1 2");
		host.until("the front door notice", 10000, () -> shadowOf(nm).getNotification(R.drawable.activate_bg) != null);
		assertNotNull(shadowOf(nm).getNotification(R.drawable.activate_on));
		gateway.event("door 2 1");
		host.until("the back door notice cancelled", 10000,
				() -> shadowOf(nm).getNotification(R.drawable.activate_on) == null);
	}
}
