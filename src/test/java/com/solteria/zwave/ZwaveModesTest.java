/*
 * Checks the Z-Wave mode panel with no profiles. The gateway is given one Security scene and one
 * type-100 device before registering, and the page must build four pages and show
 * security_model04. Home mode and a password disarm must reach both the gateway's mode and the
 * label. The security tile must end its spinner without a time-out toast. A mode event that comes
 * before the scene info must still set the label.
 */
package com.solteria.zwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.solteria.R;
import com.solteria.adapter.ZwaveScrollLayout;
import com.solteria.host.PanelCase;
import com.solteria.ui.NewZwaveControl;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ZwaveModesTest extends PanelCase {

	@Test
	public void withoutProfilesSetsModesAndDisarmsWithThePassword() throws Exception {
		// The state is changed before register so that the panel's first queries see no profiles
		// and only these entries.
		gateway.state.clear("zwprofile");
		gateway.state.put("zwscene", "0", "Security", "");
		gateway.state.put("zwdevice", "SEC", "100", "Security off", "", "0");
		register();
		host.step("click Z-Wave");
		host.until("the mode buttons", 15000, () -> host.top() instanceof NewZwaveControl
				&& host.top().findViewById(R.id.security_model04).isShown() && pages().getChildCount() == 4);

		host.step("click Home");
		host.until("the home mode", 10000, () -> gateway.state.mode == 2 && "Home mode".equals(label()));

		host.step("click security_model04");
		host.type("Security password", "123456");
		host.step("click OK");
		host.until("disarmed", 10000, () -> gateway.state.mode == 0 && "Disarmed".equals(label()));

		// the security tile asks for the password too, behind a spinner; a correct one ends both
		// the spinner and its time-out
		gateway.event("mode 3");
		GridView grid = (GridView) ((ViewGroup) pages().getChildAt(3)).getChildAt(0);
		int last = grid.getCount() - 1; // sorted by type, the security tile (100) comes last
		// performItemClick with a freshly built row view fires the grid's item listener the way a
		// tap would.
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, 0);
		host.pump(300);
		host.type("Security password", "123456");
		// The toast count taken before OK lets the end check prove that no time-out toast
		// followed.
		int toasts = ShadowToast.shownToastCount();
		host.step("click OK");
		host.until("disarmed again", 10000, () -> gateway.state.mode == 0);
		// 6000 ms outlasts the time-out, so any dialog still pending or any new toast would show
		// by now.
		host.pump(6000);
		assertNull(host.dialog());
		assertEquals(toasts, ShadowToast.shownToastCount());

		// a mode change before the scene info has built the mode panel sets the label
		host.step("back");
		// With 0x9018 requests unanswered, the scene info never arrives, so the mode event below
		// comes before the mode panel is built.
		gateway.on(0x9018, (g, c, f) -> { });
		host.step("click Z-Wave");
		gateway.event("mode 2");
		host.until("the home mode label", 10000, () -> "Home mode".equals(label()));
	}

	private ZwaveScrollLayout pages() {
		return (ZwaveScrollLayout) host.top().findViewById(R.id.scrolllayout);
	}

	private String label() {
		return ((Button) host.top().findViewById(R.id.home_outsecurity)).getText().toString();
	}
}
