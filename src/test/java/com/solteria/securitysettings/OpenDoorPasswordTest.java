/*
 * Turns the open-door password on and off from the security settings, checking that the prompt's
 * wording flips and the checkOpenDoor ini key goes to 1 and back to empty.
 */
package com.solteria.securitysettings;

import static org.junit.Assert.assertEquals;

import com.solteria.utils.FileUtils;

import org.junit.Test;

public class OpenDoorPasswordTest extends SecuritySettingsCase {

	@Test
	public void togglesTheOpenDoorPassword() throws Exception {
		openSecuritySetting();
		host.step("item 9");
		untilScreen("Ask for a password to open the door? | OK");
		host.step("click OK");
		assertEquals("1", FileUtils.getIniKey("checkOpenDoor"));
		host.step("item 9");
		untilScreen("Stop asking for a password to open the door? | OK");
		host.step("click OK");
		assertEquals("", FileUtils.getIniKey("checkOpenDoor"));
	}
}
