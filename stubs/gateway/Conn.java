// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// Conn: one panel connection on the panel port. Writes are whole frames, one at a time.
package gateway;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public final class Conn {
    public final Gateway gateway;
    public final Socket socket;
    private final OutputStream out;
    /** Set by a successful register (0x1000); phone goes into the header of every frame sent here. */
    public volatile int phone;
    public volatile String room = "";
    public volatile int deviceType;
    public volatile String firmware = "";
    public volatile boolean registered;

    Conn(Gateway gateway, Socket socket) throws IOException {
        this.gateway = gateway;
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    /** Sends one frame with this panel's phone number and the gateway's MAC. */
    public void reply(int type, byte[] body) throws IOException {
        byte[] frame = Frame.encode(type, phone, gateway.mac(), body);
        write(frame);
        System.out.printf("gateway: -> 0x%04X to %s (%d body bytes)%n", type & 0xFFFF, this, frame.length - Frame.HEADER);
    }

    /** Writes raw bytes as one write, so the panel never sees half a header. */
    public synchronized void write(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    public boolean isOpen() { return !socket.isClosed(); }

    public void close() {
        try { socket.close(); } catch (IOException ignored) { }
    }

    @Override public String toString() {
        return socket.getRemoteSocketAddress() + (room.isEmpty() ? "" : " room " + room);
    }
}
