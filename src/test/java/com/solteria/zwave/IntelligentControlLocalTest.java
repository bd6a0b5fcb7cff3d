/*
 * Opens the local intelligent control layout inside EhomeUIActivity and checks its outputs against
 * the DO query. With DO 2's field 4 set to "1" in the gateway, three outputs are reported and only
 * the second shows the lights-on drawable. A long press must open the rename dialog without
 * sending 0x1016. A command's spinner must stay up its own time even after an earlier command.
 */
package com.solteria.zwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.ui.EhomeUIActivity;
import com.solteria.ui.IntelligentControlLocal;

import org.junit.Test;

public class IntelligentControlLocalTest extends PanelCase {

	@Test
	public void fillsTheOutputsFromTheDoQuery() throws Exception {
		register();
		// Set before the page opens, so the first DO reply carries output 2 as on.
		gateway.state.setField("do", "2", 4, "1");
		host.app.startActivity(new Intent(host.app, EhomeUIActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("layoutId", R.layout.intelligent_control_local)
				.putExtra("className", IntelligentControlLocal.class.getName()));
		host.until("the DO reply", 10000, () -> host.top() instanceof EhomeUIActivity && host.dialog() == null);
		assertEquals(3, TcpProcessAcceptedData.DONumber);
		assertEquals(R.drawable.btn_cop_lights_off, background(R.id.btn_device_out1));
		assertEquals(R.drawable.btn_cop_lights_on, background(R.id.btn_device_out2));

		// a long press opens the rename dialog, and its release does not switch the output
		View out1 = host.top().findViewById(R.id.btn_device_out1);
		long t = SystemClock.uptimeMillis();
		out1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holding down for 1000 ms lets the long press fire before the release.
		host.pump(1000);
		out1.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		host.pump(300);
		assertNotNull(host.find("detect_out_name"));
		// The gateway received no 0x1016, so the release after the long press switched nothing.
		assertFalse(gateway.received().contains(0x1016));
		host.step("back");

		// a command's spinner stays up its own 6 s, whatever an earlier command left pending
		host.step("click btn_device_out1");
		// The first command is answered normally. After 3 s, 0x1016 gets an empty handler, so the
		// second command gets no reply.
		host.pump(3000);
		gateway.on(0x1016, (g, c, f) -> { });
		host.step("click btn_device_out2");
		// 4 s after the second click is 7 s after the first, which is past the first command's 6
		// s. A dialog still up therefore belongs to the second command's own timer.
		host.pump(4000);
		assertNotNull(host.dialog());
	}

	private int background(int id) {
		// getCreatedFromResId gives the drawable resource the background was built from.
		return shadowOf(host.top().findViewById(id).getBackground()).getCreatedFromResId();
	}
}
