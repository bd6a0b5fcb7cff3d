package com.solteria.settings;

import com.solteria.host.PanelCase;
import com.solteria.ui.BasicSetting;
import com.solteria.ui.SettingActivity;

import org.robolectric.shadows.ShadowToast;

/** Registers, then opens the settings hub from home the way a user does (long press, security password). */
abstract class SettingsCase extends PanelCase {

	protected void openSettings() throws Exception {
		register();
		host.step("longclick settings");
		host.type("Security password", gateway.state.value("securitypassword", ""));
		host.step("click OK");
		host.until("the settings hub", 10000, () -> host.top() instanceof SettingActivity);
	}

	protected void openBasicSettings() throws Exception {
		openSettings();
		host.step("item 0");
		host.until("basic settings", 10000, () -> host.top() instanceof BasicSetting);
	}

	protected void untilToast(String text) {
		host.until("toast " + text, 15000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
