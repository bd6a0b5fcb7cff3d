/*
 * Adds an alarm linkage from the security settings and deletes one by long press, checking the
 * screen rows and the gateway's linkage list after each.
 */
package com.solteria.securitysettings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AlarmLinkageTest extends SecuritySettingsCase {

	@Test
	public void addsAndDeletesLinkages() throws Exception {
		openSecuritySetting();
		host.step("item 5");
		host.step("item 1");
		untilScreen("Add | Front | Siren | On");
		host.step("click spinnerdo");
		host.step("item 3");
		host.step("click btnadd");
		untilScreen("Add | Front | Siren | On | Front | Front gate | On");
		assertEquals("1|2|1|1", String.join("|", gateway.state.list("linkage").get(1)));

		host.step("longitem 0 didolist");
		host.step("click OK");
		host.until("the delete", 10000, () -> gateway.state.list("linkage").size() == 1);
		// Deleting the first row leaves the added linkage, whose second field is 2.
		assertEquals("2", gateway.state.list("linkage").get(0)[1]);
		untilScreen("Add | Front | Front gate | On");
	}
}
