/*
 * Submits the register form with password 9999 and waits for the failure toast. It checks the form
 * stays, the register key is "0", and no further toast appears over the next 11 s.
 */
package com.solteria.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.host.PanelCase;
import com.solteria.utils.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RefusedPasswordTest extends PanelCase {

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		submitRegister("9999");
		String fail = host.app.getString(R.string.register_fail);
		host.until("the refusal", 10000, () -> fail.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(host.top() instanceof RegisterActivity);
		assertEquals("0", FileUtils.getIniKey("register"));

		// the refusal ends the 10 s time-out too, so nothing is retried or shown again
		int toasts = ShadowToast.shownToastCount();
		// 11 s runs past the 10 s time-out named above.
		host.pump(11000);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
