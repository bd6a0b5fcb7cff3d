package com.solteria.securitysettings;

import com.solteria.network.TcpProcessAcceptedData;

import org.junit.Test;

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
	}
}
