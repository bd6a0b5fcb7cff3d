/*
 * Checks that a disarm ends the urgent alarm: alarm 0 in mode 2 sets
 * TcpProcessAcceptedData.isUrgentAlarm and sounds a siren, and after a disarm the flag is clear
 * and reopening Security plays nothing. It then raises the urgent alarm over a zone's siren and
 * checks the disarm ends that older player as well; disarm() enters the gateway's password and
 * waits for mode 0 with no player.
 */
package com.solteria.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.ui.Security;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SecurityReliefTest extends PanelCase {

	@Test
	public void aDisarmEndsTheUrgentAlarm() throws Exception {
		gateway.state.setMode(2);
		register();
		gateway.event("alarm 0");
		host.pump(1000);
		host.step("click security");
		host.until("the siren", 15000, () -> host.top() instanceof Security && Security.player != null);

		disarm();
		host.until("the urgent alarm ended", 10000, () -> !TcpProcessAcceptedData.isUrgentAlarm);
		host.step("back");
		host.step("click security");
		host.pump(2000);
		assertTrue(host.screen(), host.top() instanceof Security);
		assertNull(Security.player);

		// An urgent alarm while a zone's siren sounds: the disarm leaves no siren sounding.
		gateway.event("mode 2");
		gateway.event("alarm 6");
		host.until("the zone's siren", 15000, () -> Security.player != null);
		MediaPlayer siren = Security.player;
		gateway.event("alarm 0");
		// A different player object marks the urgent siren taking over; the zone's player is kept
		// so its final state can be checked.
		host.until("the urgent siren", 10000, () -> Security.player != siren);
		disarm();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(siren).getState());
	}

	private void disarm() throws Exception {
		host.step("click security_relievebell");
		host.step("type \"" + host.app.getString(R.string.security_password_hint) + "\" 123456");
		host.step("click btn_dialog_ok");
		host.until("disarmed", 10000, () -> gateway.state.mode == 0 && Security.player == null);
	}
}
