// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// MessageArea: the community messages. Kind read and written (see gateway.data):
//   msg <id 1-127>|<type 1 personal 2 community>|<status 1 unread 2 read>|<sender>|<yyyy-MM-dd HH:mm>|<title>
//       |<content 1 text 2 image>|<the text, or the image's path on the HTTP port (or a URL)>
// 0x3000 lists them (0x7000), 0x3001 deletes one or, with id 0, all (0x7001), 0x3002 sends one in packages of
// PACKAGE bytes (0x7002) and marks it read. The control event "message [text]" adds an unread message and
// announces it (0xB000); it replaces Panel's bare announcement.
package gateway;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

public class MessageArea {
    /** Content bytes per 0x7002 package. */
    static final int PACKAGE = 256;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void install(Gateway g) {
        g.on(0x3000, (gw, c, f) -> c.reply(0x7000, list(gw)));
        g.on(0x3001, (gw, c, f) -> {
            int id = f.reader().u8();
            boolean done = true;
            if (id == 0) gw.state.clear("msg");
            else done = gw.state.remove("msg", String.valueOf(id));
            // result 1, then 1 deleted or 2 no such message
            c.reply(0x7001, new Body().u8(1).u8(done ? 1 : 2).build());
        });
        g.on(0x3002, (gw, c, f) -> {
            int id = f.reader().u8();
            String[] m = gw.state.get("msg", String.valueOf(id));
            if (m == null) { c.reply(0x7002, new Body().u8(2).build()); return; }
            int kind = State.num(m, 6, 1);
            String content = State.field(m, 7, "");
            byte[] all = Body.utf8(kind == 2 ? gw.url(content) : content);
            int n = Math.max(1, (all.length + PACKAGE - 1) / PACKAGE);
            if (n > 127) throw new IllegalArgumentException("message " + id + " needs more than 127 packages");
            // each package: result 1, message id, content type, package count, package index (from 1), content bytes
            for (int i = 0; i < n; i++) {
                byte[] part = Arrays.copyOfRange(all, Math.min(all.length, i * PACKAGE), Math.min(all.length, (i + 1) * PACKAGE));
                c.reply(0x7002, new Body().u8(1).u8(id).u8(kind).u8(n).u8(i + 1).bytes(part).build());
            }
            gw.state.setField("msg", String.valueOf(id), 2, "2");
        });

        g.onEvent("message", (gw, a) -> {
            List<String[]> msgs = gw.state.list("msg");
            int id = msgs.stream().mapToInt(m -> State.num(m, 0, 0)).max().orElse(0) + 1;
            if (id > 127) throw new IllegalArgumentException("no free message id");
            String text = a.length == 0 ? "New message " + id : String.join(" ", a);
            String title = text;
            while (Body.utf8(title).length > 60) title = title.substring(0, title.length() - 1);
            gw.state.put("msg", String.valueOf(id), "2", "1", "0", LocalDateTime.now().format(DATE), title, "1", text);
            gw.send(0xB000, new byte[0]);
            return "ok message " + id;
        });
    }

    /** 0x7000: result 1, count, per message: id, type, status, sender, year (2 bytes), month, day, hour, minute, title. */
    static byte[] list(Gateway g) {
        List<String[]> msgs = g.state.list("msg");
        Body b = new Body().u8(1).u8(msgs.size());
        for (String[] m : msgs) {
            LocalDateTime d = LocalDateTime.parse(State.field(m, 4, "2000-01-01 00:00"), DATE);
            b.u8(State.num(m, 0, 0)).u8(State.num(m, 1, 2)).u8(State.num(m, 2, 1)).u8(State.num(m, 3, 0))
                    .u16(d.getYear()).u8(d.getMonthValue()).u8(d.getDayOfMonth()).u8(d.getHour()).u8(d.getMinute())
                    .text(State.field(m, 5, ""));
        }
        return b.build();
    }
}
