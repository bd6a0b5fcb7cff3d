/*
 * Registers, then a reset event from the gateway must open the reset prompt with the register key
 * back at "0" and phonenum cleared; OK must then dismiss the prompt.
 */
package com.solteria.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solteria.host.PanelCase;
import com.solteria.ui.PromptResetDefaultActivity;
import com.solteria.utils.FileUtils;

import org.junit.Test;

public class ResetTest extends PanelCase {

	@Test
	public void aResetFromTheGatewayClearsTheIniAndPrompts() throws Exception {
		register();
		gateway.event("reset 2");
		host.until("the reset prompt", 10000, () -> host.top() instanceof PromptResetDefaultActivity);
		assertEquals("0", FileUtils.getIniKey("register"));
		assertEquals("", FileUtils.getIniKey("phonenum"));
		host.step("click OK");
		assertTrue(!(host.top() instanceof PromptResetDefaultActivity));
	}
}
