/*
 * Manages access cards: add mode is switched on at the gateway, a card swiped there shows in the
 * list, and a long-pressed card gets a new name, type and status, which the gateway stores as
 * fields 1 to 3.
 */
package com.solteria.securitysettings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CardsTest extends SecuritySettingsCase {

	@Test
	public void addsASwipedCardAndEditsOne() throws Exception {
		openSecuritySetting();
		host.step("item 6");
		untilScreen("Anna | 0012345601 | Normal | Available | Guard | 0012345602 | Security | Available |");
		host.step("click Add card");
		untilToast("Add mode on: swipe the new card");
		assertEquals("1", gateway.state.value("cardadd", ""));
		gateway.event("card 0012345603 Carl");
		untilScreen("Carl | 0012345603 | Normal | Available |");
		host.step("click Stop adding");
		untilToast("Add mode off");

		host.step("longitem 0 lv_card_reader_card_list");
		host.step("item 0");
		host.type("Anna", "Anna B");
		host.step("click Admin");
		host.step("click Lost");
		host.step("click OK");
		untilScreen("Anna B | 0012345601 | Admin | Lost |");
		// Admin is stored as 3 and Lost as 2.
		assertEquals("Anna B|3|2", field("card", "0012345601", 1) + "|" + field("card", "0012345601", 2) + "|"
				+ field("card", "0012345601", 3));
	}
}
