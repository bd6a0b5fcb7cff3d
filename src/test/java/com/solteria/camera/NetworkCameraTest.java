/*
 * Walks the network camera settings through listing, adding, renaming and deleting, checking both
 * the rows on screen and what the gateway stored. Each change is confirmed by waiting on the table
 * rows, so the gateway's reply has arrived before the stored values are read.
 */
package com.solteria.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.host.PanelCase;
import com.solteria.ui.EhomeUIActivity;
import com.solteria.ui.NetworkCamera;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NetworkCameraTest extends PanelCase {

	@Test
	public void listsAddsRenamesAndDeletesCameras() throws Exception {
		register();
		// as SecuritySetting's item 2 opens it
		host.app.startActivity(new Intent(host.app, EhomeUIActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("layoutId", R.layout.network_camera).putExtra("className", NetworkCamera.class.getName()));
		// Four rows are the cameras the gateway holds before any change.
		host.until("the camera list", 15000, () -> cameras().size() == 4);
		assertEquals(List.of("Front gate", "Garden", "Garage DVR", "Lobby NVR"), cameras());

		host.step("click btn_network_camera_add");
		host.step("type et_camera_name Porch");
		host.step("type et_camera_ip 192.168.1.81");
		host.step("type et_camera_port 8081");
		host.step("type et_camera_username cam");
		host.step("type et_camera_password pw81");
		host.step("click rb_camera_type_dvr");
		host.step("click btn_dialog_ok");
		host.until("the added camera", 15000, () -> cameras().contains("Porch"));
		// The new camera is the fifth entry on the gateway, saved as DVR with every typed field in
		// order.
		assertArrayEquals(new String[] { "DVR", "2", "Porch", "192.168.1.81", "8081", "cam", "pw81" },
				gateway.state.list("camera").get(4));

		host.step("click Garden");
		// Item 1 of the camera's option list is the rename entry, as the next steps show.
		host.step("item 1");
		// the rename field has no id or hint, and its text matches the dialog's title
		editText(host.dialog().getWindow().getDecorView()).setText("Back garden");
		host.step("click btn_dialog_ok");
		host.until("the renamed camera", 15000, () -> cameras().contains("Back garden"));
		// The rename must reach the gateway's copy as well, in the name field of that entry.
		assertEquals("Back garden", gateway.state.list("camera").get(1)[2]);

		host.step("click Lobby NVR");
		// Item 0 of the option list is delete, as the wait below shows.
		host.step("item 0");
		host.until("the deleted camera gone", 15000, () -> !cameras().contains("Lobby NVR"));
		// The remaining rows keep their order, and the rename survives the later refresh.
		assertEquals(List.of("Front gate", "Back garden", "Garage DVR", "Porch"), cameras());
		assertTrue(host.top() instanceof EhomeUIActivity);
		// The screen must not end on the get_data toast.
		assertFalse(host.app.getString(R.string.get_data).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Depth-first search returning the first EditText in the tree, or null when there is none.
	 */
	private static EditText editText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	private List<String> cameras() {
		List<String> names = new ArrayList<>();
		// Gives an empty list while another screen is on top, so the until checks keep waiting
		// instead of failing on a missing table.
		if (!(host.top() instanceof EhomeUIActivity)) {
			return names;
		}
		ViewGroup table = (ViewGroup) host.top().findViewById(R.id.tl_network_camera);
		for (int i = 0; i < table.getChildCount(); i++) {
			// The name is the first child of each table row.
			names.add(((TextView) ((ViewGroup) table.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return names;
	}
}
