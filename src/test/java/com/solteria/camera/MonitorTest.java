/*
 * Adds three IP cameras to the gateway's list, opens the monitor screen and waits for its buttons.
 * It checks their order, that 0x1017 went out before 0x1011, and that a click opens the webcam
 * screen with that camera's address and credentials.
 */
package com.solteria.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.Monitor;
import com.solteria.ui.Monitor_webcam;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MonitorTest extends PanelCase {

	@Test
	public void syncsThenShowsEveryCameraAndOpensOne() throws Exception {
		register();
		for (int i = 3; i <= 5; i++) {
			gateway.state.put("camera", "IP", "" + i, "Hall " + i, "192.168.1.5" + i, "80", "u", "p");
		}
		host.step("click monitor");
		host.until("the camera buttons", 15000, () -> host.top() instanceof Monitor && cameras().size() > 0);
		// seven cameras in the stand-in (IP first, then DVR, NVR), each with its button
		assertEquals(List.of("Front gate", "Garden", "Hall 3", "Hall 4", "Hall 5", "Garage DVR", "Lobby NVR"), cameras());
		List<Integer> sent = gateway.received();
		// Both requests must have been sent, and 0x1017 first.
		assertTrue(sent.indexOf(0x1017) >= 0 && sent.indexOf(0x1017) < sent.indexOf(0x1011));

		host.step("click Garden");
		assertTrue(host.top() instanceof Monitor_webcam);
		Bundle extras = host.top().getIntent().getExtras();
		assertEquals("192.168.1.52:8080", extras.getString("src"));
		assertEquals("admin", extras.getString("adminname"));
		assertEquals("cam52", extras.getString("adminpwd"));
	}

	private List<String> cameras() {
		// Button captions in the row's child order, which is the order the screen shows them.
		ViewGroup row = (ViewGroup) host.top().findViewById(R.id.netcamlayout);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < row.getChildCount(); i++) {
			names.add(((TextView) row.getChildAt(i)).getText().toString());
		}
		return names;
	}
}
