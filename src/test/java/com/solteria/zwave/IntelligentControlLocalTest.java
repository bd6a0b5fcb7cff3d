package com.solteria.zwave;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
		gateway.state.setField("do", "2", 4, "1");
		host.app.startActivity(new Intent(host.app, EhomeUIActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("layoutId", R.layout.intelligent_control_local)
				.putExtra("className", IntelligentControlLocal.class.getName()));
		host.until("the DO reply", 10000, () -> host.top() instanceof EhomeUIActivity && host.dialog() == null);
		assertEquals(3, TcpProcessAcceptedData.DONumber);
		assertEquals(R.drawable.btn_cop_lights_off, background(R.id.btn_device_out1));
		assertEquals(R.drawable.btn_cop_lights_on, background(R.id.btn_device_out2));
	}

	private int background(int id) {
		return shadowOf(host.top().findViewById(id).getBackground()).getCreatedFromResId();
	}
}
