/*
 * Both password prompts take the gateway's securitypassword as read at that moment, so a test that
 * changes it reopens Settings with the new value itself, as PasswordTest does.
 */
package com.solteria.securitysettings;

import com.solteria.host.PanelCase;
import com.solteria.ui.SecuritySetting;

import gateway.State;

/** Registers, then opens Settings and Security settings from home as a user does (two security passwords). */
abstract class SecuritySettingsCase extends PanelCase {

	protected void openSecuritySetting() throws Exception {
		register();
		openSettings(gateway.state.value("securitypassword", ""));
		host.step("item 1");
		host.type("Security password", gateway.state.value("securitypassword", ""));
		host.step("click OK");
		host.until("security settings", 10000, () -> host.top() instanceof SecuritySetting);
	}

	protected void untilScreen(String text) {
		// Waits up to 15 s for the text anywhere in the screen dump.
		host.until(text, 15000, () -> host.screen().contains(text));
	}

	/** Field i of the stand-in's line of kind whose first field is key. */
	protected String field(String kind, String key, int i) {
		return State.field(gateway.state.get(kind, key), i, "");
	}
}
