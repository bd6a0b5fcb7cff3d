/*
 * Registers, presses back and confirms, then checks that every service stopped, the host saw the
 * app end and its process was marked killed.
 */
package com.solteria.panel;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.solteria.host.PanelCase;
import com.solteria.service.TcpAcceptData;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

public class ExitTest extends PanelCase {

	@Test
	public void backThenConfirmEndsTheApp() throws Exception {
		register();
		host.step("back");
		host.step("click Yes");
		assertTrue(host.services.isEmpty());
		assertTrue(host.ended);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// the link service's reader and keep-alive threads end with it
		host.until("the link threads end", 15000, () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(t -> Arrays.stream(t).anyMatch(f -> f.getClassName().startsWith(TcpAcceptData.class.getName() + "$"))));
	}
}
