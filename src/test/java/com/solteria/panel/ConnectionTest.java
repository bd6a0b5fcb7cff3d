/*
 * Registers, stops the gateway and waits up to 20 s for the offline toast and notification 0. It
 * then starts a new gateway on the same address from the same data file and waits up to 30 s for
 * the online toast. Finally it checks the panel is registered, notification 0 is gone, and the new
 * gateway received code 0x1000.
 */
package com.solteria.panel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.service.TcpAcceptData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import gateway.Gateway;

public class ConnectionTest extends PanelCase {

	@Test
	public void goesOfflineAndRegistersAgain() throws Exception {
		register();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		String offline = host.app.getString(R.string.offline_title);
		String online = host.app.getString(R.string.online_title);

		gateway.stop();
		// String.valueOf turns "no toast yet" into "null", so the check can be polled without
		// throwing.
		host.until("the offline notice", 20000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(offline)
				&& shadowOf(nm).getNotification(0) != null);

		gateway = Gateway.start(address, Paths.get("stubs/gateway/gateway.data"));
		host.until("online again", 30000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(online));
		assertTrue(TcpAcceptData.isRegistered);
		assertTrue(shadowOf(nm).getNotification(0) == null);
		assertTrue(gateway.received().contains(0x1000));
	}
}
