/*
 * Walks the settings hub. The grid must list Basic settings, Security settings and Version, and a
 * wrong security password must keep the hub on top and show a toast. The gateway's password opens
 * security settings. From there, item 8 reaches the register screen with its clear prompt, No
 * comes back, back reaches the hub, and the home button reaches EhomeActivity.
 */
package com.solteria.settings;

import static org.junit.Assert.assertTrue;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.ui.SecuritySetting;
import com.solteria.ui.SettingActivity;

import org.junit.Test;

public class SettingsHubTest extends SettingsCase {

	@Test
	public void gridPasswordAndHome() throws Exception {
		openSettings();
		String screen = host.screen();
		assertTrue(screen, screen.contains("Basic settings | Security settings | Version"));

		host.step("item 1");
		host.type("Security password", "999");
		host.step("click OK");
		untilToast("Wrong password");
		// The hub is still on top, so a failed password opens nothing.
		assertTrue(host.top() instanceof SettingActivity);

		host.step("item 1");
		host.type("Security password", gateway.state.value("securitypassword", ""));
		host.step("click OK");
		host.until("security settings", 10000, () -> host.top() instanceof SecuritySetting);

		// Update registration: the register screen offers to clear the registration.
		host.step("item 8");
		host.until("the register screen", 10000, () -> host.top() instanceof RegisterActivity
				&& host.screen().contains(host.app.getString(R.string.clear_info)));
		host.step("click No");
		host.until("security settings again", 10000, () -> host.top() instanceof SecuritySetting);

		host.step("back");
		host.until("the hub again", 10000, () -> host.top() instanceof SettingActivity);
		host.step("click ibtn_setting_gohome");
		host.until("home", 10000, () -> host.top() instanceof EhomeActivity);
	}
}
