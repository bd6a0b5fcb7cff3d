// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// SecuritySettingsArea: what the panel's security settings send: the security password (0x1019), the detect points
// (0x100A, 0x100B; the 0x1009 query is SecurityArea's), ring groups (0x1020/0x1021), call-out options and numbers (0x3006-0x3009), DO outputs
// (0x1018/0x1016), alarm linkage (0x101B/0x101C), cards (0x1003-0x1005) and door speaker volumes (0x1022/0x1023).
// Every reply is computed from State; set commands change it. Kinds read and written (see gateway.data):
// securitypassword, zone, zonemode, zonedelay, do, linkage, card, cardadd, ringgroup, ringmodel, callout, calloutoption, doorvolume.
// The card-swiped event is Panel's "card" event.
package gateway;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SecuritySettingsArea {
    static void install(Gateway g) {
        g.on(0x1019, SecuritySettingsArea::changePassword);
        g.on(0x100A, SecuritySettingsArea::setDetectPoint);
        g.on(0x100B, SecuritySettingsArea::updateMode);
        g.on(0x1020, (gw, c, f) -> c.reply(0x5020, ringGroups(gw)));
        g.on(0x1021, SecuritySettingsArea::setRingGroups);
        g.on(0x3006, (gw, c, f) -> {
            int type = f.reader().u8();
            c.reply(0x7006, new Body().u8(type).u8(State.num(line(gw, "calloutoption", type), 1, 2)).build());
        });
        g.on(0x3007, (gw, c, f) -> {
            Body.Reader r = f.reader();
            int type = r.u8(), option = r.u8();
            boolean ok = (type == 1 || type == 2) && (option == 1 || option == 2);
            if (ok) gw.state.replace("calloutoption", String.valueOf(type), String.valueOf(option));
            c.reply(0x7007, new Body().u8(type).u8(option).u8(ok ? 1 : 2).build());
        });
        // 0x3008: call-out type (1 alarm, 2 stay-out, 3 alarm admin); a request without it is refused
        g.on(0x3008, (gw, c, f) -> c.reply(0x7008, f.body.length == 1 ? callOutNumbers(gw) : new Body().u8(2).build()));
        g.on(0x3009, SecuritySettingsArea::setCallOutNumber);
        g.on(0x1018, (gw, c, f) -> c.reply(0x5018, outputs(gw)));
        g.on(0x1016, SecuritySettingsArea::controlOutput);
        g.on(0x101B, (gw, c, f) -> c.reply(0x501B, linkages(gw)));
        g.on(0x101C, SecuritySettingsArea::editLinkage);
        g.on(0x1003, (gw, c, f) -> c.reply(0x5003, cards(gw)));
        g.on(0x1004, (gw, c, f) -> {
            int action = f.reader().u8();
            boolean ok = action == 1 || action == 2;
            if (ok) gw.state.set("cardadd", String.valueOf(action));
            c.reply(0x5004, new Body().u8(action).u8(ok ? 1 : 2).build());
        });
        g.on(0x1005, SecuritySettingsArea::editCard);
        g.on(0x1023, (gw, c, f) -> {
            int door = f.reader().u8();
            String[] v = gw.state.get("doorvolume", String.valueOf(door));
            c.reply(0x5023, v == null ? new Body().u8(0).u8(0).build() : new Body().u8(door).u8(State.num(v, 1, 0)).build());
        });
        g.on(0x1022, (gw, c, f) -> {
            Body.Reader r = f.reader();
            int door = r.u8(), volume = r.u8();
            boolean ok = (door == 1 || door == 2) && volume <= 9;
            if (ok) gw.state.replace("doorvolume", String.valueOf(door), String.valueOf(volume));
            c.reply(0x5022, new Body().u8(door).u8(ok ? 1 : 2).build());
        });
    }

    /** 0x1019: old password, new password. Reply 1, or 2 and reason 1 (wrong old password). */
    static void changePassword(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        String old = r.text(), pwd = r.text();
        if (!old.equals(g.state.value("securitypassword", ""))) {
            System.out.println("gateway:    security password change refused (wrong old password)");
            c.reply(0x5019, new Body().u8(2).u8(1).build());
            return;
        }
        g.state.set("securitypassword", pwd);
        c.reply(0x5019, new Body().u8(1).build());
    }

    /** 0x100A: mode, zone, subtype 1 setting / 2 name / 3 attribute (one byte or a text) / 4 delay time (2 bytes); the reply echoes it with the result. */
    static void setDetectPoint(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        int mode = r.u8(), zone = r.u8(), sub = r.u8();
        Body b = new Body().u8(mode).u8(zone).u8(sub);
        String id = String.valueOf(zone);
        boolean known = g.state.get("zone", id) != null;
        switch (sub) {
            case 1, 3 -> {
                int v = r.u8();
                if (known) setZoneMode(g, mode, id, sub == 1 ? 2 : 3, String.valueOf(v));
                b.u8(v);
            }
            case 2 -> {
                String name = r.text();
                if (known) g.state.setField("zone", id, 1, name);
                b.text(name);
            }
            case 4 -> {
                int delay = r.u16();
                known = true; // one exit delay for all zones
                g.state.set("zonedelay", String.valueOf(delay));
                b.u16(delay);
            }
            default -> known = false;
        }
        c.reply(0x500A, b.u8(known ? 1 : 2).build());
    }

    /** 0x100B: mode, count, per zone id, name, type, setting, attribute, delay switch. Reply mode, 1; then the mode event with the new state. */
    static void updateMode(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        int mode = r.u8(), n = r.u8();
        if (mode > 5) { c.reply(0x500B, new Body().u8(mode).u8(2).build()); return; }
        for (int i = 0; i < n; i++) {
            String id = String.valueOf(r.u8()), name = r.text();
            int type = r.u8(), setting = r.u8(), attribute = r.u8(), delay = r.u8();
            if (g.state.get("zone", id) == null) continue;
            g.state.setField("zone", id, 1, name);
            g.state.setField("zone", id, 2, String.valueOf(type));
            setZoneMode(g, mode, id, 2, String.valueOf(setting));
            setZoneMode(g, mode, id, 3, String.valueOf(attribute));
            setZoneMode(g, mode, id, 4, String.valueOf(delay));
        }
        c.reply(0x500B, new Body().u8(mode).u8(1).build());
        g.send(0x9002, g.build("modebody"));
    }

    /** Sets one field of the zonemode line for mode and zone, adding the line (1|1|1) if there is none. */
    static void setZoneMode(Gateway g, int mode, String zone, int index, String value) {
        synchronized (g.state) {
            String[] line = null;
            for (String[] x : g.state.list("zonemode"))
                if (State.num(x, 0, -1) == mode && State.field(x, 1, "").equals(zone)) line = x;
            if (line == null || line.length < 5) {
                String[] old = line;
                line = new String[] {String.valueOf(mode), zone, State.field(old, 2, "1"), State.field(old, 3, "1"), State.field(old, 4, "1")};
                if (old != null) g.state.data.get("zonemode").remove(old);
                g.state.put("zonemode", line);
            }
            line[index] = value;
        }
    }

    /** 0x5020: 1, count, per member name, number, toggle (1 rings, 2 not). */
    static byte[] ringGroups(Gateway g) {
        List<String[]> l = g.state.list("ringgroup");
        Body b = new Body().u8(1).u8(l.size());
        for (String[] x : l) b.text(State.field(x, 1, "")).u8(State.num(x, 0, 0)).u8(State.num(x, 2, 2));
        return b.build();
    }

    /** 0x1021: group (the ring model, kept as ringmodel), count, per member number, toggle. */
    static void setRingGroups(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        g.state.set("ringmodel", String.valueOf(r.u8()));
        int n = r.u8();
        for (int i = 0; i < n; i++) {
            String number = String.valueOf(r.u8());
            int toggle = r.u8();
            g.state.setField("ringgroup", number, 2, String.valueOf(toggle == 1 ? 1 : 2));
        }
        c.reply(0x5021, new Body().u8(1).build());
    }

    /** 0x7008: 1, then the alarm (1), stay-out (2) and alarm admin (3) groups: type (but for the first), count, per number index, number. */
    static byte[] callOutNumbers(Gateway g) {
        Body b = new Body().u8(1);
        for (int type = 1; type <= 3; type++) {
            final String t = String.valueOf(type);
            List<String[]> l = new ArrayList<>(g.state.list("callout").stream().filter(x -> State.field(x, 0, "").equals(t)).toList());
            l.sort(Comparator.comparingInt(x -> State.num(x, 1, 0)));
            if (type > 1) b.u8(type);
            b.u8(l.size());
            for (String[] x : l) b.u8(State.num(x, 1, 0)).text(State.field(x, 2, ""));
        }
        return b.build();
    }

    /** 0x3009: type, index, number (an empty one clears the slot). Reply 1 (2 for an unknown type or index). */
    static void setCallOutNumber(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        int type = r.u8(), index = r.u8();
        String number = r.text();
        boolean ok = type >= 1 && type <= 3 && index >= 1 && index <= 3;
        if (ok) {
            synchronized (g.state) {
                String[] line = {String.valueOf(type), String.valueOf(index), number};
                List<String[]> l = g.state.data.computeIfAbsent("callout", k -> new ArrayList<>());
                int at = -1;
                for (int i = 0; i < l.size(); i++)
                    if (State.num(l.get(i), 0, 0) == type && State.num(l.get(i), 1, 0) == index) at = i;
                if (number.isEmpty()) { if (at >= 0) l.remove(at); }
                else if (at >= 0) l.set(at, line); else l.add(line);
            }
        }
        c.reply(0x7009, new Body().u8(ok ? 1 : 2).build());
    }

    /** 0x5018: count, per DO id, name, type (1 normal, 2 pulse), pulse delay, status. */
    static byte[] outputs(Gateway g) {
        List<String[]> l = g.state.list("do");
        Body b = new Body().u8(l.size());
        for (String[] d : l)
            b.u8(State.num(d, 0, 0)).text(State.field(d, 1, "")).u8(State.num(d, 2, 1)).u8(State.num(d, 3, 1)).u8(State.num(d, 4, 2));
        return b.build();
    }

    /** 0x1016: DO id, subtype 1 name / 2 type / 3 pulse delay / 25 type and name. The reply echoes it with the result. */
    static void controlOutput(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        int id = r.u8(), sub = r.u8();
        String key = String.valueOf(id);
        boolean ok = g.state.get("do", key) != null;
        Body b = new Body().u8(id).u8(sub);
        switch (sub) {
            case 1 -> {
                String name = r.text();
                if (ok) g.state.setField("do", key, 1, name);
                b.text(name);
            }
            case 2, 3 -> {
                int v = r.u8();
                ok &= sub == 2 ? v == 1 || v == 2 : v >= 1 && v <= 5;
                if (ok) g.state.setField("do", key, sub, String.valueOf(v));
                b.u8(v);
            }
            case 25 -> {
                int type = r.u8();
                String name = r.text();
                ok &= type == 1 || type == 2;
                if (ok) { g.state.setField("do", key, 2, String.valueOf(type)); g.state.setField("do", key, 1, name); }
                b.u8(type).text(name);
            }
            default -> ok = false;
        }
        c.reply(0x5016, b.u8(ok ? 1 : 2).build());
    }

    /** 0x501B: count, per linkage zone id, gear type (1 DO, 2 camera), DO or camera id, action (1 on, 2 off). */
    static byte[] linkages(Gateway g) {
        List<String[]> l = g.state.list("linkage");
        Body b = new Body().u8(l.size());
        for (String[] x : l) b.u8(State.num(x, 0, 0)).u8(State.num(x, 1, 1)).u8(State.num(x, 2, 0)).u8(State.num(x, 3, 1));
        return b.build();
    }

    /** 0x101C: 1 add (zone, gear, id, action) or 2 delete (zone, gear, id). The reply echoes it with the result. */
    static void editLinkage(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        int op = r.u8(), zone = r.u8(), gear = r.u8(), id = r.u8();
        Body b = new Body().u8(op).u8(zone).u8(gear).u8(id);
        boolean ok;
        synchronized (g.state) {
            List<String[]> l = g.state.data.computeIfAbsent("linkage", k -> new ArrayList<>());
            int at = -1;
            for (int i = 0; i < l.size(); i++)
                if (State.num(l.get(i), 0, -1) == zone && State.num(l.get(i), 1, -1) == gear && State.num(l.get(i), 2, -1) == id) at = i;
            if (op == 1) {
                int action = r.u8();
                b.u8(action);
                ok = at < 0 && l.size() < 32; // one linkage per zone and output
                if (ok) l.add(new String[] {String.valueOf(zone), String.valueOf(gear), String.valueOf(id), String.valueOf(action)});
            } else {
                ok = op == 2 && at >= 0;
                if (ok) l.remove(at);
            }
        }
        c.reply(0x501C, b.u8(ok ? 1 : 2).build());
    }

    /** 0x5003: count, per card id, name, attribute (1 normal, 2 security, 3 admin), status (1 available, 2 lost). */
    static byte[] cards(Gateway g) {
        List<String[]> l = g.state.list("card");
        Body b = new Body().u8(l.size());
        for (String[] x : l) b.text(State.field(x, 0, "")).text(State.field(x, 1, "")).u8(State.num(x, 2, 1)).u8(State.num(x, 3, 1));
        return b.build();
    }

    /** 0x1005: id, name, attribute, status. The reply echoes it with the result (2 for an unknown card). */
    static void editCard(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        String id = r.text(), name = r.text();
        int attribute = r.u8(), status = r.u8();
        boolean ok = g.state.get("card", id) != null && attribute >= 1 && attribute <= 3 && (status == 1 || status == 2);
        if (ok) g.state.replace("card", id, name, String.valueOf(attribute), String.valueOf(status));
        c.reply(0x5005, new Body().text(id).text(name).u8(attribute).u8(status).u8(ok ? 1 : 2).build());
    }

    static String[] line(Gateway g, String kind, int key) { return g.state.get(kind, String.valueOf(key)); }
}
