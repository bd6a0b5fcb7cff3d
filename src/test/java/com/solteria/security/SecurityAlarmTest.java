/*
 * With the gateway in mode 3, an alarm on zone 4 opens Security with the alarm voice playing; when
 * the siren ends, the panel sends a 0x901A frame, drops its player and the gateway's history gains
 * the urgent alarm.
 */
package com.solteria.security;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.Security;

import org.junit.Test;

public class SecurityAlarmTest extends PanelCase {

	@Test
	public void anAlarmOpensSecurityAndTheSirenEndsInAnUrgentAlarm() throws Exception {
		gateway.state.setMode(3);
		register();
		assertTrue(host.top() instanceof EhomeActivity);
		gateway.event("alarm 4");
		host.until("the siren", 15000, () -> host.top() instanceof Security && Security.player != null);
		assertTrue(shadowOf(Security.player).getSourceResId() == R.raw.alarmvoice_new && Security.player.isPlaying());

		// The long timeout lets the siren run its course first.
		host.until("the urgent alarm", 75000, () -> gateway.received().contains(0x901A));
		assertTrue(Security.player == null);
		assertTrue(gateway.state.list("alarmhistory").stream().anyMatch(r -> r[2].equals("urgent alarm from room 101")));
	}
}
