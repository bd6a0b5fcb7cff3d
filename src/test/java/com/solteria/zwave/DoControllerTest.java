/*
 * Drives the DO switch page. Three tiles come from the gateway's device query, and a repeated
 * query reply rebuilds them. A tap sends a switch that the gateway's status confirms, and an
 * unconfirmed switch returns to its old value after the 10 s time-out. With the query handler
 * emptied, opening the page must end in the failure toast.
 */
package com.solteria.zwave;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.solteria.host.PanelCase;
import com.solteria.ui.DoControllerActivity;
import com.solteria.ui.TcpSendData;
import com.solteria.utils.DoDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class DoControllerTest extends PanelCase {

	@Test
	public void showsTheDosSwitchesThemAndFlipsBackWithoutAConfirmation() throws Exception {
		register();
		host.step("click Switches");
		host.until("three DO tiles", 15000, () -> host.top() instanceof DoControllerActivity && tiles().size() == 3);
		assertEquals("Garden light", tiles().get(0).getDeviceName());

		// a second reply to the device query replaces the tiles
		DoDevice first = tiles().get(0);
		// Sending the query again from the test brings a second reply. Comparing the first tile by
		// identity shows the list was rebuilt and not updated in place.
		TcpSendData.sendGetDevicesByTypeEvt((byte) 9);
		host.until("the tiles rebuilt", 5000, () -> tiles().get(0) != first);
		assertEquals(3, tiles().size());

		// a tap switches the DO; the status confirms it, so it stays on after the 10 s time-out
		tap(tiles().get(1));
		host.until("the gate lock on in the stand-in", 5000, () -> "on".equals(gateway.state.get("zwdevice", "DO2")[3]));
		// the stand-in does not know DO3 any more, so no status comes and the tile flips back
		gateway.state.remove("zwdevice", "DO3");
		tap(tiles().get(2));
		// The tile shows off at once, before any confirmation arrives.
		assertEquals("off", tiles().get(2).getValue());
		// 10500 ms is past the 10 s time-out. Tile 1 stays on because it was confirmed, and tile 2
		// returns to on.
		host.pump(10500);
		assertEquals("on", tiles().get(1).getValue());
		assertEquals("on", tiles().get(2).getValue());

		// no reply to the device query: the failure toast after 10 s
		host.step("back");
		// An empty handler makes the gateway swallow 0x9018 requests, so the page waits with no
		// reply.
		gateway.on(0x9018, (g, c, f) -> { });
		host.step("click Switches");
		host.until("the failure toast", 15000, () -> "No reply from the gateway".equals(ShadowToast.getTextOfLatestToast()));
	}

	private List<DoDevice> tiles() {
		// mDoList is read from whatever activity is on top, so the callers first check for
		// DoControllerActivity.
		return ReflectionHelpers.getField(host.top(), "mDoList");
	}

	/**
	 * Sends a down and an up at (50, 50), 100 ms apart, then pumps 300 ms so the resulting send
	 * goes out.
	 */
	private void tap(DoDevice tile) {
		long t = SystemClock.uptimeMillis();
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 50, 0));
		host.pump(300);
	}
}
