/* Part of the backend stand-in (see BackendServer): reads a multipart/form-data body into
 * parameters; a file part is saved in the upload folder and its parameter is the file's path. */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class Multipart {
	private static final AtomicInteger SEQ = new AtomicInteger();

	private Multipart() {
	}

	static void parse(byte[] body, String contentType, File uploadDir, Map<String, String> into) throws IOException {
		String boundary = null;
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipCrlf(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd >= 0 && headerEnd < end) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				int dataStart = headerEnd + 4;
				String name = attr(headers, "name");
				String filename = attr(headers, "filename");
				if (name != null) {
					if (filename != null) {
						String safe = filename.replaceAll("[^A-Za-z0-9._-]", "_");
						File f = new File(uploadDir, SEQ.incrementAndGet() + "_" + safe);
						byte[] data = new byte[end - dataStart];
						System.arraycopy(body, dataStart, data, 0, data.length);
						Files.write(f.toPath(), data);
						f.deleteOnExit();
						into.put(name, f.getAbsolutePath());
					} else {
						into.put(name, new String(body, dataStart, end - dataStart, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String p : line.split(";")) {
				p = p.trim();
				if (p.startsWith(key + "=")) {
					return p.substring(key.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int skipCrlf(byte[] b, int i) {
		if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
			return i + 2;
		}
		return i;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
