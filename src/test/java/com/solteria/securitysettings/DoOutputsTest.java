package com.solteria.securitysettings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DoOutputsTest extends SecuritySettingsCase {

	@Test
	public void switchesAnOutputToPulse() throws Exception {
		openSecuritySetting();
		host.step("item 5");
		host.step("item 0");
		untilScreen("#1 Gate lock | Normal | Pulse | #2 Garage door | Normal | Pulse | Pulse time | 1000ms |");
		host.step("click Pulse");
		host.until("the type change", 10000, () -> "2".equals(field("do", "1", 2)));
		untilScreen("#1 Gate lock | Normal | Pulse | Pulse time | 500ms |");
		assertEquals("1", field("do", "3", 2));
	}
}
