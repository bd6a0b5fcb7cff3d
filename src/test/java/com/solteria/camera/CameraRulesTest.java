/*
 * Drives the camera list parser with hand-built 0x5011 replies, then reads back the static camera
 * slots of TcpProcessAcceptedData. The slots persist between parse calls, so each test parses a
 * longer reply and then a shorter one to see the leftovers cleared. The last test fills the
 * network camera add form with addresses and ports that must be refused and one pair that must be
 * accepted.
 */
package com.solteria.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.host.Host;
import com.solteria.host.Start;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.ui.EhomeUIActivity;
import com.solteria.ui.NetworkCamera;
import com.solteria.utils.DataConversion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gateway.Body;
import gateway.Frame;

/** The camera reply parser (0x5011) and the add form's address checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PANEL)
public class CameraRulesTest {

	/**
	 * A bare service whose only use is to serve as the Context handed to processData.
	 */
	public static class Probe extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	private static void cam(Body b, int id, String name, String ip) {
		// One camera record: id, a zero byte, then name, address, "u"+id and "p"+id, so each
		// camera's user and password show its id.
		b.u8(id).u8(0).text(name).text(ip).text("u" + id).text("p" + id);
	}

	/** Feeds a 0x5011 reply to the parser; returns the result its "20497" broadcast carries. */
	private static boolean parse(Body body) {
		// A new Probe for each call; the parser's broadcasts go through the shared Robolectric
		// application and are read back from there.
		Service service = Robolectric.buildService(Probe.class).create().get();
		TcpProcessAcceptedData.processData(Frame.encode(0x5011, 101, "00A0C9E1F201", body.build()), service);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		// 20497 is 0x5011 written in decimal, so the reply's own command number is the broadcast
		// action.
		assertEquals("20497", last.getAction());
		return last.getBooleanExtra("result", false);
	}

	private static String ipName(int i) {
		// Name bytes and their stored length are decoded together, as the app reads them.
		return DataConversion.UTF8ByteToString(TcpProcessAcceptedData.IpCameraName[i], TcpProcessAcceptedData.IpCameraNameLength[i]);
	}

	@Test
	public void threeGroupsParseInEitherTypedOrder() {
		// Group type 1 with 2 records, then type 2 with 1 and type 3 with 1; the second body below
		// sends type 3 before type 2.
		Body b = new Body().u8(1).u8(2);
		cam(b, 1, "Gate", "10.0.0.1");
		cam(b, 2, "Yard", "10.0.0.2:8080");
		b.u8(2).u8(1);
		cam(b, 5, "Dvr", "10.0.0.5");
		b.u8(3).u8(1);
		cam(b, 7, "Nvr", "10.0.0.7");
		assertEquals(true, parse(b));
		// Only the type 1 records count as IP cameras; the type 2 and type 3 groups land in the
		// DVR and NVR slots.
		assertEquals(2, TcpProcessAcceptedData.IpCameraNumber);
		assertEquals("Yard", ipName(1));
		assertEquals("10.0.0.2:8080", DataConversion.UTF8ByteToString(TcpProcessAcceptedData.IpCameraIp[1], TcpProcessAcceptedData.IpCameraIpLength[1]));
		assertEquals("p2", DataConversion.UTF8ByteToString(TcpProcessAcceptedData.IpCameraAuthPWD[1], TcpProcessAcceptedData.IpCameraAuthPWDLength[1]));
		assertEquals(1, TcpProcessAcceptedData.DvrCameraNumber);
		assertEquals(5, TcpProcessAcceptedData.DvrCameraId[0]);
		assertEquals(1, TcpProcessAcceptedData.NvrCameraNumber);
		assertEquals("Nvr", DataConversion.UTF8ByteToString(TcpProcessAcceptedData.NvrCameraName[0], TcpProcessAcceptedData.NvrCameraNameLength[0]));

		// An empty type 1 group, then two type 3 records, then an empty type 2 group: every
		// earlier count must drop to 0 and the first id slots must be cleared.
		b = new Body().u8(1).u8(0).u8(3).u8(2);
		cam(b, 1, "N1", "10.0.1.1");
		cam(b, 2, "N2", "10.0.1.2");
		b.u8(2).u8(0);
		assertEquals(true, parse(b));
		assertEquals(0, TcpProcessAcceptedData.IpCameraNumber);
		assertEquals(0, TcpProcessAcceptedData.IpCameraId[0]);
		assertEquals(2, TcpProcessAcceptedData.NvrCameraNumber);
		assertEquals("N2", DataConversion.UTF8ByteToString(TcpProcessAcceptedData.NvrCameraName[1], TcpProcessAcceptedData.NvrCameraNameLength[1]));
		assertEquals(0, TcpProcessAcceptedData.DvrCameraNumber);
		assertEquals(0, TcpProcessAcceptedData.DvrCameraId[0]);
	}

	@Test
	public void oneOrTwoGroupsAreReadAndTheReplyCountsAsDone() {
		// a reply may end after the IP cameras or after its first typed group
		Body b = new Body().u8(1).u8(1);
		cam(b, 3, "Only", "10.0.0.3");
		// The reply still reports success although no type 2 or type 3 group follows.
		assertEquals(true, parse(b));
		assertEquals(1, TcpProcessAcceptedData.IpCameraNumber);
		assertEquals("Only", ipName(0));

		b = new Body().u8(1).u8(1);
		cam(b, 3, "Only", "10.0.0.3");
		b.u8(2).u8(1);
		cam(b, 4, "Dvr4", "10.0.0.4");
		assertEquals(true, parse(b));
		assertEquals(1, TcpProcessAcceptedData.DvrCameraNumber);
		assertEquals(4, TcpProcessAcceptedData.DvrCameraId[0]);
	}

	@Test
	public void aShorterListClearsTheSlotsBeyondIt() {
		Body b = new Body().u8(1).u8(3);
		cam(b, 1, "A", "10.0.0.1");
		cam(b, 2, "B", "10.0.0.2");
		cam(b, 3, "C", "10.0.0.3");
		// Three IP cameras first, so slots 1 and 2 hold ids before the shorter list arrives.
		parse(b.u8(2).u8(0).u8(3).u8(0));
		b = new Body().u8(1).u8(1);
		cam(b, 2, "B", "10.0.0.2");
		// The single camera moves to slot 0 with its id 2, and the slots it left empty must read
		// 0.
		assertEquals(true, parse(b.u8(2).u8(0).u8(3).u8(0)));
		// NetworkCamera lists only slots whose id is not 0
		assertEquals(2, TcpProcessAcceptedData.IpCameraId[0]);
		assertEquals(0, TcpProcessAcceptedData.IpCameraId[1]);
		assertEquals(0, TcpProcessAcceptedData.IpCameraId[2]);
	}

	/** Fills and confirms the add form; returns the toast it gives, or null. */
	private static String submit(Host host, String ip, String port) throws Exception {
		// Clearing the toast record first means a null result proves this submission showed no
		// toast.
		ShadowToast.reset();
		host.step("click btn_network_camera_add");
		host.step("type et_camera_name Porch");
		host.step("type et_camera_ip " + ip);
		host.step("type et_camera_port " + port);
		host.step("type et_camera_username cam");
		host.step("type et_camera_password pw");
		// Confirms the dialog; a refused entry shows the networkcamera_invalid_address toast.
		host.step("click btn_dialog_ok");
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void addFormRefusesBadAddressesAndPorts() throws Exception {
		// Set before the host is built; this test then opens the form without register().
		RegisterActivity.isdemo = true;
		Host host = new Host(System.out);
		// Opens NetworkCamera inside EhomeUIActivity with the layoutId and className extras.
		host.app.startActivity(new Intent(host.app, EhomeUIActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("layoutId", R.layout.network_camera).putExtra("className", NetworkCamera.class.getName()));
		host.pump(300);
		String invalid = host.app.getString(R.string.networkcamera_invalid_address);
		// Refused: an octet of 256, a first octet of 0 or 224, three octets, port 65536, a port
		// too long for an int, and a port with a letter.
		String[][] refused = { { "192.168.1.256", "80" }, { "0.1.2.3", "80" }, { "224.0.0.1", "80" }, { "192.168.1", "80" },
				{ "192.168.1.9", "65536" }, { "192.168.1.9", "99999999999" }, { "192.168.1.9", "80a" } };
		for (String[] r : refused) {
			assertEquals(r[0] + ":" + r[1], invalid, submit(host, r[0], r[1]));
		}
		assertNull(submit(host, "223.255.255.254", "65535"));
	}
}
