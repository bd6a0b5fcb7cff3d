package com.solteria.zwave;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.NewZwaveControl;

import org.junit.Test;

public class ZwaveProfilesTest extends PanelCase {

	@Test
	public void modePanelAppliesAProfile() throws Exception {
		register();
		host.step("click Z-Wave");
		host.until("the profile buttons", 15000, () -> host.top() instanceof NewZwaveControl
				&& host.top().findViewById(R.id.security_model02).isShown());
		assertEquals("Outside", ((Button) host.top().findViewById(R.id.security_model02)).getText().toString());

		host.step("click Outside");
		host.until("the outside mode", 10000, () -> gateway.state.mode == 5
				&& "Outside mode".equals(((Button) host.top().findViewById(R.id.home_outsecurity)).getText().toString()));
		// The gateway records the chosen profile as "2", so the second button maps to profile 2
		// and not to its index 1.
		assertEquals("2", gateway.state.value("zwprofilecurrent", ""));
	}
}
