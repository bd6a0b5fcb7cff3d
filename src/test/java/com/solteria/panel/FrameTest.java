/*
 * Listens with a plain ServerSocket on port 49000 in place of the gateway, fills the register form
 * with room 101 and password 1234, and reads the panel's register frame field by field. It then
 * answers with a hand-built reply sent in three writes, to show the panel waits for the whole
 * frame before leaving the register screen.
 */
package com.solteria.panel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solteria.EhomeActivity;
import com.solteria.host.Host;
import com.solteria.host.Start;
import com.solteria.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The frame on the wire, seen from a bare socket: the register request's 24-byte header, and a
 * reply whose body arrives in two pieces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.PANEL)
public class FrameTest {

	@Test
	public void headerAndLengthsOfTheRegisterExchange() throws Exception {
		String address = System.getProperty("gateway.host", "127.0.0.1");
		try (ServerSocket server = new ServerSocket(49000, 1, InetAddress.getByName(address))) {
			Host host = new Host(System.out).launch();
			host.step("type et_register_phone_num 101");
			host.step("type et_register_password 1234");
			host.step("type et_register_ipaddress " + address);
			host.step("click iv_register_confirm");
			try (Socket s = server.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] head = new byte[24];
				in.readFully(head);
				// Big-endian layout as read here: the short at 0 is 1, the short at 2 is a length,
				// the int at 4 is the room, the 12 ASCII bytes at 8 are the MAC without colons,
				// the short at 20 is the command and the short at 22 is the body length.
				ByteBuffer h = ByteBuffer.wrap(head);
				assertEquals(1, h.getShort(0));
				assertEquals(101, h.getInt(4));
				String mac = FileUtils.getIniKey("localmac").replace(":", "");
				assertEquals(mac, new String(head, 8, 12, StandardCharsets.UTF_8));
				assertEquals(0x1000, h.getShort(20));
				int bodyLength = h.getShort(22);
				// The length at offset 2 is the body length plus 4, so a 10-byte body gives 14.
				assertEquals(bodyLength + 4, h.getShort(2));
				byte[] body = new byte[bodyLength];
				in.readFully(body);
				// The body starts with a length byte followed by that many bytes of room text.
				assertArrayEquals("101".getBytes(), Arrays.copyOfRange(body, 1, 1 + body[0]));

				// Success, then empty zwave url, broadcast number and gateway ip: the header and
				// the body each come in two writes, and the panel waits for the whole frame.
				byte[] reply = { 1, 0, 0, 0 };
				ByteBuffer frame = ByteBuffer.allocate(24 + reply.length);
				frame.putShort((short) 1).putShort((short) (reply.length + 4)).putInt(101)
						.put("00A0C9E1F201".getBytes()).putShort((short) 0x5000).putShort((short) reply.length).put(reply);
				OutputStream out = s.getOutputStream();
				// The frame is 28 bytes. Writes bytes 0 to 1, then 2 to 25 (the rest of the header
				// and the first 2 body bytes), then the last 2 body bytes; home must not open
				// before the last write.
				out.write(frame.array(), 0, 2);
				out.flush();
				host.pump(500);
				out.write(frame.array(), 2, 24);
				out.flush();
				host.pump(500);
				assertTrue(!(host.top() instanceof EhomeActivity));
				out.write(frame.array(), 26, reply.length - 2);
				out.flush();
				host.until("the home screen", 10000, () -> host.top() instanceof EhomeActivity);
			}
		}
	}
}
