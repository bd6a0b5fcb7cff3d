/*
 * The interactive entry point, written as a single Robolectric test. It reads the steps and picked
 * system properties, sets Host.pickedPicture when a picture is given, launches the app, then runs
 * the steps file, or null when none is given.
 */
package com.solteria.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command: `mvn -q test -Dtest=Start [-Dsteps=FILE] [-Dpicked=PICTURE]` runs the app on a
 * 1024x600 mdpi panel, carries out the steps in FILE, and prints each screen. PICTURE is what the
 * system picker hands back when the app asks for one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PANEL, shadows = Host.Receiver.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Robolectric qualifiers for 1024dp by 600dp, landscape, at mdpi, where one dp is one pixel.
	 * PanelCase uses the same constant.
	 */
	public static final String PANEL = "w1024dp-h600dp-land-mdpi";

	@Test
	public void run() throws Exception {
		String steps = System.getProperty("steps");
		Host host = new Host(System.out);
		String picked = System.getProperty("picked");
		if (picked != null && !picked.isEmpty()) {
			host.pickedPicture = new File(picked);
		}
		host.launch();
		// An absent or empty steps property passes null to run.
		host.run(steps == null || steps.isEmpty() ? null : new File(steps));
	}
}
