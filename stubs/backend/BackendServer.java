/* Stand-in for the app's backend (the business-card ASP.NET handlers on port 4666 and the PHP
 * API on port 9092, and the dialer's /mobile/... server on 2011), which no registry serves. A small
 * HTTP server (JDK com.sun.net.httpserver) listening on ports 4666, 9092 and 2011, with a route table (path -> Handler) and all
 * state in memory (CardStore). Other areas add their endpoints with route(...) from their own
 * classes. Point the app at it with MyConfig.setServer("http://127.0.0.1"). */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

	/** Answers one request: the form/query parameters in, the reply body out. */
	public interface Handler {
		String handle(Map<String, String> params) throws Exception;
	}

	/** A route's reply: body bytes with their content type. */
	public static final class Reply {
		public final String contentType;
		public final byte[] body;
		public final int status;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** Answers one request with raw bytes (files, pages). */
	public interface RawHandler {
		Reply handle(Map<String, String> params) throws Exception;
	}

	public static final int PORT_ASHX = 4666;
	public static final int PORT_API = 9092;
	/** The dialer's server (AppConstants.serverUrl), /mobile/... */
	public static final int PORT_DIALER = 2011;

	private final Map<String, RawHandler> routes = new ConcurrentHashMap<String, RawHandler>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final File uploadDir;

	/** The business-card data (accounts, profiles, messages, ads...). */
	public final CardStore cards = new CardStore();
	/** The dialer's data (accounts, balances, SMS...). */
	public final DialerStore dialer = new DialerStore();
	/** Products, trade categories and areas. */
	public final ProductStore products = new ProductStore();

	private BackendServer() throws IOException {
		uploadDir = Files.createTempDirectory("backend-uploads").toFile();
		uploadDir.deleteOnExit();
	}

	/** Starts the server on bindHost (e.g. "127.0.0.1"), ports 4666, 9092 and 2011. */
	public static BackendServer start(String bindHost) {
		try {
			BackendServer b = new BackendServer();
			CardRoutes.install(b);
			ProductRoutes.install(b);
			DialerRoutes.install(b);
			DialerAccountRoutes.install(b);
			DialerCallRoutes.install(b);
			DialerRechargeRoutes.install(b);
			for (int port : new int[] { PORT_ASHX, PORT_API, PORT_DIALER }) {
				HttpServer s = HttpServer.create(new InetSocketAddress(bindHost, port), 0);
				s.createContext("/", b::serve);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend-" + port);
					t.setDaemon(true);
					return t;
				}));
				s.start();
				b.servers.add(s);
			}
			return b;
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in cannot start on " + bindHost, e);
		}
	}

	public void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
	}

	/** A text route answered in UTF-8 (path such as "/sjmp_mian/sjmp_login.ashx"). */
	public void route(String path, Handler handler) {
		route(path, "text/plain; charset=utf-8", StandardCharsets.UTF_8, handler);
	}

	/** A text route answered in the given charset (e.g. GB2312 for api/version.php). */
	public void route(String path, String contentType, Charset charset, Handler handler) {
		routes.put(norm(path), params -> {
			String body = handler.handle(params);
			return new Reply(200, contentType, (body == null ? "" : body).getBytes(charset));
		});
	}

	public void routeRaw(String path, RawHandler handler) {
		routes.put(norm(path), handler);
	}

	/** Serves fixed bytes at path (pictures, pages, packages). */
	public void putFile(String path, String contentType, byte[] data) {
		final byte[] copy = data.clone();
		routes.put(norm(path), params -> new Reply(200, contentType, copy));
	}

	/** Adds an ad whose picture (PNG bytes) is served as Images/ad<n>.png; returns the ad id. */
	public int addAd(byte[] png, String weburl) {
		String name = "ad" + System.nanoTime() + ".png";
		putFile("/Images/" + name, "image/png", png);
		return cards.addAd(name, weburl);
	}

	/** Adds an ad with a picture URL (full, or a file name under Images/); returns the ad id. */
	public int addAd(String imgurl, String weburl) {
		return cards.addAd(imgurl, weburl);
	}

	/** The address of a path on the 4666 server, as the app sees it. */
	public String url(String path) {
		String host = servers.isEmpty() ? "127.0.0.1" : servers.get(0).getAddress().getHostString();
		return "http://" + host + ":" + PORT_ASHX + (path.startsWith("/") ? path : "/" + path);
	}

	private static String norm(String path) {
		String p = path.startsWith("/") ? path : "/" + path;
		return p.toLowerCase();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			RawHandler h = routes.get(norm(ex.getRequestURI().getRawPath()));
			Reply reply;
			if (h == null) {
				reply = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, String> params = params(ex);
				try {
					reply = h.handle(params);
				} catch (Exception e) {
					reply = new Reply(500, "text/plain; charset=utf-8",
							String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
			ex.getResponseHeaders().set("Content-Type", reply.contentType);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(reply.body);
				}
			}
		} finally {
			ex.close();
		}
	}

	/** Query parameters plus url-encoded or multipart form fields; a file part's value is the saved file's path. */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		decodeForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				Multipart.parse(body, type, uploadDir, p);
			} else {
				decodeForm(new String(body, StandardCharsets.ISO_8859_1), p);
			}
		}
		return p;
	}

	static void decodeForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	/** %XX and '+' decoding as UTF-8; raw non-ASCII characters (unencoded query text) are kept as their UTF-8 bytes. */
	private static String decode(String s) {
		byte[] raw = s.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < raw.length; i++) {
			byte b = raw[i];
			if (b == '+') {
				out.write(' ');
			} else if (b == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
				out.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
				i += 2;
			} else {
				out.write(b);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		if (c >= '0' && c <= '9') return c - '0';
		if (c >= 'a' && c <= 'f') return c - 'a' + 10;
		if (c >= 'A' && c <= 'F') return c - 'A' + 10;
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** For callers that want URLDecoder semantics on a single value. */
	public static String urlDecode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
