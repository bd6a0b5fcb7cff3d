/*
 * Launches a Host that prints into a buffer, runs it with no steps and saves a screenshot to the
 * temp folder. It checks the register form is the only screen, its printed line appears, and the
 * image holds more than 1000 bytes.
 */
package com.solteria.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solteria.RegisterActivity;
import com.solteria.host.Host;
import com.solteria.host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/** The start command with no steps: a new panel is not registered, so the register form shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PANEL)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void newPanelShowsTheRegisterForm() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Host host = new Host(new PrintStream(printed, true)).launch();
		host.run(null);
		File shot = new File(System.getProperty("java.io.tmpdir"), "start-register.png");
		host.screenshot(shot);
		assertTrue(host.top() instanceof RegisterActivity);
		assertEquals(1, host.stack.size());
		assertTrue(printed.toString().contains("screen: com.solteria.RegisterActivity: Register this panel"));
		// More than 1000 bytes means a real rendered image rather than an empty file, which relies
		// on the native graphics mode set on the class.
		assertTrue(shot.length() > 1000);
	}
}
