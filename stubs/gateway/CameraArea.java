// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// CameraArea: the gateway's network cameras (IP cameras, DVRs and NVRs). The camera query 0x1011 answers from the
// "camera" lines of gateway.data (under "# --- CameraArea ---"); add 0x1012 and edit/delete 0x1013 change them.
// Device sync 0x1017 is Panel's.
package gateway;

import java.util.List;

public class CameraArea {
    static final String[] TYPES = {"IP", "DVR", "NVR"};
    static final int MAX_PER_TYPE = 16;

    static void install(Gateway g) {
        g.on(0x1011, (gw, c, f) -> c.reply(0x5011, query(gw)));
        g.on(0x1012, CameraArea::add);
        g.on(0x1013, CameraArea::edit);
    }

    /** 1 to 3 for IP, DVR and NVR; 0 for anything else. */
    static int type(String[] cam) {
        for (int t = 0; t < TYPES.length; t++) if (TYPES[t].equalsIgnoreCase(State.field(cam, 0, ""))) return t + 1;
        return 0;
    }

    static List<String[]> ofType(Gateway g, int type) {
        return g.state.list("camera").stream().filter(cam -> type(cam) == type).toList();
    }

    static String[] find(Gateway g, int type, int id) {
        for (String[] cam : ofType(g, type)) if (State.num(cam, 1, 0) == id) return cam;
        return null;
    }

    /**
     * 0x5011: status 1, the IP group (count, then per camera id, sub type, name, address, user, password), then
     * the DVR group and the NVR group, each as type (2, 3), count and cameras. The address is ip, or ip:port when
     * the port is not 80. Both typed groups always go, so the panel's counts follow the state.
     */
    static byte[] query(Gateway g) {
        Body b = new Body().u8(1);
        for (int type = 1; type <= 3; type++) {
            List<String[]> cams = ofType(g, type);
            if (type > 1) b.u8(type);
            b.u8(cams.size());
            for (String[] cam : cams) {
                String ip = State.field(cam, 3, ""), port = State.field(cam, 4, "80");
                b.u8(State.num(cam, 1, 0)).u8(0).text(State.field(cam, 2, ""))
                        .text(port.equals("80") ? ip : ip + ":" + port)
                        .text(State.field(cam, 5, "")).text(State.field(cam, 6, ""));
            }
        }
        return b.build();
    }

    /** 0x1012: type, name, ip, port, user, password. Reply status 1, the request's fields, result 1 added or 2 refused. */
    static void add(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        int type = r.u8();
        String name = r.text(), ip = r.text(), port = r.text(), user = r.text(), pwd = r.text();
        int id = 0;
        if (type >= 1 && type <= 3) {
            for (int i = 1; i <= MAX_PER_TYPE && id == 0; i++) if (find(g, type, i) == null) id = i;
        }
        if (id != 0) g.state.put("camera", TYPES[type - 1], String.valueOf(id), name, ip, port, user, pwd);
        else System.out.println("gateway:    camera add refused (type " + type + " unknown or full)");
        c.reply(0x5012, new Body().u8(1).u8(type).text(name).text(ip).text(port).text(user).text(pwd)
                .u8(id != 0 ? 1 : 2).build());
    }

    /**
     * 0x1013: type, id, then either 1 alone (delete, a 3-byte body) or an edit type (1 name, 2 address) and the
     * new text. Reply type, id, edit type, result 1 done or 2 refused (no such camera or edit type).
     */
    static void edit(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        int type = r.u8(), id = r.u8(), action = r.u8();
        String[] cam = find(g, type, id);
        boolean ok = cam != null;
        if (ok && r.remaining() == 0) {
            synchronized (g.state) { g.state.data.get("camera").remove(cam); }
        } else if (ok && (action == 1 || action == 2)) {
            String text = r.text();
            synchronized (g.state) { cam[action == 1 ? 2 : 3] = text; }
        } else {
            ok = false;
        }
        c.reply(0x5013, new Body().u8(type).u8(id).u8(action).u8(ok ? 1 : 2).build());
    }
}
