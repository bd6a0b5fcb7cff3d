/*
 * Tests the offer rule on its own. offered sets TcpProcessAcceptedData's version, URL and
 * upgradeStatus statics directly, sends the "-28652" broadcast and idles the main looper. It then
 * reports whether notification 525 is present.
 */
package com.solteria.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solteria.network.TcpProcessAcceptedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offer rule against the app's own version 3.5: status 1 any other version, status 2 a newer major.minor. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeVersionRuleTest {

	private static boolean offered(String version, int status) {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelled first so that each call sees only the notification it causes.
		nm.cancel(525);
		TcpProcessAcceptedData.version = version;
		TcpProcessAcceptedData.URL = "http://127.0.0.1:49080/Ehome.apk";
		TcpProcessAcceptedData.upgradeStatus = (byte) status;
		app.sendBroadcast(new Intent("-28652"));
		// Idling the main looper delivers the broadcast and runs its receiver before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(nm).getNotification(525) != null;
	}

	@Test
	public void statusOneOffersAnyOtherVersion() {
		// With status 1, the app's own 3.5_r2970 gives no offer, and neither does Ehome_3.5_r3001.
		// Older 3.4, newer 3.6 and a bare 3.6 without a revision all do.
		assertEquals(false, offered("3.5_r2970", 1));
		assertEquals(false, offered("Ehome_3.5_r3001", 1));
		assertEquals(true, offered("3.4_r2000", 1));
		assertEquals(true, offered("3.6_r3000", 1));
		assertEquals(true, offered("3.6", 1));
	}

	@Test
	public void statusTwoOffersOnlyANewerMajorMinor() {
		// Status 2 ignores the revision and older releases, so 3.5_r3001, which is the same 3.5,
		// gives nothing. Ehome_3.10 counts as newer than 3.5, so the minor parts compare as
		// numbers and not as text.
		assertEquals(false, offered("3.5_r3001", 2));
		assertEquals(false, offered("3.4_r2000", 2));
		assertEquals(false, offered("2.9_r100", 2));
		assertEquals(true, offered("3.6_r3000", 2));
		assertEquals(true, offered("4.0_r1", 2));
		assertEquals(true, offered("Ehome_3.10", 2));
	}

	@Test
	public void otherStatusesOfferNothing() {
		assertEquals(false, offered("3.6_r3000", 0));
	}
}
