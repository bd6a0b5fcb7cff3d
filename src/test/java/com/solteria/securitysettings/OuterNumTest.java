/*
 * Edits the call-out numbers and checks that only changed ones are saved: the first two saves each
 * send one 0x3009 frame, and a number cleared on screen shows blank after the reload.
 */
package com.solteria.securitysettings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OuterNumTest extends SecuritySettingsCase {

	private long count(int type) {
		return gateway.received().stream().filter(t -> t == type).count();
	}

	@Test
	public void savesOnlyTheChangedNumbers() throws Exception {
		openSecuritySetting();
		host.step("item 4");
		untilScreen("5551001 | 5551002 | [Alarm number 3] | 5552001 |");
		host.type("Alarm number 3", "5551003");
		host.step("click num_save");
		// Each save is followed by two 0x3008 queries as the screen reloads, hence the counts 2, 4
		// and 6.
		host.until("the reload", 10000, () -> count(0x3008) == 2);
		assertEquals(1, count(0x3009));
		assertEquals("5551003", gateway.state.list("callout").get(3)[2]);

		host.type("5552001", "5552002");
		host.step("click num_save");
		host.until("the stay-out reload", 10000, () -> count(0x3008) == 4);
		assertEquals(2, count(0x3009));
		host.step("back");
		host.step("item 4");
		untilScreen("5551001 | 5551002 | 5551003 | 5552002 |");

		// A cleared number stays cleared when the reply no longer lists it.
		host.type("5551002", "");
		host.step("click num_save");
		host.until("the clear reload", 10000, () -> count(0x3008) == 6);
		untilScreen("5551001 | [Alarm number 2] | 5551003 | 5552002 |");
		assertEquals(2, gateway.state.list("callout").stream().filter(x -> x[0].equals("1")).count());
	}
}
