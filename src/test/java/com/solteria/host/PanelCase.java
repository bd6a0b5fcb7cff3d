/*
 * Base class for panel tests under Robolectric. Before each test it starts a Gateway on address,
 * loaded from stubs/gateway/gateway.data, and makes a fresh Host that prints to standard output;
 * after the test it stops the gateway. Subclasses chain the helpers in order: register, or
 * submitRegister when registration is meant to fail, then openSettings from home, and untilToast
 * to wait for feedback.
 */
package com.solteria.host;

import com.solteria.EhomeActivity;
import com.solteria.ui.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Paths;

import gateway.Gateway;

/**
 * A test of the panel against the gateway stand-in, run in-process on the loopback address that
 * the build gives this fork (gateway.host). Each test class runs in a JVM of its own, because the
 * app keeps its state in statics and in threads that never end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PANEL, shadows = Host.Receiver.class)
public abstract class PanelCase {
	protected Gateway gateway;
	protected Host host;
	/**
	 * The same value is where the gateway listens and what is typed into the register form, so
	 * both ends agree. The gateway.host property overrides the loopback default.
	 */
	protected String address = System.getProperty("gateway.host", "127.0.0.1");

	@Before
	public void startGateway() throws IOException {
		gateway = Gateway.start(address, Paths.get("stubs/gateway/gateway.data"));
		host = new Host(System.out);
	}

	@After
	public void stopGateway() {
		gateway.stop();
	}

	/** Registers the panel as room 101 through the register screen, and waits for home. */
	protected void register() throws Exception {
		submitRegister("1234");
		// Registration counts as done only when the top activity is EhomeActivity, checked with a
		// limit of 15000.
		host.until("the home screen", 15000, () -> host.top() instanceof EhomeActivity);
		host.pump(1000);
	}

	/** Launches the app and sends the register form for room 101 with this password. */
	protected void submitRegister(String password) throws Exception {
		// launch comes first because every step below acts on the register screen it opens.
		host.launch();
		host.step("type et_register_phone_num 101");
		host.step("type et_register_password " + password);
		host.step("type et_register_ipaddress " + address);
		host.step("click iv_register_confirm");
	}

	/** From home, the settings hub: a long press on the settings tile, then the security password. */
	protected void openSettings(String password) throws Exception {
		host.step("longclick settings");
		host.type("Security password", password);
		host.step("click OK");
		host.until("the settings hub", 10000, () -> host.top() instanceof SettingActivity);
	}

	protected void untilToast(String text) {
		// Only the latest toast is compared, so an earlier matching toast that has since been
		// replaced does not satisfy the wait.
		host.until("toast " + text, 15000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
