/*
 * Feeds hand-built Z-Wave replies to ZwaveDataProcess.processZwaveData. Each test sends one
 * well-formed reply, then shortened or bad variants, and reads the static fields the parser fills.
 * Every good reply is sent before the bad ones, so the final assertions show that a refused reply
 * leaves the earlier values in place.
 */
package com.solteria.zwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solteria.network.ZwaveDataProcess;
import com.solteria.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** ZwaveDataProcess's length checks on each inner reply: a short one is refused and keeps the last good list. */
@RunWith(RobolectricTestRunner.class)
public class ZwaveRulesTest {

	@Before
	public void context() {
		// Set before every test so that any code under test that reads Constant.ehomeContext gets
		// the Robolectric application and not null.
		Constant.ehomeContext = RuntimeEnvironment.getApplication();
	}

	/**
	 * Casts each int to a byte, so unsigned values such as 0xD0 can be written directly; 0xD0 is
	 * stored as -48 and 0x80 as -128.
	 */
	private static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
		return r;
	}

	@Test
	public void sceneList() {
		// 1 scene: id 7, name "K", path "p"
		byte[] ok = b(0x50, 0x01, 1, 7, 7, 1, 'K', 1, 'p');
		assertTrue(ZwaveDataProcess.processZwaveData(ok));
		// Dropping only the last byte leaves the final text one byte short of its length byte, and
		// that alone must cause the refusal.
		assertFalse(ZwaveDataProcess.processZwaveData(Arrays.copyOf(ok, ok.length - 1)));
		// A length byte of 0x80 reads as -128 when signed, and it is refused rather than treated
		// as 128.
		assertFalse(ZwaveDataProcess.processZwaveData(b(0x50, 0x01, 1, 7, 7, 0x80)));
		// The id and path from the good reply are still there after both refusals.
		assertEquals(7, ZwaveDataProcess.sceneId[0]);
		assertEquals("p", new String(ZwaveDataProcess.scenePath[0]));
	}

	@Test
	public void profileList() {
		byte[] ok = b(0x50, 0x02, 2, 1, 1, 1, 'h', 2, 2, 'o', 'u');
		assertTrue(ZwaveDataProcess.processZwaveData(ok));
		assertFalse(ZwaveDataProcess.processZwaveData(Arrays.copyOf(ok, ok.length - 1)));
		// The same payload under the 0xD0 header is not accepted as a profile list.
		assertFalse(ZwaveDataProcess.processZwaveData(b(0xD0, 0x02, 1, 1, 1)));
		assertEquals(2, ZwaveDataProcess.profileNum);
		assertEquals("ou", new String(ZwaveDataProcess.profileName[1]));
	}

	@Test
	public void deviceLists() {
		// scene 3, 1 device: id "L1", type 0, name "A", value "on"
		byte[] scene = b(0x50, 0x03, 3, 1, 2, 'L', '1', 0, 1, 'A', 2, 'o', 'n');
		assertTrue(ZwaveDataProcess.processZwaveData(scene));
		assertFalse(ZwaveDataProcess.processZwaveData(Arrays.copyOf(scene, scene.length - 1)));
		assertEquals(1, ZwaveDataProcess.devicesNumByScene);
		assertEquals("on", new String(ZwaveDataProcess.devicesValueByScene[0]));

		// The device-type list reuses the scene body with byte 1 set to 0x04 and byte 2 set to 9;
		// the assertions below show that 9 is read back as the type id.
		byte[] type = scene.clone();
		type[1] = 0x04;
		type[2] = 9;
		// Only the first six bytes are sent, so the body ends inside the device entry.
		assertFalse(ZwaveDataProcess.processZwaveData(Arrays.copyOf(type, 6)));
		assertTrue(ZwaveDataProcess.processZwaveData(type));
		assertEquals(9, ZwaveDataProcess.devicesTypeId);
		assertEquals(3, ZwaveDataProcess.devicesSceneId);
	}

	@Test
	public void deviceStatus() {
		byte[] ok = b(0xD0, 0x01, 3, 1, 2, 'L', '1', 0, 1, 'A', 3, 'o', 'f', 'f');
		assertTrue(ZwaveDataProcess.processZwaveData(ok));
		assertFalse(ZwaveDataProcess.processZwaveData(Arrays.copyOf(ok, ok.length - 1)));
		// A device-id length of -1 (0xFF) is refused instead of being read as a length.
		assertFalse(ZwaveDataProcess.processZwaveData(b(0xD0, 0x01, 3, 1, -1)));
		// A body that is only the header byte is refused.
		assertFalse(ZwaveDataProcess.processZwaveData(b(0xD0)));
		assertEquals("off", new String(ZwaveDataProcess.notifiedDeviceValue));
	}
}
