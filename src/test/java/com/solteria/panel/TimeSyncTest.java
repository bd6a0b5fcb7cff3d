/*
 * Checks that a gateway time event sets the panel's clock to that instant, reached within ten
 * seconds and no more than a minute past.
 */
package com.solteria.panel;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.solteria.host.PanelCase;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.ZoneId;

/** Under Robolectric, setting the time moves its one system clock. */
public class TimeSyncTest extends PanelCase {

	@Test
	public void theGatewaysTimeSetsTheClock() throws Exception {
		register();
		// The event gives no zone, so the instant is taken in the system default zone.
		long when = LocalDateTime.of(2031, 2, 3, 4, 5, 6).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		gateway.event("time 2031-02-03 04:05:06");
		host.until("the clock", 10000, () -> SystemClock.elapsedRealtime() >= when);
		assertTrue(SystemClock.elapsedRealtime() - when < 60000);
	}
}
