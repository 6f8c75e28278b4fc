/*
 * Stand-in server: one request as a method or page sees it (SOAP params and MySoapHeader, or the
 * page's query and form fields), plus the helpers that build the replies: {"data":[...]} JSON and
 * plain HTML pages. "{base}" in a reply becomes http://127.0.0.1:<port> of this server.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final StandInServer server;
	private final Map<String, String> params;
	private final Map<String, String> header;
	private final String host;
	private final String path;

	Call(StandInServer server, Map<String, String> params, Map<String, String> header, String host, String path) {
		this.server = server;
		this.params = params;
		this.header = header;
		this.host = host;
		this.path = path;
	}

	/** A parameter (SOAP body child, or query/form field of a page); "" when absent. */
	public String param(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** A parameter as int; 0 when absent or not a number. */
	public int intParam(String key) {
		return Store.toInt(param(key));
	}

	/** A MySoapHeader child (strKey, strValue, strJson, strOs, strUid, lat, lng, address); "" when absent. */
	public String header(String key) {
		String v = header.get(key);
		return v == null ? "" : v;
	}

	/** The device id: header strUid; for a page the imei the web view appends. */
	public String device() {
		String d = header("strUid");
		return d.isEmpty() ? param("imei") : d;
	}

	/** The Host the request was sent to (lower case, no port). */
	public String host() {
		return host;
	}

	/** The request path as sent. */
	public String path() {
		return path;
	}

	public StandInServer server() {
		return server;
	}

	public Store store() {
		return server.store();
	}

	/** http://127.0.0.1:<port> */
	public String base() {
		return server.base();
	}

	/** The text with "{base}" made this server's address. */
	public String url(String s) {
		return s == null ? null : s.replace("{base}", base());
	}

	/** {"data":[rows...]} */
	public String data(List<? extends Map<String, Object>> rows) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("data", rows);
		return url(GSON.toJson(m));
	}

	/** {"data":[{"status":"..."}]} */
	public String status(String status) {
		return data(Collections.singletonList(row("status", status)));
	}

	/** {"data":[{"status":"DataIsNull"}]}: the client's "no data". */
	public String dataIsNull() {
		return status("DataIsNull");
	}

	/** Rows of a 1-based page (a page below 1 is page 1); empty past the end. */
	public <T> List<T> page(List<T> rows, int currPage, int size) {
		int from = (Math.max(currPage, 1) - 1) * size;
		if (from >= rows.size())
			return new ArrayList<T>();
		return new ArrayList<T>(rows.subList(from, Math.min(from + size, rows.size())));
	}

	/** A row from key, value pairs, in that order. */
	public static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			m.put((String) keyValues[i], keyValues[i + 1]);
		return m;
	}

	/** A copy of the row with only the keys given (those it has), in that order. */
	public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			if (row.containsKey(k))
				m.put(k, row.get(k));
		}
		return m;
	}

	/** pick() over every row. */
	public static List<Map<String, Object>> pickAll(List<Map<String, Object>> rows, String... keys) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows)
			l.add(pick(row, keys));
		return l;
	}

	/** Text escaped for XML/HTML. */
	public static String esc(Object v) {
		return Store.text(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A plain mobile page; title is escaped, body is HTML as given. */
	public static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}
}
