/*
 * Checks that an upgrade event with status 1 and version 3.6_r3000 makes a registered panel post
 * notification 525. The notification must have the ticker New version available and the text Tap
 * to download and install the upgrade.
 */
package com.solteria.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solteria.host.PanelCase;

import org.junit.Test;

public class UpgradeOfferTest extends PanelCase {

	@Test
	public void newerVersionPostsTheOffer() throws Exception {
		register();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("ok", gateway.event("upgrade 3.6_r3000 /Ehome.apk 1"));
		// The notification appears only after the panel handles the event, hence the wait.
		host.until("the upgrade notification", 15000, () -> shadowOf(nm).getNotification(525) != null);
		Notification n = shadowOf(nm).getNotification(525);
		assertEquals("New version available", n.tickerText.toString());
		assertEquals("Tap to download and install the upgrade", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
