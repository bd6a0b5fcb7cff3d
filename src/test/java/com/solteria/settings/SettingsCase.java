/*
 * Base class for the settings tests. openSettings registers and then passes the gateway's stored
 * securitypassword to PanelCase's openSettings. openBasicSettings then taps the first grid item
 * and waits up to 10 s for BasicSetting to be on top.
 */
package com.solteria.settings;

import com.solteria.host.PanelCase;
import com.solteria.ui.BasicSetting;

/** Registers, then opens the settings hub from home the way a user does (long press, security password). */
abstract class SettingsCase extends PanelCase {

	protected void openSettings() throws Exception {
		register();
		openSettings(gateway.state.value("securitypassword", ""));
	}

	protected void openBasicSettings() throws Exception {
		openSettings();
		host.step("item 0");
		host.until("basic settings", 10000, () -> host.top() instanceof BasicSetting);
	}
}
