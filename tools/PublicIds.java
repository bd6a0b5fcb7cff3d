import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step before aapt: pins every resource that src/main/res holds to its id in R.java, by
 * writing res/values/public.xml, and declares the layouts' ids in res/values/ids.xml.
 * Usage: java tools/PublicIds.java RJAVA RESDIR
 */
public class PublicIds {
	public static void main(String[] args) throws IOException {
		Map<String, Map<String, String>> r = new TreeMap<>();
		String type = null;
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line);
			Matcher f = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(line);
			if (c.find() && !c.group(1).equals("R")) {
				type = c.group(1);
			} else if (f.find()) {
				r.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), f.group(2));
			}
		}
		Path res = Paths.get(args[1]);
		TreeSet<String> found = new TreeSet<>();
		TreeSet<String> ids = new TreeSet<>();
		Pattern value = Pattern.compile("<(string|color|dimen|bool|integer|style|string-array|integer-array|array|item type=\"(\\w+)\")\\s+name=\"([\\w.]+)\"");
		Pattern newId = Pattern.compile("@\\+id/(\\w+)");
		try (Stream<Path> files = Files.walk(res)) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				String dir = p.getParent().getFileName().toString().split("-")[0];
				String file = p.getFileName().toString();
				if (dir.equals("values")) {
					if (file.equals("public.xml") || file.equals("ids.xml")) {
						continue;
					}
					Matcher m = value.matcher(Files.readString(p));
					while (m.find()) {
						String t = m.group(2) != null ? m.group(2) : m.group(1).endsWith("array") ? "array" : m.group(1);
						found.add(t + " " + m.group(3));
					}
					continue;
				}
				found.add(dir + " " + file.substring(0, file.indexOf('.')));
				if (file.endsWith(".xml")) {
					Matcher m = newId.matcher(Files.readString(p));
					while (m.find()) {
						ids.add(m.group(1));
					}
				}
			}
		}
		for (String id : ids) {
			found.add("id " + id);
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by tools/PublicIds.java from R.java; do not edit. -->\n<resources>\n");
		boolean missing = false;
		for (String e : found) {
			String[] te = e.split(" ");
			String id = r.getOrDefault(te[0], Map.of()).get(te[1].replace('.', '_'));
			if (id == null) {
				System.err.println("not in R.java: " + te[0] + "/" + te[1]);
				missing = true;
				continue;
			}
			pub.append("    <public type=\"").append(te[0]).append("\" name=\"").append(te[1])
					.append("\" id=\"").append(id).append("\"/>\n");
		}
		StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by tools/PublicIds.java; do not edit. -->\n<resources>\n");
		for (String id : ids) {
			idx.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
		}
		write(res.resolve("values/public.xml"), pub.append("</resources>\n").toString());
		write(res.resolve("values/ids.xml"), idx.append("</resources>\n").toString());
		if (missing) {
			System.exit(1);
		}
	}

	private static void write(Path p, String text) throws IOException {
		if (!Files.exists(p) || !Files.readString(p).equals(text)) {
			Files.write(p, text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
