/*
 * Checks that a gateway "openurl" event opens exactly one webcam screen after a delay, even when
 * AlarmService has been started a second time. The screen must carry the URL and the two
 * credential words from the event, and its WebView must have loaded that URL.
 */
package com.solteria.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.service.AlarmService;
import com.solteria.ui.Monitor_webcam;

import org.junit.Test;

public class AlarmCameraTest extends PanelCase {

	@Test
	public void openUrlEventOpensTheWebcamSixSecondsLater() throws Exception {
		register();
		// The alarm service started once more while it runs: the event still opens one webcam screen.
		host.app.startService(new Intent(host.app, AlarmService.class));
		host.pump(500);
		String url = gateway.url("/camera/live.html");
		long sent = System.currentTimeMillis();
		assertEquals("ok", gateway.event("openurl /camera/live.html viewer pw9"));
		host.until("the webcam screen", 20000, () -> host.top() instanceof Monitor_webcam);
		// The screen must not appear before 5.5 s, half a second under the six seconds in the
		// test's name, which leaves room for the pump ticks.
		assertTrue(System.currentTimeMillis() - sent >= 5500);
		// A second later, a duplicate delivery would have had time to stack another webcam screen,
		// so the count below would catch it.
		host.pump(1000);
		assertEquals(1, host.stack.stream().filter(c -> c.get() instanceof Monitor_webcam).count());
		Bundle extras = host.top().getIntent().getExtras();
		// The gateway turns the event's path into a full URL, which arrives unchanged as src.
		assertEquals(url, extras.getString("src"));
		assertEquals("viewer", extras.getString("adminname"));
		assertEquals("pw9", extras.getString("adminpwd"));
		WebView web = (WebView) host.top().findViewById(R.id.monitor_webcam);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
