// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// Gateway: the core. Listens on one host (default 127.0.0.1, never the wildcard address):
//   49000 panel protocol (frames, see Frame), 49081 scene pictures, 49080 HTTP files, 49001 control (text events).
// Request handlers and events are registered by the area classes (Panel, SecurityArea, ...), installed in order,
// so a later area can replace what an earlier one registered.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.imageio.ImageIO;

public class Gateway {
    public static final int PANEL_PORT = 49000, PICTURE_PORT = 49081, HTTP_PORT = 49080, CONTROL_PORT = 49001;
    public static final String DEFAULT_HOST = "127.0.0.1";

    static { if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true"); }

    public final State state;
    private final String host;
    private final Path dataFile;
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, EventHandler> events = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Function<Gateway, byte[]>> providers = new ConcurrentHashMap<>();
    private final List<Integer> received = new ArrayList<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final List<ServerSocket> servers = new CopyOnWriteArrayList<>();
    private final List<Thread> acceptors = new CopyOnWriteArrayList<>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private volatile boolean running = true;
    private HttpServer http;
    private java.util.concurrent.ExecutorService httpPool;
    private ServerSocket control;

    private Gateway(String host, Path dataFile, State state) {
        this.host = host;
        this.dataFile = dataFile;
        this.state = state;
        Panel.install(this);
        SecurityArea.install(this);
        ZwaveArea.install(this);
        CameraArea.install(this);
        SecuritySettingsArea.install(this);
        MessageArea.install(this);
        UpgradeArea.install(this);
    }

    /** Loads the state (an empty one if dataFile is null), installs the areas and starts all listeners. */
    public static Gateway start(String host, Path dataFile) throws IOException {
        if (host == null || host.isEmpty()) host = DEFAULT_HOST;
        InetAddress addr = InetAddress.getByName(host);
        if (addr.isAnyLocalAddress()) throw new IOException("refusing to bind the wildcard address " + host);
        Gateway g = new Gateway(host, dataFile, dataFile == null ? new State() : State.load(dataFile));
        try {
            g.listen(addr, PANEL_PORT, "panel", g::servePanel);
            g.listen(addr, PICTURE_PORT, "picture", g::servePictures);
            g.control = g.listen(addr, CONTROL_PORT, "control", g::serveControl);
            g.http = HttpServer.create(new InetSocketAddress(addr, HTTP_PORT), 0);
            g.http.createContext("/", g::serveHttp);
            g.http.setExecutor(g.httpPool = Executors.newCachedThreadPool(r -> daemon(r, "gateway-http")));
            g.http.start();
        } catch (IOException | RuntimeException e) {
            g.stop();
            throw e;
        }
        System.out.printf("gateway: stand-in on %s: panel %d, pictures %d, http %d, control %d; data %s%n",
                host, PANEL_PORT, PICTURE_PORT, g.httpPort(), g.controlPort(), dataFile);
        return g;
    }

    /** args: [host] [dataFile]. */
    public static void main(String[] args) {
        String host = args.length > 0 ? args[0] : DEFAULT_HOST;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        Gateway g;
        try { g = start(host, data); } catch (IOException e) {
            System.err.println("gateway: cannot start on " + host + " with " + data + ": " + e);
            System.exit(1);
            return;
        }
        Runtime.getRuntime().addShutdownHook(new Thread(g::stop));
        try { g.stopped.await(); } catch (InterruptedException e) { g.stop(); }
    }

    static Path defaultDataFile() {
        Path p = Paths.get("stubs", "gateway", "gateway.data");
        if (Files.isRegularFile(p)) return p;
        try {
            Path root = Paths.get(Gateway.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path q = root.resolve("gateway").resolve("gateway.data");
            if (Files.isRegularFile(q)) return q;
        } catch (Exception ignored) { }
        return p;
    }

    /** Closes every listener and connection; the panels see the link drop. */
    public void stop() {
        running = false;
        for (ServerSocket s : servers) try { s.close(); } catch (IOException ignored) { }
        // a ServerSocket closed while a thread waits in accept() is only released when that thread wakes up
        for (Thread t : acceptors) try { t.join(2000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (http != null) http.stop(0);
        if (httpPool != null) httpPool.shutdownNow();
        for (Socket s : sockets) try { s.close(); } catch (IOException ignored) { }
        conns.clear();
        if (stopped.getCount() > 0) System.out.println("gateway: stopped");
        stopped.countDown();
    }

    // ---- registry ----

    public void on(int requestType, Handler h) { handlers.put(requestType & 0xFFFF, h); }

    /** The handler installed for a request type, so a test can wrap it. */
    public Handler handler(int requestType) { return handlers.get(requestType & 0xFFFF); }

    public void onEvent(String name, EventHandler h) { events.put(name.toLowerCase(), h); }

    /** Names a body builder that several handlers/events share (e.g. "modebody"); a later area may replace it. */
    public void provide(String name, Function<Gateway, byte[]> f) { providers.put(name, f); }

    public byte[] build(String name) {
        Function<Gateway, byte[]> f = providers.get(name);
        if (f == null) throw new IllegalArgumentException("no body provider " + name);
        return f.apply(this);
    }

    public List<String> eventNames() { synchronized (events) { return new ArrayList<>(events.keySet()); } }

    // ---- accessors ----

    public List<Integer> received() { synchronized (received) { return new ArrayList<>(received); } }

    public List<Conn> conns() { return new ArrayList<>(conns); }

    public String host() { return host; }

    public Path dataFile() { return dataFile; }

    public String mac() { return state.value("mac", "001122334455"); }

    public int httpPort() { return http == null ? HTTP_PORT : http.getAddress().getPort(); }

    public int controlPort() { return control == null ? CONTROL_PORT : control.getLocalPort(); }

    /** "/x" becomes a URL on this stand-in's HTTP port; anything else is returned unchanged. */
    public String url(String pathOrUrl) {
        return pathOrUrl.startsWith("/") ? "http://" + host + ":" + httpPort() + pathOrUrl : pathOrUrl;
    }

    // ---- sending and events ----

    /** Sends one frame to every connected panel. */
    public void send(int type, byte[] body) {
        System.out.printf("gateway: -> 0x%04X to all %d panel(s)%n", type & 0xFFFF, conns.size());
        for (Conn c : conns) {
            try { c.reply(type, body); } catch (IOException e) { drop(c, e); }
        }
    }

    /** Applies one control line ("name arg arg"); returns "ok" or "error: ...". */
    public String event(String line) {
        String t = line == null ? "" : line.strip();
        if (t.isEmpty()) return "error: empty event";
        String[] words = t.split("\\s+");
        String name = words[0].toLowerCase();
        String[] args = java.util.Arrays.copyOfRange(words, 1, words.length);
        EventHandler h = events.get(name);
        String reply;
        if (h == null) reply = "error: unknown event " + name;
        else {
            try {
                reply = h.apply(this, args);
                if (reply == null) reply = "ok";
            } catch (Exception e) {
                reply = "error: " + (e.getMessage() == null ? e.toString() : e.getMessage());
            }
        }
        System.out.println("gateway: event '" + t + "' -> " + reply);
        return reply;
    }

    // ---- listeners ----

    private interface Serve { void serve(Socket s) throws IOException; }

    private ServerSocket listen(InetAddress addr, int port, String name, Serve serve) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        servers.add(ss);
        ss.bind(new InetSocketAddress(addr, port));
        Thread acceptor = daemon(() -> {
            while (running) {
                Socket s;
                try { s = ss.accept(); } catch (IOException e) { break; }
                sockets.add(s);
                daemon(() -> {
                    try { serve.serve(s); } catch (IOException | RuntimeException e) {
                        if (running) System.out.println("gateway: " + name + " connection " + s.getRemoteSocketAddress() + " ended: " + e);
                    } finally {
                        try { s.close(); } catch (IOException ignored) { }
                        sockets.remove(s);
                    }
                }, "gateway-" + name).start();
            }
        }, "gateway-" + name + "-accept");
        acceptors.add(acceptor);
        acceptor.start();
        return ss;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private void servePanel(Socket s) throws IOException {
        s.setTcpNoDelay(true);
        Conn c = new Conn(this, s);
        conns.add(c);
        System.out.println("gateway: panel connected " + c);
        try {
            InputStream in = s.getInputStream();
            Frame f;
            while ((f = Frame.read(in)) != null) dispatch(c, f);
        } finally {
            conns.remove(c);
            System.out.println("gateway: panel disconnected " + c);
        }
    }

    private void dispatch(Conn c, Frame f) {
        synchronized (received) { received.add(f.type); }
        System.out.printf("gateway: <- 0x%04X from %s phone=%d body=%s%n", f.type, c, f.phone, Frame.hex(f.body));
        Handler h = handlers.get(f.type);
        if (h == null) { System.out.printf("gateway:    no handler for 0x%04X%n", f.type); return; }
        try { h.handle(this, c, f); } catch (Exception e) {
            System.out.printf("gateway:    handler for 0x%04X failed: %s%n", f.type, e);
        }
    }

    private void drop(Conn c, Exception e) {
        System.out.println("gateway: dropping panel " + c + ": " + e);
        conns.remove(c);
        c.close();
    }

    /** Scene pictures: request 7 bytes (scene id in byte 6); reply 0,1, length+1 (4 bytes), scene id, then the JPEG. */
    private void servePictures(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        byte[] req;
        while ((req = in.readNBytes(7)).length == 7) {
            byte[] img = jpeg(req[6], 320, 240);
            byte[] reply = new Body().u8(0).u8(1).i32(img.length + 1).u8(req[6]).bytes(img).build();
            out.write(reply);
            out.flush();
            System.out.printf("gateway: picture for scene %d (%d bytes) to %s%n", req[6], img.length, s.getRemoteSocketAddress());
        }
    }

    private void serveControl(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = s.getOutputStream();
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            out.write((event(line) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Checks an HTTP request: (file name, Authorization header) -> allowed; a refused one gets 401 (set by UpgradeArea). */
    public volatile java.util.function.BiPredicate<String, String> httpGuard = (name, auth) -> true;

    private void serveHttp(HttpExchange ex) throws IOException {
        try (ex) {
            String name = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (!httpGuard.test(name, ex.getRequestHeaders().getFirst("Authorization"))) {
                System.out.println("gateway: http " + ex.getRequestMethod() + " /" + name + " 401");
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"gateway\"");
                ex.sendResponseHeaders(401, -1);
                return;
            }
            byte[] data = "GET".equals(ex.getRequestMethod()) ? httpFile(name) : null;
            System.out.println("gateway: http " + ex.getRequestMethod() + " /" + name + (data == null ? " 404" : " 200"));
            if (data == null) { ex.sendResponseHeaders(404, -1); return; }
            String n = name.toLowerCase();
            ex.getResponseHeaders().set("Content-Type", n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                    : n.endsWith(".html") ? "text/html; charset=utf-8" : n.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : "application/octet-stream");
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
        }
    }

    /** A file from the www folder next to the data file, else a generated placeholder (*.jpg, *.apk, *.html), else null. */
    public byte[] httpFile(String name) throws IOException {
        if (name.isEmpty() || name.contains("..")) return null;
        Path www = (dataFile == null ? Paths.get("stubs", "gateway") : dataFile.toAbsolutePath().getParent()).resolve("www");
        Path p = www.resolve(name);
        if (Files.isRegularFile(p)) return Files.readAllBytes(p);
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            String digits = n.replaceAll("[^0-9]", "");
            return jpeg(digits.isEmpty() ? n.hashCode() : Integer.parseInt(digits.substring(0, Math.min(6, digits.length()))), 320, 240);
        }
        if (n.endsWith(".apk")) return ("placeholder " + name + " from the gateway stand-in\n").getBytes(StandardCharsets.UTF_8);
        if (n.endsWith(".html")) return ("<!DOCTYPE html><html><head><title>" + name + "</title></head><body><h1>Gateway stand-in</h1><p>"
                + name + "</p></body></html>\n").getBytes(StandardCharsets.UTF_8);
        return null;
    }

    /** A solid-colour placeholder JPEG; seed picks the colour. */
    public static byte[] jpeg(int seed, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(((seed & 0xFF) * 0.137f) % 1f, 0.55f, 0.45f); // dark, so white text on it stays readable
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "jpg", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }
}
