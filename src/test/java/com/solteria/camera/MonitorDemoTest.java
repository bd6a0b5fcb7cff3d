/*
 * Runs the demo path from the launcher to the monitor screen and checks that it builds four fixed
 * camera buttons, "Camera 1" to "Camera 4", without sending a 0x1011 request to the gateway.
 */
package com.solteria.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.Monitor;

import org.junit.Test;

public class MonitorDemoTest extends PanelCase {

	@Test
	public void demoShowsFourDemoCameras() throws Exception {
		host.launch();
		host.step("click btn_demo");
		host.step("click monitor");
		ViewGroup row = (ViewGroup) host.top().findViewById(R.id.netcamlayout);
		assertEquals(Monitor.class, host.top().getClass());
		assertEquals(4, row.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals("Camera " + (i + 1), ((TextView) row.getChildAt(i)).getText().toString());
		}
		// The demo list is built locally, so the gateway must never see this request.
		assertFalse(gateway.received().contains(0x1011));
	}
}
