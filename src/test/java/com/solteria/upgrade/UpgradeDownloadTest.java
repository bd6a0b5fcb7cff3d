/*
 * Follows an upgrade offer through to the installer. A gateway event posts notification 525, and
 * tapping it downloads Ehome.apk using the admin/secret credentials. The first external intent
 * must be an ACTION_VIEW for a package archive whose bytes equal the gateway's httpFile. A second
 * offer, for a missing file, must end in the Upgrade Failed toast and open nothing more.
 */
package com.solteria.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.solteria.host.PanelCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class UpgradeDownloadTest extends PanelCase {

	@Test
	public void tappingTheOfferDownloadsWithTheUserAndOpensTheInstaller() throws Exception {
		// the app's data folder, which a device always has
		new File(Environment.getDataDirectory(), "data/com.solteria").mkdirs();
		register();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// the stand-in serves this package only to admin / secret
		assertEquals("ok", gateway.event("upgrade 3.6_r3000 /Ehome.apk 2 admin secret"));
		// The event is answered at once, but the notification appears only after the panel handles
		// it, hence the wait of up to 15 s.
		host.until("the upgrade notification", 15000, () -> shadowOf(nm).getNotification(525) != null);
		host.step("notification 525");
		host.until("the installer", 15000, () -> !host.external.isEmpty());
		Intent installer = host.external.get(0);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertEquals("Ehome.apk", apk.getName());
		assertEquals(new String(gateway.httpFile("Ehome.apk")), new String(Files.readAllBytes(apk.toPath())));

		// Cancelling 525 first lets the wait below tell the second offer apart from the first
		// notification.
		nm.cancel(525);
		// This offer carries no credentials and names a file the gateway does not have, so the
		// download fails.
		assertEquals("ok", gateway.event("upgrade 3.7_r3100 /missing.bin 2"));
		host.until("the second offer", 15000, () -> shadowOf(nm).getNotification(525) != null);
		host.step("notification 525");
		host.until("the failure toast", 15000, () -> "Upgrade Failed".equals(ShadowToast.getTextOfLatestToast()));
		// There is still one external intent, so the failed download opened no second installer.
		assertEquals(1, host.external.size());
	}
}
