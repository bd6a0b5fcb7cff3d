package com.solteria.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.host.PanelCase;
import com.solteria.service.AlarmService;
import com.solteria.service.ControlService;
import com.solteria.service.NotifyService;
import com.solteria.service.RingService;
import com.solteria.service.TcpAcceptData;
import com.solteria.utils.FileUtils;

import org.junit.Test;

public class RegisterTest extends PanelCase {

	@Test
	public void registersAndOpensHome() throws Exception {
		register();
		assertTrue(host.top() instanceof EhomeActivity);
		assertTrue(gateway.received().contains(0x1000));
		assertEquals("1", FileUtils.getIniKey("register"));
		assertEquals("101", FileUtils.getIniKey("phonenum"));
		assertEquals("1234", FileUtils.getIniKey("registerpassword"));
		assertEquals(address, FileUtils.getIniKey("serveraddress"));
		for (Class<?> c : new Class<?>[] { ControlService.class, TcpAcceptData.class, AlarmService.class,
				NotifyService.class, RingService.class }) {
			assertNotNull(c.getSimpleName() + " runs", host.services.get(c));
		}

		// Registered already: the register screen first offers to clear the registration.
		host.app.startActivity(new Intent(host.app, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.pump(500);
		assertTrue(host.screen().contains(host.app.getString(R.string.clear_info)));
	}
}
