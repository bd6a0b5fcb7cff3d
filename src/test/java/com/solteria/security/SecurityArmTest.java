/*
 * Arms out mode from the Security screen and follows the exit delay: the gateway gets a 0x1008
 * frame and goes to mode 3, the countdown shows, the long beep gives way to the short one, and the
 * countdown then hides with BeepService stopped. A later sleep mode set by the gateway shows no
 * countdown.
 */
package com.solteria.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.service.BeepService;
import com.solteria.ui.Security;
import com.solteria.utils.MediaPlayerUtils;

import org.junit.Test;

public class SecurityArmTest extends PanelCase {

	/**
	 * Resource id of the sound MediaPlayerUtils last loaded, or 0 with no player, so the waits can
	 * tell the beeps apart.
	 */
	static int beep() {
		return MediaPlayerUtils.mPlayer == null ? 0 : shadowOf(MediaPlayerUtils.mPlayer).getSourceResId();
	}

	@Test
	public void outModeArmsWithTheExitDelay() throws Exception {
		register();
		host.step("click security");
		// Waiting for Security.dp keeps the mode clicks from running before the zone grid exists.
		host.until("the zone grid", 10000, () -> Security.dp[0] != null);
		host.step("click Out");
		host.step("click home_model_confirm");
		host.step("click btn_dialog_ok");
		TextView title = host.top().findViewById(R.id.home_outsecurity);
		host.until("the out mode", 10000,
				() -> title.getText().toString().equals(host.app.getString(R.string.outgoing_model_start)));
		assertEquals(3, gateway.state.mode);
		assertTrue(gateway.received().contains(0x1008));

		TextView left = host.top().findViewById(R.id.security_leftTime);
		assertEquals(View.VISIBLE, left.getVisibility());
		host.until("the long beep", 3000, () -> beep() == R.raw.long_beep);
		host.until("the short beep", 10000, () -> beep() == R.raw.short_beep);
		// By the time the short beep starts, five seconds or fewer remain on the countdown.
		assertTrue(Integer.parseInt(left.getText().toString()) <= 5);
		host.until("the end of the delay", 10000, () -> left.getVisibility() != View.VISIBLE);
		assertEquals(null, host.service(BeepService.class));

		// From home, the gateway turns on sleep mode, where no zone has the exit delay: no countdown.
		host.step("click security_backtohome");
		gateway.event("mode 4");
		host.until("the sleep mode", 10000, () -> host.screen().contains(host.app.getString(R.string.sleep_model_start)));
		host.step("click security");
		assertEquals(0, Security.mTimeLeft);
		assertTrue(host.top().findViewById(R.id.security_leftTime).getVisibility() != View.VISIBLE);
	}
}
