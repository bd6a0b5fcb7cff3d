/*
 * Registers and checks the ini keys saved from the form, code 0x1000 at the gateway and the five
 * running services. It then reopens the register screen to see the clear-registration offer. Last,
 * it sends a register with a non-numeric room, expects a NumberFormatException, and checks that a
 * following keep-alive send returns within 10 s.
 */
package com.solteria.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import com.solteria.ui.TcpSendData;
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

		// A register with a room text that is no number fails, and leaves the next send free.
		try {
			TcpSendData.sendRegisterCmd("1a", "1234", TcpSendData.IDP_TYPE_7_INCH, "Ehome3.5_r2970");
			fail("1a is no room number");
		} catch (NumberFormatException expected) {
		}
		// The keep-alive runs on a thread joined for at most 10 s. If it is still alive, the
		// failed register left the next send waiting. As a daemon, a stuck thread cannot keep the
		// JVM open.
		Thread next = new Thread(TcpSendData::sendKeepAliveCmd);
		next.setDaemon(true);
		next.start();
		next.join(10000);
		assertFalse("the next send still waits", next.isAlive());
	}
}
