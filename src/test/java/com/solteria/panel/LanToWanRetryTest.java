/*
 * Registers twice using an address on the gateway's subnet ending in .250. The first try gives it
 * only as the WAN address on port 49000 and waits for the failure toast. The second gives it as
 * the LAN address and the real gateway as WAN, and checks the client starts on the LAN address and
 * reaches home over WAN.
 */
package com.solteria.panel;

import static org.junit.Assert.assertEquals;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.network.TcpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * With no answer on the LAN address in 10 s, the panel tries the WAN address and port; with no LAN
 * address and no answer it gives up.
 */
public class LanToWanRetryTest extends PanelCase {

	@Test
	public void switchesToWanAfterTheLanTimeout() throws Exception {
		String deadLan = address.substring(0, address.lastIndexOf('.')) + ".250";
		host.launch();
		host.step("type et_register_phone_num 101");
		host.step("type et_register_password 1234");
		// a dead WAN address alone, on port 49000: one more try, then the failure
		host.step("type et_register_ipaddress2 " + deadLan);
		host.step("type et_register_port 49000");
		host.step("click iv_register_confirm");
		String fail = host.app.getString(R.string.register_fail);
		host.until("the failure", 30000, () -> fail.equals(ShadowToast.getTextOfLatestToast()));

		host.step("type et_register_ipaddress " + deadLan);
		host.step("type et_register_ipaddress2 " + address);
		host.step("type et_register_port 49000");
		host.step("click iv_register_confirm");
		assertEquals(deadLan, TcpClient.serverIPAddress);
		host.until("the home screen over WAN", 25000, () -> host.top() instanceof EhomeActivity);
		assertEquals(address, TcpClient.serverIPAddress);
	}
}
