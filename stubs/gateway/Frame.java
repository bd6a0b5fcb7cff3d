// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// Frame: one message of the panel protocol. 24-byte big-endian header: 0-1 version 1, 2-3 packetLength
// (body length + 4), 4-7 phone number, 8-19 MAC as text padded with 0, 20-21 message type, 22-23 body length;
// the body follows. A frame is packetLength + 20 bytes long.
package gateway;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class Frame {
    public static final int HEADER = 24;
    public static final int VERSION = 1;

    public final int type;
    public final int phone;
    public final String mac;
    public final byte[] body;

    public Frame(int type, int phone, String mac, byte[] body) {
        this.type = type & 0xFFFF;
        this.phone = phone;
        this.mac = mac == null ? "" : mac;
        this.body = body == null ? new byte[0] : body;
    }

    public byte[] encode() { return encode(type, phone, mac, body); }

    public static byte[] encode(int type, int phone, String mac, byte[] body) {
        if (body == null) body = new byte[0];
        return new Body().u16(VERSION).u16(body.length + 4).i32(phone).fixed(mac, 12)
                .u16(type).u16(body.length).bytes(body).build();
    }

    /** Parses one whole frame (header and body). */
    public static Frame parse(byte[] frame) {
        Body.Reader r = new Body.Reader(frame);
        int version = r.u16(), packetLength = r.u16(), phone = r.i32();
        String mac = r.fixed(12);
        int type = r.u16();
        r.u16(); // body length field; packetLength is what frames the message
        if (version != VERSION) throw new IllegalArgumentException("protocol version " + version);
        return new Frame(type, phone, mac, r.bytes(packetLength - 4));
    }

    /** Reads the next frame, or returns null when the stream ends cleanly between frames. */
    public static Frame read(InputStream in) throws IOException {
        byte[] h = in.readNBytes(HEADER);
        if (h.length == 0) return null;
        if (h.length < HEADER) throw new EOFException("truncated frame header");
        Body.Reader r = new Body.Reader(h);
        int version = r.u16(), packetLength = r.u16(), phone = r.i32();
        String mac = r.fixed(12);
        int type = r.u16(), declared = r.u16();
        if (version != VERSION) throw new IOException("bad protocol version " + version);
        int len = packetLength - 4;
        if (len < 0) throw new IOException("bad packetLength " + packetLength);
        byte[] body = in.readNBytes(len);
        if (body.length < len) throw new EOFException("truncated frame body");
        if (declared != len)
            System.out.printf("gateway:    warning: 0x%04X body length field %d, packetLength says %d%n", type, declared, len);
        return new Frame(type, phone, mac, body);
    }

    public Body.Reader reader() { return new Body.Reader(body); }

    public static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    @Override public String toString() { return String.format("0x%04X phone=%d body=%s", type, phone, hex(body)); }
}
