// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// ZwaveArea: the Z-Wave requests a panel carries in 0x9018, answered in 0x9019 (scene, profile and device lists, set
// command, apply profile). Every inner message starts with its 2-byte type. Kinds read
// (see gateway.data): zwscene, zwscenecurrent, zwprofile, zwprofilecurrent, zwdevice.
// The DO outputs (0x1018, 0x1016) are SecuritySettingsArea's.
package gateway;

import java.util.List;

public class ZwaveArea {
    static final int GET_SCENE_INFO = 0x0001, GET_PROFILE_INFO = 0x0002, GET_SCENE_DEVICES = 0x0003, GET_DEVICE_BY_TYPE = 0x0004;
    static final int SET_CMD = 0xA001, APPLY_PROFILE = 0xA002;
    static final int NOTIFY_DEVICE_STATUS = 0xD001, NOTIFY_PROFILE_CHANGE = 0xD002;

    static void install(Gateway g) {
        g.on(0x9018, ZwaveArea::zwave);
    }

    static void zwave(Gateway g, Conn c, Frame f) throws java.io.IOException {
        Body.Reader r = f.reader();
        int type = r.u16();
        switch (type) {
            case GET_SCENE_INFO: {
                var scenes = g.state.list("zwscene");
                Body b = new Body().u16(0x5001).u8(scenes.size()).u8(g.state.number("zwscenecurrent", 0));
                for (String[] s : scenes)
                    b.u8(State.num(s, 0, 0)).text(State.field(s, 1, "")).text(State.field(s, 2, ""));
                c.reply(0x9019, b.build());
                break;
            }
            case GET_PROFILE_INFO:
                c.reply(0x9019, profiles(g, 0x5002));
                break;
            case GET_SCENE_DEVICES: {
                int scene = r.u8();
                c.reply(0x9019, devices(g, 0x5003, scene, 4));
                break;
            }
            case GET_DEVICE_BY_TYPE: {
                int t = r.u8();
                c.reply(0x9019, devices(g, 0x5004, t, 1));
                break;
            }
            case SET_CMD: {
                String id = r.text(), command = r.text();
                String[] d = g.state.get("zwdevice", id);
                if (d == null) { System.out.println("gateway:    no Z-Wave device " + id + ", no status"); return; }
                String value = apply(State.num(d, 1, 0), State.field(d, 3, ""), command);
                g.state.setField("zwdevice", id, 3, value);
                g.send(0x9019, status(g.state.get("zwdevice", id)));
                break;
            }
            case APPLY_PROFILE: {
                int id = r.u8();
                String[] p = g.state.get("zwprofile", String.valueOf(id));
                if (p == null) { System.out.println("gateway:    no profile " + id); return; }
                g.state.set("zwprofilecurrent", String.valueOf(id));
                g.send(0x9019, profiles(g, NOTIFY_PROFILE_CHANGE));
                int mode = State.num(p, 2, -1);
                if (mode >= 0 && mode <= 5) {
                    g.state.setMode(mode);
                    g.send(0x9002, g.build("modebody"));
                }
                break;
            }
            default:
                System.out.printf("gateway:    unknown Z-Wave message 0x%04X%n", type);
        }
    }

    /** Profile list: type, count, current profile id, per profile id, nameLen name. */
    static byte[] profiles(Gateway g, int type) {
        var profiles = g.state.list("zwprofile");
        Body b = new Body().u16(type).u8(profiles.size()).u8(g.state.number("zwprofilecurrent", 0));
        for (String[] p : profiles) b.u8(State.num(p, 0, 0)).text(State.field(p, 1, ""));
        return b.build();
    }

    /** Device list: type, scene or type id, count, per device idLen id, type, nameLen name, valueLen value. */
    static byte[] devices(Gateway g, int type, int key, int field) {
        List<String[]> list = g.state.list("zwdevice").stream().filter(d -> State.num(d, field, -1) == key).toList();
        Body b = new Body().u16(type).u8(key).u8(list.size());
        for (String[] d : list)
            b.text(State.field(d, 0, "")).u8(State.num(d, 1, 0)).text(State.field(d, 2, "")).text(State.field(d, 3, ""));
        return b.build();
    }

    /** Device status: type, scene id, count 1, idLen id, type, nameLen name, valueLen value. */
    static byte[] status(String[] d) {
        return new Body().u16(NOTIFY_DEVICE_STATUS).u8(State.num(d, 4, 0)).u8(1).text(State.field(d, 0, ""))
                .u8(State.num(d, 1, 0)).text(State.field(d, 2, "")).text(State.field(d, 3, "")).build();
    }

    /** The device's value after a set command, as the device reports it. */
    static String apply(int type, String value, String command) {
        switch (type) {
            case 3: // curtain: open, close, stop
                return command.equals("open") ? "on" : command.equals("close") ? "off" : value;
            case 5: case 6: case 11: // TV, DVD, sound: power toggles; other keys leave the value
                return command.equals("power") ? (value.contains("on") ? "off" : "on") : value;
            case 7: { // air conditioner: power in 3 characters ("on " or "off"), temperature, ",", cold|warm
                String[] v = {value.substring(0, 3), value.substring(3, 5), value.substring(6)};
                if (command.equals("power")) return (v[0].equals("off") ? "on " : "off") + v[1] + "," + v[2];
                String[] m = command.split(",");
                return v[0] + (m.length > 1 ? m[1] : v[1]) + "," + m[0];
            }
            default: // light, dimmer, DO and the rest take the command as their value
                return command;
        }
    }
}
