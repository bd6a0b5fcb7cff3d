/*
 * Runs the security rules against TcpProcessAcceptedData and the Security screen alone. zones()
 * sets up two zones before each test; frames built with Frame.encode go to processData with a
 * fresh BeepService, and results are read from static fields and the last broadcast. Since these
 * fields are static, whatever one call leaves is what the next check sees.
 */
package com.solteria.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.solteria.R;
import com.solteria.host.Start;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.service.BeepService;
import com.solteria.ui.CountTime;
import com.solteria.ui.Security;
import com.solteria.ui.Security_relievealarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gateway.Frame;

/**
 * The rules under arming and alarms, with no gateway: crafted frames and the Security screen's own clicks;
 * and the relieve-alarm and countdown screens, which nothing in the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PANEL)
public class SecurityRulesTest {

	@Before
	public void zones() {
		// Every media source gets a 1000 ms length and no preparation delay, so players the app
		// makes can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// two zones; in out mode (3) zone 1 is armed and zone 2 is not
		TcpProcessAcceptedData.DPNumber = 2;
		TcpProcessAcceptedData.dpId[0] = 1;
		TcpProcessAcceptedData.dpId[1] = 2;
		TcpProcessAcceptedData.DPSettingStatus[3][0] = 2;
		TcpProcessAcceptedData.DPSettingStatus[3][1] = 1;
		// Status 1 is a zone's normal state; 2 marks it alarming, as the alarm test shows.
		TcpProcessAcceptedData.DPAlarmStatus[0] = 1;
		TcpProcessAcceptedData.DPAlarmStatus[1] = 1;
		TcpProcessAcceptedData.currentSecurityMode = 0;
	}

	/**
	 * Sends a 0x9001 frame with body {1, zone, status} and returns the result extra of the last
	 * broadcast, whose action must be -28671, that is 0x9001 (36865) taken as a signed 16-bit
	 * value: 36865 - 65536.
	 */
	private static boolean alarm(int zone, int status) {
		TcpProcessAcceptedData.processData(Frame.encode(0x9001, 101, "mac", new byte[] {1, (byte) zone, (byte) status}),
				Robolectric.setupService(BeepService.class));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("-28671", last.getAction());
		return last.getBooleanExtra("result", false);
	}

	@Test
	public void aZoneAlarmMarksTheZoneAndZoneZeroIsTheUrgentAlarm() {
		// Zone 2 sits at index 1 of dpId, so its status lands in DPAlarmStatus[1]; status 2
		// reports true, and status 1 puts it back and reports false.
		assertTrue(alarm(2, 2));
		assertEquals(2, TcpProcessAcceptedData.DPAlarmStatus[1]);
		assertFalse(TcpProcessAcceptedData.isUrgentAlarm);
		assertFalse(alarm(2, 1));
		assertEquals(1, TcpProcessAcceptedData.DPAlarmStatus[1]);

		// Zone 0 is not in dpId; it toggles isUrgentAlarm instead.
		assertTrue(alarm(0, 2));
		assertTrue(TcpProcessAcceptedData.isUrgentAlarm);
		assertFalse(alarm(0, 1));
		assertFalse(TcpProcessAcceptedData.isUrgentAlarm);
	}

	/** Picks out mode and taps Start; returns the dialog that shows, or null. */
	private static Dialog armOut() {
		Security s = Robolectric.buildActivity(Security.class).setup().get();
		// Clearing first makes a null result mean no dialog opened during this attempt.
		ShadowDialog.reset();
		s.findViewById(R.id.security_nightmodel).performClick();
		s.findViewById(R.id.home_model_confirm).performClick();
		// Idling the main looper runs posted work so the dialog is showing when read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void armingNeedsADisarmedPanelAndNormalArmedZones() {
		Dialog d = armOut();
		assertFalse(d instanceof AlertDialog);
		assertTrue(d.isShowing());

		TcpProcessAcceptedData.DPAlarmStatus[1] = 2; // zone 2 is not armed in out mode: no matter
		assertFalse(armOut() instanceof AlertDialog);

		TcpProcessAcceptedData.DPAlarmStatus[0] = 2; // zone 1 is armed in out mode
		AlertDialog warning = (AlertDialog) armOut();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.detect_point_exception),
				shadowOf(warning).getMessage().toString());

		TcpProcessAcceptedData.DPAlarmStatus[0] = 1;
		TcpProcessAcceptedData.currentSecurityMode = 2; // armed already: the selection snaps back
		assertNull(armOut());
	}

	@Test
	public void aRefusedModeChangeKeepsTheMode() {
		// Acks read as {mode, result}; lastSecurityMode ending as 0 shows neither {3, 2} nor {9,
		// 1} moved the mode, since an applied one would have been copied there by the final ack.
		for (byte[] ack : new byte[][] { { 3, 2 }, { 9, 1 }, { 3, 1 } }) {
			TcpProcessAcceptedData.processData(Frame.encode(0x5008, 101, "mac", ack), Robolectric.setupService(BeepService.class));
		}
		// only the last ack (mode 3, done) moves it
		assertEquals(3, TcpProcessAcceptedData.currentSecurityMode);
		assertEquals(0, TcpProcessAcceptedData.lastSecurityMode);
	}

	@Test
	public void startWithoutAModeAsksForOne() {
		Security s = Robolectric.buildActivity(Security.class).setup().get();
		s.findViewById(R.id.home_model_confirm).performClick();
		assertEquals(s.getString(R.string.security_modelchoose), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRelieveAlarmScreenOpensAndGoesBack() {
		Security_relievealarm r = Robolectric.buildActivity(Security_relievealarm.class).setup().get();
		// OK leaves the screen open; only back finishes it.
		r.findViewById(R.id.relievealarm_ok).performClick();
		assertFalse(r.isFinishing());
		r.findViewById(R.id.relievealarm_back).performClick();
		assertTrue(r.isFinishing());
	}

	@Test
	public void theCountdownScreenCountsDownBeforeItCloses() throws Exception {
		CountTime t = Robolectric.buildActivity(CountTime.class).setup().get();
		long start = System.currentTimeMillis();
		// The countdown runs on real time, as the 9-second floor shows, so the loop sleeps in 100
		// ms steps and idles the looper to run due ticks, giving up after 30 s.
		while (!t.isFinishing() && System.currentTimeMillis() - start < 30000) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle(); // the ticks
		}
		assertTrue(t.isFinishing());
		assertTrue(System.currentTimeMillis() - start >= 9000); // ten one-second ticks
	}
}
