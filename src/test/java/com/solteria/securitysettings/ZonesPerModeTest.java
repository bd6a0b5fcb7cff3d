/*
 * Edits zones for one mode, renames a zone with its delay on and picks the ring group member and
 * ring mode, then confirms. Confirm sends nothing while Security.isAlarming is set; otherwise the
 * gateway saves the changes, sends a 0x1021 event and the screen reloads with the new name. The
 * second half leaves the 0x1009 zone query unanswered and checks that a save still goes through
 * without it.
 */
package com.solteria.securitysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solteria.R;
import com.solteria.ui.Security;

import org.junit.Test;

public class ZonesPerModeTest extends SecuritySettingsCase {

	/**
	 * Field i of the zonemode entry for that mode and zone, or an empty string when there is none.
	 */
	private String zoneMode(int mode, String zone, int i) {
		for (String[] z : gateway.state.list("zonemode"))
			if (z[0].equals(String.valueOf(mode)) && z[1].equals(zone)) return z[i];
		return "";
	}

	@Test
	public void armsEditsZonesAndRingGroupThenReloads() throws Exception {
		openSecuritySetting();
		host.step("item 1");
		untilScreen("Door ring mode | 1 |");
		host.step("click btn_outgoing_model");
		host.step("item 1 gv_range_button");
		host.step("click btn_range_setting_cancel"); // undone: only the next toggle is saved
		host.step("item 1 gv_range_button");
		host.step("longitem 3 gv_range_button");
		host.type("Zone name", "Study");
		host.step("click Delay on");
		host.step("click OK");
		host.step("click ring_num_choose");
		host.step("item 1");
		host.step("click OK");
		host.step("click ring_model_choose");
		host.step("item 2"); // picture ring
		host.step("click OK");

		Security.isAlarming = true;
		host.step("click btn_range_setting_confirm");
		assertFalse(gateway.received().contains(0x100B));
		Security.isAlarming = false;

		host.step("click btn_range_setting_confirm");
		host.until("the mode event", 15000, () -> gateway.received().contains(0x1021) && host.screen().contains("| Study |"));
		assertEquals("2", zoneMode(2, "2", 2));
		assertEquals("2", zoneMode(2, "4", 2));
		assertEquals("2", zoneMode(2, "4", 4));
		assertEquals("Study", field("zone", "4", 1));
		assertEquals("1", field("ringgroup", "2", 2));
		assertEquals("2", gateway.state.value("ringmodel", ""));

		// opened again, the zone query goes unanswered: the screen edits the zones it holds
		host.step("back");
		gateway.on(0x1009, (gw, c, f) -> { });
		host.step("item 1");
		untilToast(host.app.getString(R.string.get_data));
		host.step("click ring_num_choose");
		host.step("click OK");
		host.step("click btn_outgoing_model");
		host.step("item 1 gv_range_button");
		host.step("click btn_range_setting_confirm");
		// Zone 2 keeps its stored name Lounge, so the save from the held zones did not overwrite
		// it.
		host.until("the save", 15000, () -> "1".equals(zoneMode(2, "2", 2)));
		assertEquals("Lounge", field("zone", "2", 1));
	}
}
