/* Part of the backend stand-in (see BackendServer): writes the small JSON replies
 * ({"ds":[rows]} and flat objects) without a JSON library. */
package backend;

import java.util.List;
import java.util.Map;

public final class Json {
	private Json() {
	}

	public static String ds(List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("{\"ds\":[");
		for (int i = 0; i < rows.size(); i++) {
			if (i > 0) sb.append(',');
			sb.append(object(rows.get(i)));
		}
		return sb.append("]}").toString();
	}

	public static String dsObjects(List<Map<String, Object>> rows) {
		StringBuilder sb = new StringBuilder("{\"ds\":[");
		for (int i = 0; i < rows.size(); i++) {
			if (i > 0) sb.append(',');
			sb.append(object(rows.get(i)));
		}
		return sb.append("]}").toString();
	}

	public static String object(Map<String, ?> row) {
		StringBuilder sb = new StringBuilder("{");
		boolean first = true;
		for (Map.Entry<String, ?> e : row.entrySet()) {
			if (!first) sb.append(',');
			first = false;
			sb.append(quote(e.getKey())).append(':');
			Object v = e.getValue();
			if (v instanceof Number || v instanceof Boolean) {
				sb.append(v);
			} else {
				sb.append(quote(v == null ? "" : v.toString()));
			}
		}
		return sb.append('}').toString();
	}

	public static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
