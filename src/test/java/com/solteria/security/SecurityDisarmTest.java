/*
 * Disarming from an alarm takes the right security password: with mode 3 and zone 2 alarming, a
 * wrong one brings the failure toast and leaves mode, title and siren as they were, while the
 * gateway's password returns the panel to mode 0, shows the disarmed title and releases the siren
 * player.
 */
package com.solteria.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.Security;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SecurityDisarmTest extends PanelCase {

	@Test
	public void onlyTheRightPasswordDisarmsAndStopsTheSiren() throws Exception {
		gateway.state.setMode(3);
		register();
		gateway.event("alarm 2");
		host.until("the siren", 15000, () -> host.top() instanceof Security && Security.player != null);
		TextView title = host.top().findViewById(R.id.home_outsecurity);

		host.step("click security_relievebell");
		host.step("type \"" + host.app.getString(R.string.security_password_hint) + "\" 111111");
		host.step("click btn_dialog_ok");
		host.until("the refusal", 10000,
				() -> host.app.getString(R.string.security_fail).equals(ShadowToast.getTextOfLatestToast()));
		// The extra second gives a mode change time to reach the gateway, so finding no 0x1008
		// frame means none was sent.
		host.pump(1000);
		assertEquals(3, gateway.state.mode);
		assertFalse(gateway.received().contains(0x1008));
		assertEquals(host.app.getString(R.string.outgoing_model_start), title.getText().toString());
		assertNotNull(Security.player);

		host.step("click security_relievebell");
		host.step("type \"" + host.app.getString(R.string.security_password_hint) + "\" 123456");
		host.step("click btn_dialog_ok");
		host.until("disarmed", 10000,
				() -> title.getText().toString().equals(host.app.getString(R.string.close_model_start)));
		assertEquals(0, gateway.state.mode);
		assertEquals(null, Security.player);
	}
}
