/*
 * Stand-in server: the state of one server instance. Each area's seed file seed/<area>.json (read
 * from the class path on first use) becomes a live map of plain maps and lists; the methods read
 * and change it. The server runs every method and page inside synchronized (store).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	// whole numbers stay Long, so they go out again as 7, not 7.0
	private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	private final Map<String, Map<String, Object>> areas = new HashMap<String, Map<String, Object>>();

	/** The live content of seed/<area>.json; an area without a seed file starts empty. */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, Object> seed(String area) {
		Map<String, Object> m = areas.get(area);
		if (m == null) {
			InputStream in = Store.class.getResourceAsStream("/seed/" + area + ".json");
			if (in == null) {
				m = new LinkedHashMap<String, Object>();
			} else {
				try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					m = GSON.fromJson(r, Map.class);
				} catch (IOException e) {
					throw new IllegalStateException("seed/" + area + ".json", e);
				}
			}
			areas.put(area, m);
		}
		return m;
	}

	/** The live list under key in the area's seed (made empty if absent): rows (maps) or plain values. */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> list(String area, String key) {
		Map<String, Object> m = seed(area);
		Object v = m.get(key);
		if (v == null) {
			v = new ArrayList<T>();
			m.put(key, v);
		}
		return (List<T>) v;
	}

	/** The first row whose key has the value (compared as text: 7, 7L and "7" match), or null. */
	public static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
		String v = text(value);
		for (Map<String, Object> row : rows) {
			if (text(row.get(key)).equals(v))
				return row;
		}
		return null;
	}

	/** Largest "id" in the rows plus one. */
	public static int nextId(List<Map<String, Object>> rows) {
		int max = 0;
		for (Map<String, Object> row : rows)
			max = Math.max(max, toInt(row.get("id")));
		return max + 1;
	}

	/** A value as text: null is "", whole numbers have no ".0". */
	public static String text(Object v) {
		if (v == null)
			return "";
		if (v instanceof Double && (Double) v == Math.rint((Double) v))
			return String.valueOf(((Double) v).longValue());
		return String.valueOf(v);
	}

	/** A value as int: numbers and numeric text; anything else is 0. */
	public static int toInt(Object v) {
		if (v instanceof Number)
			return ((Number) v).intValue();
		try {
			return (int) Double.parseDouble(text(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
