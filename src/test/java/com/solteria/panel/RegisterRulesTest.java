/*
 * Each test fills the register form on a fresh Host and taps confirm, then checks the toast that
 * rejects the input and that the form stays on top.
 */
package com.solteria.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.host.Host;
import com.solteria.host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The register form's own checks, before anything is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PANEL)
public class RegisterRulesTest {

	/**
	 * Launches a new Host on every call, so a second call in the same test opens another form
	 * while the toast count keeps adding up.
	 */
	private Host form(String room, String password, String lan) throws Exception {
		Host host = new Host(System.out).launch();
		host.step("type et_register_phone_num " + room);
		host.step("type et_register_password " + password);
		host.step("type et_register_ipaddress " + lan);
		host.step("click iv_register_confirm");
		return host;
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void roomNumberMustBeOneToThreeDigits() throws Exception {
		// Four digits, 1001, is one too many.
		Host host = form("1001", "1234", "127.0.0.1");
		assertEquals(text(R.string.register_fail_regex), ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof RegisterActivity);
		form("1a", "1234", "127.0.0.1");
		// Two toasts: one for each rejected form, 1001 and then 1a.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void anAddressIsNeeded() throws Exception {
		Host host = form("101", "1234", "");
		assertEquals(text(R.string.register_fail_1), ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof RegisterActivity);
	}
}
