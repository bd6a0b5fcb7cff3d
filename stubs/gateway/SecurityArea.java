// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// SecurityArea: registers its request handlers with g.on(type, handler) and its control events with g.onEvent(name, handler);
// its data lines go under "# --- SecurityArea ---" in gateway.data. Installed by Gateway after Panel, so it may replace
// a Panel handler, event or body provider (g.provide).
// Answers the security screens: zone health (0x1007), the zones (0x1009), alarm history (0x100E), clear alarm sound
// (0x101D), and records the panel's urgent alarm (0x901A). Set mode (0x1008) and the password check (0x101A) are Panel's;
// mode 0 and clear alarm sound relieve the alarms. Kinds read here: zone (field 4: health 1 works, 2 broken; missing: 1),
// zonemode, zonedelay, alarmhistory, siren, urgent.
package gateway;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class SecurityArea {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    static void install(Gateway g) {
        // 0x5007: 1 when every zone works, else 2 and the ids of the broken zones
        g.on(0x1007, (gw, c, f) -> {
            Body broken = new Body();
            for (String[] z : gw.state.list("zone")) if (State.num(z, 4, 1) == 2) broken.u8(State.num(z, 0, 0));
            c.reply(0x5007, broken.size() == 0 ? new Body().u8(1).build() : new Body().u8(2).bytes(broken.build()).build());
        });
        g.on(0x1009, (gw, c, f) -> c.reply(0x5009, gw.build("modebody")));
        g.on(0x100E, (gw, c, f) -> {
            String range = f.reader().text();
            c.reply(0x500E, new Body().text(range).text16(String.join("\n", history(gw, range))).build());
        });
        g.on(0x101D, (gw, c, f) -> {
            gw.state.set("siren", "0");
            c.reply(0x501D, new Body().u8(1).build());
            relieve(gw);
        });
        g.on(0x901A, (gw, c, f) -> {
            gw.state.put("alarmhistory", LocalDateTime.now().format(Panel.TIME), "0", "urgent alarm from room " + c.room);
            gw.state.set("siren", "1");
            System.out.println("gateway:    urgent alarm from room " + c.room + " recorded");
        });

        // Panel's alarm event, plus an alarm history record and the siren for an alarm
        g.onEvent("alarm", (gw, a) -> {
            Panel.need(a, 1, "alarm <zone> [status 1=normal 2=alarm 3=inactive]");
            int status = a.length > 1 ? Integer.parseInt(a[1]) : 2;
            alarm(gw, a[0], status);
            if (status == 2) {
                String[] z = gw.state.get("zone", a[0]);
                gw.state.put("alarmhistory", LocalDateTime.now().format(Panel.TIME), a[0],
                        (z == null ? "urgent" : State.field(z, 1, "zone " + a[0])) + " alarm");
                gw.state.set("siren", "1");
            }
            return "ok";
        });
    }

    /** Sets the zone's alarm status (zone 0: the urgent alarm) and tells the panels with 0x9001. */
    static void alarm(Gateway g, String zone, int status) {
        if (zone.equals("0")) g.state.set("urgent", String.valueOf(status));
        else g.state.setField("zone", zone, 3, String.valueOf(status));
        g.send(0x9001, new Body().u8(1).u8(Integer.parseInt(zone)).u8(status).build());
    }

    /** The user relieved the alarms: each zone in alarm, and the urgent alarm, goes back to normal. */
    static void relieve(Gateway g) {
        for (String[] z : g.state.list("zone")) if (State.num(z, 3, 1) == 2) alarm(g, z[0], 1);
        if (g.state.number("urgent", 1) != 1) alarm(g, "0", 1);
    }

    /** The records whose day lies in "yyyy.MM.dd yyyy.MM.dd" (both days included), one line each: time, zone, text. */
    static List<String> history(Gateway g, String range) {
        String[] d = range.strip().split("\\s+");
        LocalDate from = LocalDate.parse(d[0], DAY), to = LocalDate.parse(d.length > 1 ? d[1] : d[0], DAY);
        List<String> lines = new ArrayList<>();
        for (String[] r : g.state.list("alarmhistory")) {
            LocalDate day = LocalDateTime.parse(State.field(r, 0, ""), Panel.TIME).toLocalDate();
            if (!day.isBefore(from) && !day.isAfter(to))
                lines.add(State.field(r, 0, "") + "  zone " + State.field(r, 1, "0") + "  " + State.field(r, 2, ""));
        }
        return lines;
    }
}
