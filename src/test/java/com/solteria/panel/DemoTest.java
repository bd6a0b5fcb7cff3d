/*
 * Launches the register form and taps the demo button. After 2 s it checks that home is up, the
 * demo flag is set and the gateway received nothing.
 */
package com.solteria.panel;

import static org.junit.Assert.assertTrue;

import com.solteria.EhomeActivity;
import com.solteria.RegisterActivity;
import com.solteria.host.PanelCase;

import org.junit.Test;

public class DemoTest extends PanelCase {

	@Test
	public void demoOpensHomeWithoutTraffic() throws Exception {
		host.launch();
		host.step("click btn_demo");
		host.pump(2000);
		assertTrue(host.top() instanceof EhomeActivity);
		assertTrue(RegisterActivity.isdemo);
		assertTrue(gateway.received().isEmpty());
	}
}
