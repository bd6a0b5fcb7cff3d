/*
 * Opens the first camera from the monitor screen and checks the loaded URL, the answer to an HTTP
 * authentication request, loading a typed URL with Go, and the back and home buttons.
 */
package com.solteria.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.Monitor;
import com.solteria.ui.Monitor_webcam;

import org.junit.Test;

public class WebcamTest extends PanelCase {

	@Test
	public void loadsTheCameraAnswersAuthAndGoesBackAndHome() throws Exception {
		register();
		host.step("click monitor");
		host.until("the camera buttons", 15000, () -> host.top() instanceof Monitor
				&& ((ViewGroup) host.top().findViewById(R.id.netcamlayout)).getChildCount() > 0);
		host.step("click Front gate");
		assertTrue(host.top() instanceof Monitor_webcam);
		WebView web = (WebView) host.top().findViewById(R.id.monitor_webcam);
		// The camera's bare address, with the scheme Monitor_webcam adds to it.
		assertEquals("http://192.168.1.51", shadowOf(web).getLastLoadedUrl());
		final String[] given = new String[2];
		// Calls the installed WebViewClient directly with a handler that records what proceed
		// receives.
		shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
			@Override
			public void proceed(String user, String password) {
				given[0] = user;
				given[1] = password;
			}
		}, "192.168.1.51", "camera");
		assertArrayEquals(new String[] { "admin", "cam51" }, given);

		host.step("type weburl http://192.168.1.51/live");
		host.step("click btn_go");
		// The typed address is loaded as it stands.
		assertEquals("http://192.168.1.51/live", shadowOf(web).getLastLoadedUrl());

		host.step("click webcam_goback");
		// finish on the webcam screen brings back the monitor screen below it.
		assertTrue(host.top() instanceof Monitor);
		host.step("click Front gate");
		host.step("click webcam_gohome");
		// Home clears the stack down to EhomeActivity through the CLEAR_TOP handling in
		// Host.startActivity.
		assertTrue(host.top() instanceof EhomeActivity);
	}
}
