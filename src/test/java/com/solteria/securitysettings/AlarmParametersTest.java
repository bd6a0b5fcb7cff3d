/*
 * Sets alarm parameters: the zone delay is checked against 0 to 255 before it reaches the gateway
 * and TcpProcessAcceptedData.DPDelayTime, the relieve time is kept in the local ini file, and
 * call-out is switched off at the gateway.
 */
package com.solteria.securitysettings;

import static org.junit.Assert.assertEquals;

import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.FileUtils;

import org.junit.Test;

public class AlarmParametersTest extends SecuritySettingsCase {

	@Test
	public void setsDelayAlarmTimesAndCallOut() throws Exception {
		openSecuritySetting();
		host.step("item 3");
		host.step("item 0");
		untilScreen("Zone delay (0 to 255 seconds) | 10 |");
		host.type("10", "256");
		host.step("click OK");
		untilToast("Out of range");
		host.type("256", "45");
		host.step("click OK");
		untilToast("Zone delay set");
		assertEquals("45", gateway.state.value("zonedelay", ""));
		assertEquals(45, TcpProcessAcceptedData.DPDelayTime);

		host.step("item 2");
		host.type("", "11");
		host.step("click OK");
		// 11 is not stored, so the key stays empty until 10 is entered.
		assertEquals("", FileUtils.getIniKey("alarm_relieve_time"));
		host.type("11", "10");
		host.step("click OK");
		assertEquals("10", FileUtils.getIniKey("alarm_relieve_time"));

		host.step("item 3");
		untilScreen("Call-out is on. Turn it off?");
		host.step("click OK");
		host.until("call-out off", 10000, () -> "2".equals(field("calloutoption", "1", 1)));
	}
}
