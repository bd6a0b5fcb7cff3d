// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// Body: builds and reads frame bodies (big-endian numbers, length-prefixed UTF-8 text).
package gateway;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Body {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Body u8(int v) { out.write(v & 0xFF); return this; }
    public Body u16(int v) { u8(v >> 8); return u8(v); }
    public Body i32(int v) { u16(v >>> 16); return u16(v); }
    public Body bytes(byte[] b) { out.write(b, 0, b.length); return this; }
    /** UTF-8 text without a length. */
    public Body raw(String s) { return bytes(utf8(s)); }
    /** One length byte, then UTF-8. The app reads length bytes as signed, so more than 127 bytes is refused. */
    public Body text(String s) {
        byte[] b = utf8(s);
        if (b.length > 127) throw new IllegalArgumentException("text longer than 127 bytes: " + s);
        return u8(b.length).bytes(b);
    }
    /** Two length bytes (big-endian), then UTF-8. */
    public Body text16(String s) { byte[] b = utf8(s); return u16(b.length).bytes(b); }
    /** UTF-8 text in a field of n bytes, padded (or cut) with zero bytes. */
    public Body fixed(String s, int n) { return bytes(Arrays.copyOf(utf8(s), n)); }
    public int size() { return out.size(); }
    public byte[] build() { return out.toByteArray(); }

    public static byte[] utf8(String s) { return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8); }

    /** Cursor over a body (or a whole frame); every read moves on. Reading past the end throws IllegalArgumentException. */
    public static final class Reader {
        private final byte[] b;
        private int pos;

        public Reader(byte[] b) { this.b = b; }
        public int pos() { return pos; }
        public int remaining() { return b.length - pos; }
        public int u8() { need(1); return b[pos++] & 0xFF; }
        public int u16() { return (u8() << 8) | u8(); }
        public int i32() { return (u16() << 16) | u16(); }
        public byte[] bytes(int n) { need(n); byte[] r = Arrays.copyOfRange(b, pos, pos + n); pos += n; return r; }
        public String text() { return new String(bytes(u8()), StandardCharsets.UTF_8); }
        public String text16() { return new String(bytes(u16()), StandardCharsets.UTF_8); }
        /** n bytes of text, trailing zero bytes dropped. */
        public String fixed(int n) {
            byte[] r = bytes(n);
            int len = n;
            while (len > 0 && r[len - 1] == 0) len--;
            return new String(r, 0, len, StandardCharsets.UTF_8);
        }
        public byte[] rest() { return bytes(remaining()); }
        private void need(int n) {
            if (n < 0 || pos + n > b.length) throw new IllegalArgumentException("body too short: need " + n + " at " + pos + " of " + b.length);
        }
    }
}
