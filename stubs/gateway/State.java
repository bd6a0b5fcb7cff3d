// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// State: the gateway's data, loaded from gateway.data. Each line is "kind field|field|field"; lines starting
// with # are comments. Lines are kept per kind, in file order. Everything is generic so each area can keep
// its own kinds; only the security mode is also held as a typed value.
package gateway;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class State {
    /** kind -> lines (each line's fields). Synchronize on this State when using it directly. */
    public final Map<String, List<String[]>> data = new LinkedHashMap<>();
    /** Current security mode (0..5); use setMode to keep the "mode" line in step. */
    public volatile int mode;

    public static State load(Path file) throws IOException {
        return parse(Files.readAllLines(file, StandardCharsets.UTF_8));
    }

    public static State parse(List<String> lines) {
        State s = new State();
        for (String line : lines) {
            String t = line.strip();
            if (t.isEmpty() || t.startsWith("#")) continue;
            int sp = 0;
            while (sp < t.length() && !Character.isWhitespace(t.charAt(sp))) sp++;
            String rest = t.substring(sp).strip();
            String[] fields = rest.isEmpty() ? new String[0] : rest.split("\\|", -1);
            for (int i = 0; i < fields.length; i++) fields[i] = fields[i].strip();
            s.put(t.substring(0, sp), fields);
        }
        s.mode = s.number("mode", 0);
        return s;
    }

    /** A copy of the kind's lines (empty if none); the String[] lines themselves are shared. */
    public synchronized List<String[]> list(String kind) {
        return new ArrayList<>(data.getOrDefault(kind, List.of()));
    }

    public synchronized String[] first(String kind) {
        List<String[]> l = data.get(kind);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    /** The first line of the kind whose first field equals key, or null. */
    public synchronized String[] get(String kind, String key) {
        for (String[] f : data.getOrDefault(kind, List.of())) if (f.length > 0 && f[0].equals(key)) return f;
        return null;
    }

    /** The first field of the kind's first line, or def. */
    public String value(String kind, String def) { return field(first(kind), 0, def); }

    public int number(String kind, int def) { return num(first(kind), 0, def); }

    /** Appends a line. */
    public synchronized void put(String kind, String... fields) {
        data.computeIfAbsent(kind, k -> new ArrayList<>()).add(fields);
    }

    /** Replaces the line whose first field equals fields[0], or appends it. */
    public synchronized void replace(String kind, String... fields) {
        List<String[]> l = data.computeIfAbsent(kind, k -> new ArrayList<>());
        for (int i = 0; i < l.size(); i++)
            if (l.get(i).length > 0 && fields.length > 0 && l.get(i)[0].equals(fields[0])) { l.set(i, fields); return; }
        l.add(fields);
    }

    /** Makes this the only line of the kind. */
    public synchronized void set(String kind, String... fields) {
        List<String[]> l = new ArrayList<>();
        l.add(fields);
        data.put(kind, l);
    }

    /** Removes the lines whose first field equals key; true if any went. */
    public synchronized boolean remove(String kind, String key) {
        List<String[]> l = data.get(kind);
        return l != null && l.removeIf(f -> f.length > 0 && f[0].equals(key));
    }

    /** Sets field index of the line keyed by key (growing the line if needed); false if there is no such line. */
    public synchronized boolean setField(String kind, String key, int index, String value) {
        List<String[]> l = data.getOrDefault(kind, List.of());
        for (int i = 0; i < l.size(); i++) {
            String[] f = l.get(i);
            if (f.length == 0 || !f[0].equals(key)) continue;
            if (index >= f.length) {
                String[] g = java.util.Arrays.copyOf(f, index + 1);
                for (int j = f.length; j < g.length; j++) g[j] = "";
                l.set(i, f = g);
            }
            f[index] = value;
            return true;
        }
        return false;
    }

    public synchronized void clear(String kind) { data.remove(kind); }

    public synchronized Set<String> kinds() { return Set.copyOf(data.keySet()); }

    public synchronized void setMode(int m) {
        mode = m;
        set("mode", String.valueOf(m));
    }

    public static String field(String[] f, int i, String def) {
        return f == null || i >= f.length || f[i].isEmpty() ? def : f[i];
    }

    public static int num(String[] f, int i, int def) {
        try { return Integer.parseInt(field(f, i, String.valueOf(def))); } catch (NumberFormatException e) { return def; }
    }
}
