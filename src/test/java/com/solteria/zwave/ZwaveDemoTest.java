/*
 * Walks the Z-Wave demo without registering. From the demo entry, grid items 1, 11 and 14 open the
 * light slider, the TV controller and the sound controller. A long click on z_wave_device opens
 * the demo outputs in EhomeUIActivity. There, a click switches btn_demo_out1 to bulb11 locally,
 * and the gateway receives nothing.
 */
package com.solteria.zwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solteria.R;
import com.solteria.dialog.SoundControllerDialog;
import com.solteria.dialog.TVControllerDialog;
import com.solteria.host.PanelCase;
import com.solteria.ui.EhomeUIActivity;
import com.solteria.ui.NewZwaveControlDemo;

import org.junit.Test;

public class ZwaveDemoTest extends PanelCase {

	@Test
	public void demoPageOpensDialogsAndDemoBulbsToggleLocally() throws Exception {
		// The panel is launched without register, which is why the gateway's received list must
		// stay empty.
		host.launch();
		host.step("click btn_demo");
		host.step("click Z-Wave");
		assertTrue(host.top() instanceof NewZwaveControlDemo);
		host.step("item 1");
		assertTrue(host.dialog().findViewById(R.id.sb_light_control) != null);
		host.step("back");
		host.step("item 11");
		assertTrue(host.dialog() instanceof TVControllerDialog);
		host.step("back");
		host.step("item 14");
		assertTrue(host.dialog() instanceof SoundControllerDialog);
		host.step("back");
		host.step("back");

		host.step("longclick z_wave_device");
		assertTrue(host.top() instanceof EhomeUIActivity);
		host.step("click btn_demo_out1");
		assertEquals(R.drawable.bulb11, shadowOf(host.top().findViewById(R.id.btn_demo_out1).getBackground()).getCreatedFromResId());
		assertTrue(gateway.received().isEmpty());
	}
}
