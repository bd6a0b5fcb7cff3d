// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// Panel area: what a panel sends when it registers and on the home screen, and the control-port events.
// Every reply is computed from State. Kinds read here (see gateway.data): room, securitypassword, mode,
// zwaveaccount, zwaveurl, broadcast, egwnum, dialplan, bod, device, mac; the mode event also reads zone,
// zonemode, zonedelay (body provider "modebody", replaceable by SecurityArea) and the zwave event reads zwdevice.
package gateway;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

public class Panel {
    static final String[] DEVICE_KINDS = {"IDP", "ODP", "SMP", "IPP", "IPTV"};
    static final String[] DIAL_PARTS = {"building", "house", "haozhi", "floor", "louzhi", "room"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void install(Gateway g) {
        g.provide("modebody", Panel::modeBody);
        g.provide("devices", Panel::devices);
        g.provide("dialplan", gw -> dialPlan(gw, false));

        g.on(0x1000, Panel::register);
        g.on(0x100F, (gw, c, f) -> c.reply(0x500F, new byte[0]));
        g.on(0x1015, (gw, c, f) -> c.reply(0x5015, new Body().u8(gw.state.mode).build()));
        g.on(0x1017, (gw, c, f) -> c.reply(0x5017, gw.build("devices")));
        g.on(0x3005, (gw, c, f) -> c.reply(0x7005, gw.build("dialplan")));
        g.on(0x3003, (gw, c, f) -> {
            String bod = gw.state.value("bod", "");
            c.reply(0x7003, bod.isEmpty() ? new Body().u8(2).build() : new Body().u8(1).text(bod).build());
        });
        g.on(0x101E, (gw, c, f) -> {
            String[] z = gw.state.first("zwaveaccount");
            c.reply(0x501E, new Body().text(State.field(z, 0, "")).text(State.field(z, 1, "")).build());
        });
        g.on(0x101A, (gw, c, f) -> {
            boolean ok = f.reader().text().equals(gw.state.value("securitypassword", ""));
            c.reply(0x501A, new Body().u8(ok ? 1 : 2).build());
        });
        g.on(0x1008, (gw, c, f) -> {
            int m = f.reader().u8();
            if (m > 5) { c.reply(0x5008, new Body().u8(gw.state.mode).u8(2).build()); return; }
            gw.state.setMode(m);
            c.reply(0x5008, new Body().u8(m).u8(1).build());
            gw.send(0x9002, gw.build("modebody")); // the security screens wait for this event
            if (m == 0) SecurityArea.relieve(gw);
        });

        g.onEvent("alarm", (gw, a) -> {
            need(a, 1, "alarm <zone> [status 1=normal 2=alarm 3=inactive]");
            int status = a.length > 1 ? Integer.parseInt(a[1]) : 2;
            gw.state.setField("zone", a[0], 3, String.valueOf(status));
            gw.send(0x9001, new Body().u8(1).u8(Integer.parseInt(a[0])).u8(status).build());
            return "ok";
        });
        g.onEvent("mode", (gw, a) -> {
            need(a, 1, "mode <0..5>");
            int m = Integer.parseInt(a[0]);
            if (m < 0 || m > 5) throw new IllegalArgumentException("mode must be 0..5");
            gw.state.setMode(m);
            gw.send(0x9002, gw.build("modebody"));
            return "ok";
        });
        g.onEvent("card", (gw, a) -> {
            need(a, 1, "card <cardId> [name]");
            String id = a[0], name = a.length > 1 ? rest(a, 1) : "Card " + id;
            String[] old = gw.state.get("card", id);
            int attribute = State.num(old, 2, 1), status = State.num(old, 3, 1);
            gw.state.replace("card", id, name, String.valueOf(attribute), String.valueOf(status));
            gw.send(0x9000, new Body().u8(1).text(id).text(name).u8(attribute).u8(status).build());
            return "ok";
        });
        g.onEvent("message", (gw, a) -> { gw.send(0xB000, new byte[0]); return "ok"; });
        g.onEvent("guard", (gw, a) -> { gw.send(0xB001, new byte[0]); return "ok"; });
        g.onEvent("time", (gw, a) -> {
            String t = a.length == 0 ? LocalDateTime.now().format(TIME) : rest(a, 0);
            LocalDateTime.parse(t, TIME); // refuses anything but yyyy-MM-dd HH:mm:ss
            gw.send(0x9003, new Body().text(t).build());
            return "ok";
        });
        g.onEvent("reset", (gw, a) -> {
            need(a, 1, "reset <type 1=system 2=idp 3=egw ip 4=register info>");
            gw.send(0x9006, new Body().u8(Integer.parseInt(a[0])).build());
            return "ok";
        });
        g.onEvent("door", (gw, a) -> {
            need(a, 2, "door <1=front|2=back> <health 1=works 2=broken>");
            gw.state.replace("doorhealth", a[0], a[1]);
            gw.send(0x9011, new Body().u8(Integer.parseInt(a[0])).u8(Integer.parseInt(a[1])).build());
            return "ok";
        });
        g.onEvent("openurl", (gw, a) -> {
            need(a, 1, "openurl <url> [user] [pwd]");
            gw.send(0x9016, new Body().text(gw.url(a[0])).text(arg(a, 1)).text(arg(a, 2)).build());
            return "ok";
        });
        g.onEvent("upgrade", (gw, a) -> {
            need(a, 3, "upgrade <version> <url> <status 0=none 1=forced 2=free> [user] [pwd]");
            String url = gw.url(a[1]);
            gw.state.set("upgrade", a[0], url, a[2], arg(a, 3), arg(a, 4));
            gw.send(0x9014, new Body().text(a[0]).text(url).u8(Integer.parseInt(a[2])).text(arg(a, 3)).text(arg(a, 4)).build());
            return "ok";
        });
        g.onEvent("zwave", (gw, a) -> {
            need(a, 2, "zwave <deviceId> <value>");
            String id = a[0], value = rest(a, 1);
            String[] d = gw.state.get("zwdevice", id);
            gw.state.setField("zwdevice", id, 3, value);
            // Z-Wave NOTIFY_DEVICE_STATUS: type 0xD001, scene id, count 1, idLen id, type, nameLen name, valueLen value
            gw.send(0x9019, new Body().u16(0xD001).u8(State.num(d, 4, 0)).u8(1).text(id)
                    .u8(State.num(d, 1, 0)).text(State.field(d, 2, id)).text(value).build());
            return "ok";
        });
        g.onEvent("dialplan", (gw, a) -> {
            if (a.length > 0) gw.state.set("dialplan", Arrays.stream(rest(a, 0).split("\\|")).map(String::strip).toArray(String[]::new));
            gw.send(0xB002, dialPlan(gw, true));
            return "ok";
        });
        g.onEvent("sync", (gw, a) -> { gw.send(0x900C, gw.build("devices")); return "ok"; });
        g.onEvent("raw", (gw, a) -> {
            need(a, 1, "raw <type hex> [body hex]");
            gw.send(Integer.parseInt(a[0].replaceFirst("^0[xX]", ""), 16), hex(a.length > 1 ? rest(a, 1) : ""));
            return "ok";
        });
        g.onEvent("help", (gw, a) -> "ok events: " + String.join(" ", gw.eventNames()));
    }

    /** 0x1000: phoneLen phone, pwdLen pwd, deviceType, fwLen fw, ipLen ip. Reply 1, zwave url, broadcast number, gateway ip; or 2, reason. */
    static void register(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        String room = r.text(), password = r.text();
        int deviceType = r.u8();
        String firmware = r.text();
        String[] line = g.state.get("room", room);
        c.phone = f.phone;
        if (line == null || !State.field(line, 1, "").equals(password)) {
            // 2 = failed; reason 1 wrong password, 2 unknown room (reason 2 makes the panel ask for its registration data again)
            System.out.println("gateway:    register refused for room " + room + (line == null ? " (unknown room)" : " (wrong password)"));
            c.reply(0x5000, new Body().u8(2).u8(line == null ? 2 : 1).build());
            return;
        }
        c.room = room;
        c.deviceType = deviceType;
        c.firmware = firmware;
        c.registered = true;
        String url = g.state.value("zwaveurl", "");
        if (url.startsWith("/")) url = ":" + g.httpPort() + url; // the panel prepends http://<gateway address>
        c.reply(0x5000, new Body().u8(1).text(url).text(g.state.value("broadcast", "")).text(g.host()).build());
    }

    /** The body of 0x9002 (and of the detect point query reply): mode, zones, per-mode zone settings, delay time. */
    public static byte[] modeBody(Gateway g) {
        var zones = g.state.list("zone");
        Body b = new Body().u8(g.state.mode).u8(zones.size());
        for (String[] z : zones)
            b.u8(State.num(z, 0, 0)).text(State.field(z, 1, "")).u8(State.num(z, 2, 4)).u8(State.num(z, 3, 1));
        var settings = g.state.list("zonemode");
        b.u8(6);
        for (int m = 0; m < 6; m++) {
            b.u8(m);
            for (String[] z : zones) {
                String[] s = null;
                for (String[] x : settings) if (State.num(x, 0, -1) == m && State.field(x, 1, "").equals(z[0])) s = x;
                b.u8(State.num(z, 0, 0)).u8(State.num(s, 2, 1)).u8(State.num(s, 3, 1)).u8(State.num(s, 4, 1));
            }
        }
        return b.u16(g.state.number("zonedelay", 0)).build();
    }

    /** 0x5017 / 0x900C: count of device types, then per type: type, count, per device id, name, number, type, status, ip. */
    public static byte[] devices(Gateway g) {
        var all = g.state.list("device");
        Body types = new Body();
        int n = 0;
        for (int t = 0; t < DEVICE_KINDS.length; t++) {
            final String kind = DEVICE_KINDS[t];
            var list = all.stream().filter(d -> kind.equalsIgnoreCase(State.field(d, 0, ""))).toList();
            if (t >= 3 && list.isEmpty()) continue; // IDP, ODP and SMP always go, so the panel's counts follow the state
            n++;
            types.u8(t + 1).u8(list.size());
            for (String[] d : list)
                types.u8(State.num(d, 1, 0)).text(State.field(d, 2, "")).text(State.field(d, 3, ""))
                        .u8(State.num(d, 4, 0)).u8(State.num(d, 5, 1)).text(State.field(d, 6, ""));
        }
        return new Body().u8(n).bytes(types.build()).build();
    }

    /**
     * 0x7005 / 0xB002: result 1, number type (1 normal, 2 user defined), the plan, then egw number. In the query reply every
     * part carries its range; in the 0xB002 event a part that is not needed carries none.
     */
    public static byte[] dialPlan(Gateway g, boolean event) {
        String[] dp = g.state.first("dialplan");
        String egw = g.state.value("egwnum", "");
        Body b = new Body().u8(1);
        if ("userdefine".equalsIgnoreCase(State.field(dp, 0, "")))
            return b.u8(2).text(State.field(dp, 1, "")).text(State.field(dp, 2, "")).text(egw).build();
        b.u8(1);
        for (String part : DIAL_PARTS) {
            int[] r = range(dp, part);
            b.u8(r != null ? 1 : 2);
            if (r == null && event) continue;
            int from = r == null ? 0 : r[0], to = r == null ? 0 : r[1];
            if (part.equals("house")) b.u16(from).u16(to); else b.u8(from).u8(to);
        }
        return b.text(egw).build();
    }

    static int[] range(String[] dp, String part) {
        for (int i = 1; dp != null && i < dp.length; i++) {
            String[] kv = dp[i].split("=", 2);
            if (kv.length < 2 || !kv[0].strip().equalsIgnoreCase(part)) continue;
            String[] ft = kv[1].split("-", 2);
            int from = Integer.parseInt(ft[0].strip());
            return new int[] {from, ft.length > 1 ? Integer.parseInt(ft[1].strip()) : from};
        }
        return null;
    }

    static void need(String[] a, int n, String usage) {
        if (a.length < n) throw new IllegalArgumentException("usage: " + usage);
    }

    static String arg(String[] a, int i) { return i < a.length ? a[i] : ""; }

    static String rest(String[] a, int from) { return String.join(" ", Arrays.copyOfRange(a, from, a.length)); }

    static byte[] hex(String s) {
        s = s.replaceAll("\\s", "");
        if (s.length() % 2 != 0) throw new IllegalArgumentException("odd number of hex digits");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
