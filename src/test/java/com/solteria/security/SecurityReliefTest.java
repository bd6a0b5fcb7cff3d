package com.solteria.security;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.ui.Security;

import org.junit.Test;

public class SecurityReliefTest extends PanelCase {

	@Test
	public void aDisarmEndsTheUrgentAlarm() throws Exception {
		gateway.state.setMode(2);
		register();
		gateway.event("alarm 0");
		host.pump(1000);
		host.step("click security");
		host.until("the siren", 15000, () -> host.top() instanceof Security && Security.player != null);

		host.step("click security_relievebell");
		host.step("type \"" + host.app.getString(R.string.security_password_hint) + "\" 123456");
		host.step("click btn_dialog_ok");
		host.until("disarmed", 10000, () -> gateway.state.mode == 0 && Security.player == null);
		host.until("the urgent alarm ended", 10000, () -> !TcpProcessAcceptedData.isUrgentAlarm);
		host.step("back");
		host.step("click security");
		host.pump(2000);
		assertTrue(host.screen(), host.top() instanceof Security);
		assertNull(Security.player);
	}
}
