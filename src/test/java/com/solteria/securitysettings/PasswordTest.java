/*
 * Changes the security password: a wrong old password leaves the gateway's password as it was, the
 * right one stores the new one, and the new one then opens Settings.
 */
package com.solteria.securitysettings;

import static org.junit.Assert.assertEquals;


import org.junit.Test;

public class PasswordTest extends SecuritySettingsCase {

	private void change(String old, String pwd) throws Exception {
		host.step("item 0");
		host.type("Old password", old);
		host.type("New password", pwd);
		host.type("Confirm new password", pwd);
		host.step("click OK");
	}

	@Test
	public void changesThePasswordThatOpensSettings() throws Exception {
		openSecuritySetting();
		change("000000", "654321");
		// A wrong old password brings the general data-failure toast.
		untilToast("Getting data failed");
		assertEquals("123456", gateway.state.value("securitypassword", ""));

		change("123456", "654321");
		untilToast("Security password changed");
		assertEquals("654321", gateway.state.value("securitypassword", ""));

		host.step("back");
		host.step("back");
		openSettings("654321");
	}
}
