/*
 * Opening Security sends 0x1007 and 0x1009 to the gateway, fills the zone grid with the gateway's
 * zone names and lights each zone by mode and state; a gateway change to mode 2 retitles the
 * screen and lights the zones armed in that mode.
 */
package com.solteria.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.Security;

import org.junit.Test;

import java.util.List;

public class SecurityZonesTest extends PanelCase {

	/**
	 * Drawable resource the zone's background came from, which is how one zone light is told from
	 * another.
	 */
	static int light(int zone) {
		return shadowOf(Security.dp[zone].getBackground()).getCreatedFromResId();
	}

	@Test
	public void theGridShowsTheZonesAndFollowsTheMode() throws Exception {
		gateway.state.setField("zone", "6", 3, "2"); // the back door is open
		register();
		// Counting frames first lets the check below see only those sent after opening Security.
		int before = gateway.received().size();
		host.step("click security");
		host.until("the zone grid", 10000, () -> Security.dp[5] != null && "Back".contentEquals(Security.dp[5].getText()));
		List<Integer> sent = gateway.received().subList(before, gateway.received().size());
		assertTrue(sent.toString(), sent.contains(0x1007) && sent.contains(0x1009));
		TextView title = host.top().findViewById(R.id.home_outsecurity);
		assertEquals(host.app.getString(R.string.close_model_start), title.getText().toString());
		assertEquals(R.drawable.light_off, light(0));
		assertEquals(R.drawable.light_imortal, light(2));
		assertEquals(R.drawable.light_alarm, light(5));

		gateway.event("mode 2");
		host.until("the home mode", 10000,
				() -> title.getText().toString().equals(host.app.getString(R.string.at_home_model_start)));
		host.until("the armed front door", 5000, () -> light(0) == R.drawable.light_on);
		assertEquals(R.drawable.light_off, light(1));
	}
}
