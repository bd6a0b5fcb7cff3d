package com.solteria.panel;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.solteria.host.PanelCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class ExitTest extends PanelCase {

	@Test
	public void backThenConfirmEndsTheApp() throws Exception {
		register();
		host.step("back");
		host.step("click Yes");
		assertTrue(host.services.isEmpty());
		assertTrue(host.ended);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
