/*
 * Each test builds a body with Body, whose u8, u16 and text calls append fields in order, and
 * process wraps it in a frame of the given type for processData; the checks then read the static
 * tables it fills. The tables are static, so each test sets or sends whatever its checks depend
 * on.
 */
package com.solteria.securitysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solteria.host.Start;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.service.BeepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import gateway.Body;
import gateway.Frame;

/** The parsers under the security settings, fed crafted gateway frames. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PANEL)
public class SecuritySettingsRulesTest {

	/**
	 * A fresh BeepService goes with each frame, since processData takes a service.
	 */
	private static void process(int type, Body body) {
		TcpProcessAcceptedData.processData(Frame.encode(type, 101, "mac", body.build()),
				Robolectric.setupService(BeepService.class));
	}

	/**
	 * Names and ids are kept as byte arrays, read back as UTF-8.
	 */
	private static String text(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	@Test
	public void detectPointQueryForcesAlwaysOnAndReadsTheDelayBigEndian() {
		Body b = new Body().u8(3).u8(2).u8(7).text("Door").u8(4).u8(1).u8(9).text("Gas").u8(3).u8(1).u8(2);
		// Mode entries find zones by id, not order: zone 9 comes first yet fills index 1, after
		// zone 7 in the zone list. Sent off with the always attribute, it reads back as status 3.
		b.u8(1).u8(9).u8(1).u8(2).u8(1).u8(7).u8(2).u8(1).u8(2); // mode 1: zone 9 (listed first) off/always, zone 7 armed
		b.u8(3).u8(7).u8(1).u8(1).u8(1).u8(9).u8(1).u8(1).u8(1); // mode 3: both off, user set
		// 300 is 0x012C, so it comes back as 300 only if both bytes are read in the order Body
		// writes them.
		process(0x5009, b.u16(300));
		assertEquals(3, TcpProcessAcceptedData.currentSecurityMode);
		assertEquals("Gas", text(TcpProcessAcceptedData.DPName[1]));
		assertEquals(3, TcpProcessAcceptedData.DPSettingStatus[1][1]);
		assertEquals(2, TcpProcessAcceptedData.DPAttribute[1][1]);
		assertEquals(2, TcpProcessAcceptedData.DPSettingStatus[1][0]);
		assertEquals(2, TcpProcessAcceptedData.DPDelaySwitch[1][0]);
		assertEquals(1, TcpProcessAcceptedData.DPSettingStatus[3][1]);
		assertEquals(300, TcpProcessAcceptedData.DPDelayTime);
	}

	@Test
	public void setDetectPointSubtypes() {
		TcpProcessAcceptedData.dpId[0] = 7;
		TcpProcessAcceptedData.dpId[1] = 9;
		// With the always attribute in mode 2, zone 9 set to status 2 is kept as 3, while zone 7,
		// set the same way, keeps 2.
		TcpProcessAcceptedData.DPAttribute[2][1] = 2;
		process(0x500A, new Body().u8(2).u8(9).u8(1).u8(2).u8(1));
		assertEquals(3, TcpProcessAcceptedData.DPSettingStatus[2][1]);
		process(0x500A, new Body().u8(2).u8(7).u8(1).u8(2).u8(1));
		assertEquals(2, TcpProcessAcceptedData.DPSettingStatus[2][0]);
		process(0x500A, new Body().u8(2).u8(7).u8(2).text("Hall").u8(1));
		assertEquals("Hall", text(TcpProcessAcceptedData.DPName[0]));
		assertEquals(4, TcpProcessAcceptedData.DPNameLength[0]);
		process(0x500A, new Body().u8(2).u8(7).u8(3).u8(2).u8(1));
		assertEquals(2, TcpProcessAcceptedData.DPAttribute[2][0]);
		// Zone 0 with subtype 4 sets the shared delay; the same frame ending in 2 rather than 1
		// leaves 300 in place.
		process(0x500A, new Body().u8(2).u8(0).u8(4).u16(300).u8(1));
		assertEquals(300, TcpProcessAcceptedData.DPDelayTime);
		process(0x500A, new Body().u8(2).u8(0).u8(4).u16(60).u8(2));
		assertEquals(300, TcpProcessAcceptedData.DPDelayTime);
	}

	@Test
	public void linkageAddAndDeleteByZoneAndOutput() {
		process(0x501B, new Body().u8(2).u8(1).u8(1).u8(2).u8(1).u8(1).u8(2).u8(1).u8(2));
		process(0x501C, new Body().u8(1).u8(3).u8(1).u8(1).u8(1).u8(1));
		assertEquals(3, TcpProcessAcceptedData.alarmLinkageNumber);
		assertEquals(3, TcpProcessAcceptedData.alarmLinkageDPId[2]);
		// Ending in 2 rather than 1, this add is refused.
		process(0x501C, new Body().u8(1).u8(4).u8(1).u8(1).u8(1).u8(2));
		assertEquals(3, TcpProcessAcceptedData.alarmLinkageNumber);
		// delete zone 1's camera 1: the DO id is byte 27; byte 26 (gear 2) equals the first linkage's DO id
		process(0x501C, new Body().u8(2).u8(1).u8(2).u8(1).u8(1));
		// Only the second of zone 1's two linkages goes; the rest close up, moving the added
		// zone-3 linkage to index 1.
		assertEquals(2, TcpProcessAcceptedData.alarmLinkageNumber);
		assertEquals(1, TcpProcessAcceptedData.alarmLinkageType[0]);
		assertEquals(2, TcpProcessAcceptedData.alarmLinkageDOId[0]);
		assertEquals(3, TcpProcessAcceptedData.alarmLinkageDPId[1]);
	}

	@Test
	public void ringGroupMembersPastByte127() {
		Body b = new Body().u8(1).u8(3);
		for (int n = 1; n <= 3; n++) {
			// Each name is 7 + 63 = 70 characters, so the third member starts beyond byte 127 of
			// the body.
			b.text("Room " + n + " " + "x".repeat(63)).u8(n).u8(n == 3 ? 1 : 2);
		}
		process(0x5020, b);
		assertEquals(3, TcpProcessAcceptedData.Idp_Group_Amount);
		assertEquals("Room 3 " + "x".repeat(63), text(TcpProcessAcceptedData.Idp_Group_NumberName[2]));
		assertEquals(3, TcpProcessAcceptedData.Idp_Group_Numbers[2]);
		assertEquals(1, TcpProcessAcceptedData.Idp_Group_Toggles[2]);
	}

	@Test
	public void cardListAndEdit() {
		process(0x5003, new Body().u8(2).text("A1").text("Anna").u8(1).u8(1).text("B22").text("Ben").u8(2).u8(1));
		assertEquals(2, TcpProcessAcceptedData.cardNumber);
		assertEquals("B22", text(TcpProcessAcceptedData.cardId[1]));
		assertEquals(2, TcpProcessAcceptedData.cardAttribute[1]);
		// An edit ending in 2 changes nothing; ending in 1, it renames card B22 and sets attribute
		// 3 and status 2.
		process(0x5005, new Body().text("B22").text("Bo").u8(3).u8(2).u8(2));
		assertEquals("Ben", text(TcpProcessAcceptedData.cardName[1]));
		process(0x5005, new Body().text("B22").text("Bo").u8(3).u8(2).u8(1));
		assertEquals("Bo", text(TcpProcessAcceptedData.cardName[1]));
		assertEquals(3, TcpProcessAcceptedData.cardAttribute[1]);
		assertEquals(2, TcpProcessAcceptedData.cardStatus[1]);
		assertTrue(text(TcpProcessAcceptedData.cardName[0]).equals("Anna"));
	}
}
