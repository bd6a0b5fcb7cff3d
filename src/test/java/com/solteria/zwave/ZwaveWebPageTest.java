/*
 * Long-presses the Z-Wave device button, checks that the web page loads from port 49080 of the
 * gateway address, and waits until the panel has sent request 0x101E. It then calls the WebView
 * client's HTTP-auth callback directly with recording handlers. The expected account must be
 * passed to the gateway's own host, and a request from any other host must be cancelled without
 * any credentials.
 */
package com.solteria.zwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.EhomeUIActivity;

import org.junit.Test;

public class ZwaveWebPageTest extends PanelCase {

	@Test
	public void longPressOpensTheZwavePageAndAnswersItsLogin() throws Exception {
		register();
		host.step("longclick z_wave_device");
		host.until("the Z-Wave page", 10000, () -> host.top() instanceof EhomeUIActivity);
		WebView web = (WebView) host.top().findViewById(R.id.zwave_webview);
		assertEquals("http://" + address + ":49080/zwave/index.html", shadowOf(web).getLastLoadedUrl());

		// Waits for request 0x101E, then pumps for one more second, so the account has arrived
		// before the login prompt is simulated.
		host.until("the Z-Wave account", 10000, () -> gateway.received().contains(0x101E));
		host.pump(1000);
		String[] login = new String[2];
		// The auth handler only records what proceed receives, so the assertions can read the user
		// name and password the client chose.
		shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
			@Override
			public void proceed(String username, String password) {
				login[0] = username;
				login[1] = password;
			}
		}, address, "zwave");
		assertEquals("admin", login[0]);
		assertEquals("zwave2013", login[1]);

		// a page on another host that asks for a login gets no account, and is refused
		boolean[] cancelled = new boolean[1];
		login[0] = null;
		// This handler overrides cancel as well, so the test can tell a refusal apart from a
		// proceed with empty credentials.
		shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
			@Override
			public void proceed(String username, String password) {
				login[0] = username;
			}

			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, "other.example", "zwave");
		assertNull(login[0]);
		assertTrue(cancelled[0]);
	}
}
