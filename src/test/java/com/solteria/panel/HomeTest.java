/*
 * Registers and checks the home screen's gateway number, mode label and device lists as gateway
 * events change them, then opens each screen from the home buttons and returns. It also checks
 * that a long click opens ZwaveControl inside EhomeUIActivity, that EhomeUIActivity accepts a bare
 * view class, and that opening settings leaves one EhomeActivity on the stack.
 */
package com.solteria.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.DoControllerActivity;
import com.solteria.ui.EhomeUIActivity;
import com.solteria.ui.Monitor;
import com.solteria.ui.NewZwaveControl;
import com.solteria.ui.Security;
import com.solteria.ui.ZwaveControl;

import org.junit.Test;

public class HomeTest extends PanelCase {

	/**
	 * Reads a TextView on whichever activity is on top, so it throws if that screen lacks the id.
	 */
	private String text(int viewId) {
		return ((TextView) host.top().findViewById(viewId)).getText().toString();
	}

	/**
	 * Each call starts and ends on home: it waits up to 10 s for the screen, finishes it and waits
	 * for EhomeActivity again, so the next call starts from the same place.
	 */
	private void opens(String step, Class<? extends Activity> screen) throws Exception {
		host.step(step);
		host.until(screen.getSimpleName(), 10000, () -> screen.isInstance(host.top()));
		host.top().finish();
		host.until("home again", 5000, () -> host.top() instanceof EhomeActivity);
	}

	@Test
	public void homeShowsTheGatewayAndOpensItsScreens() throws Exception {
		register();
		assertEquals("8000", text(R.id.device_num_notice));
		// a dial plan update whose room part is not needed still ends with the gateway number
		gateway.state.set("egwnum", "8123");
		gateway.event("dialplan normal|building=1-9|floor=1-30");
		host.until("the new gateway number", 10000, () -> text(R.id.device_num_notice).equals("8123"));
		assertEquals(host.app.getString(R.string.close_model_start), text(R.id.home_outsecurity));
		host.until("the devices", 10000, () -> EhomeActivity.ODPList.contains("1001")
				&& EhomeActivity.IDPList.contains("1011") && EhomeActivity.SMPList.contains("9001"));

		gateway.event("mode 2");
		host.until("the mode label", 10000,
				() -> text(R.id.home_outsecurity).equals(host.app.getString(R.string.at_home_model_start)));

		opens("click z_wave_device", NewZwaveControl.class);
		opens("click monitor", Monitor.class);
		opens("click security", Security.class);
		opens("click settings", DoControllerActivity.class);

		host.step("longclick z_wave_device");
		assertTrue(host.top() instanceof EhomeUIActivity);
		assertEquals(ZwaveControl.class.getName(), host.top().getIntent().getStringExtra("className"));
		host.top().finish();
		host.pump(500);
		// the same screen made of a view class alone
		host.app.startActivity(new Intent(host.app, EhomeUIActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("layoutClass", TextView.class.getName()));
		host.until("the view screen", 5000, () -> host.top() instanceof EhomeUIActivity);
		host.top().finish();
		host.pump(500);

		openSettings("123456");
		// Counts stack entries whose get() is an EhomeActivity; exactly one means opening settings
		// added no second home.
		assertEquals(1, host.stack.stream().filter(c -> c.get() instanceof EhomeActivity).count());
	}
}
