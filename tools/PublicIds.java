/*
 * Three passes share two maps keyed by resource type. The regex over R.java fills ids (R name to
 * an eight-digit hex id). The walk over res/ fills defined (R name to the name as written in the
 * files). The output loop joins the two, so a non-id entry is pinned only where res/ has the same
 * type and R name. The arguments must come in the order R.java, res folder, output folder.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: pins every resource id to the value in the tracked R.java.
 * Writes public.xml (each R.id, plus each other resource that res/ defines) and ids.xml
 * into the given values folder, which aapt reads as a second -S folder.
 * Usage: java tools/PublicIds.java R.java resDir outValuesDir
 */
public class PublicIds {

	public static void main(String[] args) throws Exception {
		String r = Files.readString(new File(args[0]).toPath(), StandardCharsets.UTF_8);
		Map<String, Map<String, String>> ids = new LinkedHashMap<>();
		// One pattern matches both an inner class header and an int constant; whichever group is
		// set tells which matched, and each constant is filed under the most recent class name
		// seen.
		Matcher m = Pattern.compile("class (\\w+) \\{|static final int (\\w+) = (0x[0-9a-fA-F]+|\\d+);").matcher(r);
		String type = null;
		while (m.find()) {
			if (m.group(1) != null) {
				type = m.group(1);
				continue;
			}
			String v = m.group(3);
			// Decimal and hex values come out in one form, e.g. 2131230720 becomes 0x7f080000.
			long value = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
			ids.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(2), String.format("0x%08x", value));
		}
		// resources res/ defines: type -> (R name -> name in the files)
		Map<String, Map<String, String>> defined = new LinkedHashMap<>();
		File res = new File(args[1]);
		Pattern values = Pattern.compile("<(string|color|dimen|style|string-array|integer-array|array|bool|integer|attr|item)\\s[^>]*?name=\"([^\"]+)\"([^>]*)>");
		Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
		File[] dirs = res.listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				// Qualifiers are dropped, so values-v21 counts as values and drawable-hdpi as
				// drawable.
				String folder = dir.getName().split("-")[0];
				File[] files = dir.listFiles();
				if (files == null)
					continue;
				for (File f : files) {
					if (folder.equals("values")) {
						Matcher vm = values.matcher(Files.readString(f.toPath(), StandardCharsets.UTF_8));
						while (vm.find()) {
							String t = vm.group(1);
							// Both array kinds share the R type array.
							if (t.equals("string-array") || t.equals("integer-array"))
								t = "array";
							// An item counts only when it has a type attribute, such as type="id",
							// which gives its R type.
							if (t.equals("item")) {
								Matcher tm = itemType.matcher(vm.group(0));
								if (!tm.find())
									continue; // an item inside a style or array
								t = tm.group(1);
							}
							String name = vm.group(2);
							// R field names have underscores for dots, so style Theme.App is found
							// as Theme_App while public.xml keeps the dotted name.
							defined.computeIfAbsent(t, k -> new TreeMap<>()).put(name.replace('.', '_'), name);
						}
					} else {
						String name = f.getName();
						// Everything from the first dot is cut, so icon.9.png gives icon.
						int dot = name.indexOf('.');
						if (dot > 0)
							name = name.substring(0, dot);
						defined.computeIfAbsent(folder, k -> new TreeMap<>()).put(name, name);
					}
				}
			}
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, Map<String, String>> e : ids.entrySet()) {
			String t = e.getKey();
			// Styleable constants are indices into attribute arrays, not resource ids, so they are
			// not pinned.
			if (t.equals("styleable"))
				continue;
			Map<String, String> have = defined.getOrDefault(t, Map.of());
			for (Map.Entry<String, String> id : e.getValue().entrySet()) {
				String name = have.get(id.getKey());
				// Every R.id is declared in ids.xml and pinned by its R name, even when no file in
				// res/ defines it.
				if (t.equals("id")) {
					name = id.getKey();
					idx.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
				}
				if (name != null)
					pub.append("    <public type=\"").append(t).append("\" name=\"").append(name)
							.append("\" id=\"").append(id.getValue()).append("\"/>\n");
			}
		}
		File out = new File(args[2]);
		out.mkdirs();
		Files.writeString(new File(out, "public.xml").toPath(), pub.append("</resources>\n"), StandardCharsets.UTF_8);
		Files.writeString(new File(out, "ids.xml").toPath(), idx.append("</resources>\n"), StandardCharsets.UTF_8);
	}
}
