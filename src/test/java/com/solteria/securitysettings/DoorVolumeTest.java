/*
 * Reads and sets the door speaker volumes: 7 chosen for the first speaker is stored at the gateway
 * and read back into TcpProcessAcceptedData.front_Door_Volume.
 */
package com.solteria.securitysettings;

import com.solteria.network.TcpProcessAcceptedData;

import org.junit.Test;

import gateway.Handler;

public class DoorVolumeTest extends SecuritySettingsCase {

	@Test
	public void showsAndSetsTheDoorVolumes() throws Exception {
		openSecuritySetting();
		host.step("item 7");
		untilScreen("Door speaker volume | 5 | 3 | OK");
		host.step("click sp1");
		host.step("item 7");
		host.step("click OK");
		host.until("the new volume", 10000, () -> "7".equals(field("doorvolume", "1", 1)));
		host.step("item 7");
		host.until("the queried volume", 10000, () -> TcpProcessAcceptedData.front_Door_Volume == 7);

		// A slow reply with a volume changed elsewhere: the dialog shows the replied volumes.
		host.step("click Cancel");
		gateway.state.replace("doorvolume", "2", "4");
		Handler volume = gateway.handler(0x1023);
		// Keeps the gateway's usual 0x1023 handler but answers half a second late, so the dialog
		// must show the reply's volumes, not the ones it held.
		gateway.on(0x1023, (g, c, f) -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			volume.handle(g, c, f);
		});
		host.step("item 7");
		untilScreen("Door speaker volume | 7 | 4 | OK");
	}
}
