/*
 * Switches door outputs between normal and pulse and checks the gateway stores type 2 only for the
 * output switched. Thirteen more outputs make the list long enough that scrolling reuses rows, so
 * the second half checks that a reused row acts on the output it now shows.
 */
package com.solteria.securitysettings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solteria.R;

import org.junit.Test;

public class DoOutputsTest extends SecuritySettingsCase {

	@Test
	public void switchesAnOutputToPulse() throws Exception {
		for (int i = 4; i <= 16; i++) gateway.state.put("do", String.valueOf(i), "Out" + i, "1", "1", "2");
		openSecuritySetting();
		host.step("item 5");
		host.step("item 0");
		untilScreen("#1 Gate lock | Normal | Pulse | #2 Garage door | Normal | Pulse | Pulse time | 1000ms |");
		host.step("click Pulse");
		host.until("the type change", 10000, () -> "2".equals(field("do", "1", 2)));
		untilScreen("#1 Gate lock | Normal | Pulse | Pulse time | 500ms |");
		assertEquals("1", field("do", "3", 2));

		// scrolled down, the rows built for the first outputs come back for the last ones
		ListView list = (ListView) host.find("lv_do_setting_list");
		for (int i = 0; i < 20; i++) list.scrollListBy(100);
		host.pump(500);
		// Children count from the first visible row, so position 15, output 16, is child 15 minus
		// getFirstVisiblePosition().
		View row = list.getChildAt(15 - list.getFirstVisiblePosition());
		assertEquals("#16 Out16", ((TextView) row.findViewById(R.id.tv_do_setting_info)).getText().toString());
		row.findViewById(R.id.type_radio2).performClick();
		host.until("the type change", 10000, () -> "2".equals(field("do", "16", 2)));
		// Pulse type shows the row's delay-time field.
		assertEquals(View.VISIBLE, row.findViewById(R.id.ev_do_setting_delaytime).getVisibility());
		for (int i = 3; i <= 15; i++) assertEquals("1", field("do", String.valueOf(i), 2)); // no other output switched
	}
}
