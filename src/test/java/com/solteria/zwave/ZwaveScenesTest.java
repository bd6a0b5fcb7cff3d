package com.solteria.zwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.adapter.ZwaveScrollLayout;
import com.solteria.dialog.AirConditonDialog;
import com.solteria.dialog.CurtainControllerDialog;
import com.solteria.dialog.SoundControllerDialog;
import com.solteria.dialog.TVControllerDialog;
import com.solteria.host.PanelCase;
import com.solteria.ui.Monitor_webcam;
import com.solteria.ui.NewZwaveControl;
import com.solteria.utils.Device;

import org.junit.Test;

import gateway.Handler;

public class ZwaveScenesTest extends PanelCase {

	@Test
	public void loadsScenePagesAndSetsEachDeviceType() throws Exception {
		register();
		// a device status arrives while the second scene's devices are still loading
		Handler zwave = gateway.handler(0x9018);
		gateway.on(0x9018, (g, c, f) -> {
			if (f.body[1] == 0x03 && f.body[2] == 2) g.event("zwave L3 on");
			zwave.handle(g, c, f);
		});
		host.step("click Z-Wave");
		// Three child pages means all three scenes have loaded; no dialog may be open before any
		// tile is tapped.
		host.until("three scene pages", 15000, () -> host.top() instanceof NewZwaveControl && pages().getChildCount() == 3);
		assertEquals(host.dialog(), null);
		assertEquals("Ceiling light", tile(0).getDeviceName());

		// a swipe to the left shows the next scene
		swipe(900, 100);
		assertEquals(1, pages().getCurScreen());
		// Snaps back to page 0, because the "item N" steps and tile(position) both act on the
		// first page.
		pages().snapToScreen(0);

		// light: on at once, and still on after the 8 s time-out, because the status arrived
		host.step("item 0");
		host.until("the light on in the stand-in", 5000, () -> "on".equals(value("L1")));
		// Pumping 9 s runs past the 8 s time-out, so the tile must keep "on" from the status that
		// arrived and not fall back.
		host.pump(9000);
		assertEquals("on", tile(0).getDeviceValue());

		host.step("item 1");
		((SeekBar) host.dialog().findViewById(R.id.sb_light_control)).setProgress(7);
		host.step("click Set");
		host.until("the dimmer at 7", 5000, () -> "7".equals(value("DM1")) && "7".equals(tile(1).getDeviceValue()));

		host.step("item 2");
		assertTrue(host.dialog() instanceof CurtainControllerDialog);
		host.step("click curtain_open");
		host.until("the curtain open", 5000, () -> "on".equals(tile(2).getDeviceValue()));
		host.step("back");

		host.step("item 3");
		assertTrue(host.dialog() instanceof TVControllerDialog);
		host.step("click power");
		host.until("the TV on", 5000, () -> "on".equals(tile(3).getDeviceValue()));
		host.step("back");

		host.step("item 4");
		assertTrue(host.dialog() instanceof AirConditonDialog);
		host.step("click warm_mode");
		host.until("the air conditioner warm", 5000, () -> "on 24,warm".equals(tile(4).getDeviceValue()));
		host.step("back");

		// an air conditioner that is off shows its temperature too
		host.step("click \"Bedroom AC\"");
		assertEquals("warm 22℃", ((TextView) host.find("text_temperature")).getText().toString());
		host.step("back");
		// one whose temperature cannot be read starts from the lowest, 20
		gateway.event("zwave AC2 off--,warm");
		host.until("the unreadable temperature", 5000, () -> "off--,warm".equals(tile(2, 1).getDeviceValue()));
		host.step("click \"Bedroom AC\"");
		host.step("click btn_add_temp");
		host.until("the air conditioner at 21", 5000, () -> "off21,warm".equals(value("AC2")));
		host.step("back");

		host.step("item 6");
		host.until("the DO on", 5000, () -> "on".equals(value("DO1")));

		host.step("item 7");
		assertTrue(host.dialog() instanceof SoundControllerDialog);
		host.step("back");

		host.step("item 5");
		assertTrue(host.top() instanceof Monitor_webcam);
		// The camera's address goes to the webcam screen as "ip:port", and the user name goes in a
		// separate extra.
		assertEquals("192.168.1.41:80", host.top().getIntent().getStringExtra("src"));
		assertEquals("admin", host.top().getIntent().getStringExtra("adminname"));

		// a camera without a password opens too
		host.step("back");
		// The trailing comma leaves the password field empty, and the webcam screen must get "" as
		// adminpwd.
		gateway.event("zwave CAM1 192.168.1.41,80,admin,");
		host.until("the camera without a password", 5000, () -> tile(5).getDeviceValue().endsWith(","));
		host.step("item 5");
		assertTrue(host.top() instanceof Monitor_webcam);
		assertEquals("", host.top().getIntent().getStringExtra("adminpwd"));
	}

	private String value(String id) {
		// Field 3 of the gateway's "zwdevice" row for this id holds the value that the tests
		// compare with.
		return gateway.state.get("zwdevice", id)[3];
	}

	private ZwaveScrollLayout pages() {
		return (ZwaveScrollLayout) host.top().findViewById(R.id.scrolllayout);
	}

	private Device tile(int position) {
		return tile(0, position);
	}

	private Device tile(int page, int position) {
		// Assumes each scene page's first child is a GridView whose adapter items are Device
		// objects.
		GridView grid = (GridView) ((ViewGroup) pages().getChildAt(page)).getChildAt(0);
		return (Device) grid.getAdapter().getItem(position);
	}

	private void swipe(float fromX, float toX) {
		// Sends down, two moves and up over 150 ms at a fixed y of 300, then pumps 500 ms so the
		// page scroll can settle before getCurScreen is read.
		long t = SystemClock.uptimeMillis();
		pages().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		pages().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		pages().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 300, 0));
		pages().dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, 300, 0));
		host.pump(500);
	}
}
