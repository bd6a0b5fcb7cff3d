/*
 * Checks the Version screen. It must list room number 101 and the software version. A wrong
 * password on Restore defaults must end in a failure toast and return to the hub with phonenum
 * kept. The gateway's security password must reset the panel, so phonenum becomes empty and
 * register becomes "0", and the reset prompt appears on EhomeUIActivity.
 */
package com.solteria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solteria.ui.EhomeUIActivity;
import com.solteria.ui.SettingActivity;
import com.solteria.utils.FileUtils;

import org.junit.Test;

public class VersionTest extends SettingsCase {

	@Test
	public void showsRoomAndRestoresWithPassword() throws Exception {
		openSettings();
		host.step("item 2");
		String screen = host.screen();
		assertTrue(screen, screen.contains("Room number | 101 | Software version | Ehome3.5_r2970"));

		host.step("click Restore defaults");
		host.type("Security password", "999");
		host.step("click OK");
		untilToast("Getting data failed");
		host.until("the version screen closes", 10000, () -> host.top() instanceof SettingActivity);
		// The failed restore left the registration alone, so phonenum still reads 101.
		assertEquals("101", FileUtils.getIniKey("phonenum"));

		host.step("item 2");
		host.step("click Restore defaults");
		host.type("Security password", gateway.state.value("securitypassword", ""));
		host.step("click OK");
		host.until("the reset prompt", 10000, () -> host.screen().contains("The panel is back to its defaults"));
		assertTrue(host.top() instanceof EhomeUIActivity);
		assertEquals("", FileUtils.getIniKey("phonenum"));
		assertEquals("0", FileUtils.getIniKey("register"));
	}
}
