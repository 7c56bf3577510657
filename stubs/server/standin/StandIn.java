/*
 * Stand-in for the app's backend servers, which cannot be had: a small working replacement on the
 * JDK's com.sun.net.httpserver, HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (keystore
 * stubs/server/keystore.p12), routed by the last path segment whatever the host. Data lives in
 * Store; the endpoints are in the area files Accounts, Items, Feeds, Messaging, Social and Misc,
 * each adding its routes in routes(Map).
 */
package standin;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.net.ssl.*;

public final class StandIn {
	interface Handler { Object handle(Req q) throws Exception; }

	/** Thrown by a handler to refuse a call; answered as {"sts","status","msg"} with the text. */
	static final class Deny extends RuntimeException { Deny(String m) { super(m); } }

	static final Map<String, Handler> ROUTES = new HashMap<>();
	static {
		Accounts.routes(ROUTES); Items.routes(ROUTES); Feeds.routes(ROUTES);
		Messaging.routes(ROUTES); Social.routes(ROUTES); Misc.routes(ROUTES);
	}
	private static boolean started;

	/**
	 * Starts the stand-in once per JVM, in the system class loader (so a Robolectric sandbox that
	 * loads this class again shares the one server). A port already taken is left to the server
	 * already listening there.
	 */
	public static void start() {
		if (delegate("start")) return;
		synchronized (StandIn.class) {
			if (started) return;
			started = true;
			Exception[] failure = new Exception[1];
			// Started from a daemon thread, so the servers' own threads are daemons too.
			Thread t = new Thread(() -> {
				try {
					HttpsServer https = HttpsServer.create();
					https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
					bind(HttpServer.create(), 80);
					bind(https, 443);
				} catch (Exception e) {
					failure[0] = e;
				}
			});
			t.setDaemon(true);
			t.start();
			try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
			if (failure[0] != null) throw new IllegalStateException("stand-in server: " + failure[0], failure[0]);
		}
	}

	/** Forgets every account and everything stored (ids keep counting, so app caches never see one twice). */
	public static void reset() {
		if (!delegate("reset")) synchronized (Store.class) { Store.clear(); }
	}

	/** Runs the named method of the system class loader's copy of this class, when this is another copy. */
	private static boolean delegate(String method) {
		ClassLoader sys = ClassLoader.getSystemClassLoader();
		if (StandIn.class.getClassLoader() == sys) return false;
		try {
			sys.loadClass(StandIn.class.getName()).getMethod(method).invoke(null);
			return true;
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
			return false; // not on the system class path: this copy serves
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server on http://127.0.0.1:80 and https://127.0.0.1:443");
		Thread.currentThread().join();
	}

	private static void bind(HttpServer s, int port) throws IOException {
		try {
			s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
		} catch (BindException e) {
			System.err.println("stand-in: port " + port + " in use, leaving it to the server there");
			return;
		}
		s.createContext("/", StandIn::serve);
		s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; }));
		s.start();
	}

	private static SSLContext ssl() throws Exception {
		char[] pw = System.getProperty("standin.storepass", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/server/keystore.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	private static void serve(HttpExchange x) {
		Object r;
		try {
			Req q = new Req(x);
			Handler h = ROUTES.get(q.file);
			synchronized (Store.class) {
				r = h != null ? h.handle(q) : Items.file(q);
			}
		} catch (Deny d) {
			r = o("sts", d.getMessage(), "status", d.getMessage(), "msg", d.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			r = e;
		}
		try {
			byte[] b;
			String type;
			int code = 200;
			if (r instanceof byte[]) {
				b = (byte[]) r;
				type = b.length > 3 && b[0] == 'G' && b[1] == 'I' ? "image/gif" : b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png"
						: b.length > 1 && (b[0] & 0xff) == 0xff ? "image/jpeg" : "application/octet-stream";
			} else {
				String s = r instanceof Map || r instanceof Collection ? json(r) : String.valueOf(r);
				type = r instanceof String && s.startsWith("<") ? "text/html; charset=utf-8"
						: r instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
				code = r == null ? 404 : r instanceof Exception ? 500 : 200;
				b = r == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.getResponseHeaders().add("Set-Cookie", "time=" + System.currentTimeMillis() / 1000 + "; path=/");
			x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			x.getResponseBody().write(b);
		} catch (IOException e) {
			// the client went away
		} finally {
			x.close();
		}
	}

	/** One request: path, parameters (query, form or multipart), uploaded files and the cookie. */
	static final class Req {
		final String method, file;
		final Map<String, String> p = new HashMap<>(), fileNames = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, List<String>> cookie = new HashMap<>();
		final HttpExchange x;

		Req(HttpExchange x) throws IOException {
			this.x = x;
			method = x.getRequestMethod();
			String path = x.getRequestURI().getRawPath();
			file = path.substring(path.lastIndexOf('/') + 1);
			form(x.getRequestURI().getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/") && ct.contains("boundary="))
				multipart(body, ct.substring(ct.indexOf("boundary=") + 9).trim());
			else
				form(new String(body, StandardCharsets.ISO_8859_1));
			for (String h : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String kv : h.split(";")) {
					int eq = kv.indexOf('=');
					if (eq > 0) cookie.computeIfAbsent(kv.substring(0, eq).trim(), k -> new ArrayList<>()).add(kv.substring(eq + 1).trim());
				}
		}

		private void form(String s) {
			if (s == null) return;
			for (String kv : s.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) p.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
			}
		}

		private static String dec(String s) {
			try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
		}

		/** The app closes every part with "--B--", file part first: split on the delimiter by hand. */
		private void multipart(byte[] b, String boundary) {
			byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			List<Integer> cuts = new ArrayList<>();
			outer:
			for (int i = 0; i + d.length <= b.length; i++) {
				for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
				cuts.add(i);
				i += d.length - 1;
			}
			cuts.add(b.length);
			Pattern name = Pattern.compile("name=\"([^\"]*)\""), fname = Pattern.compile("filename=\"([^\"]*)\"");
			for (int c = 0; c + 1 < cuts.size(); c++) {
				int s = cuts.get(c) + d.length, e = cuts.get(c + 1);
				if (s + 1 < e && b[s] == '-' && b[s + 1] == '-') continue;
				if (s + 1 < e && b[s] == '\r' && b[s + 1] == '\n') s += 2;
				int h = s;
				while (h + 3 < e && !(b[h] == '\r' && b[h + 1] == '\n' && b[h + 2] == '\r' && b[h + 3] == '\n')) h++;
				if (h + 3 >= e) continue;
				String head = new String(b, s, h - s, StandardCharsets.ISO_8859_1);
				int bs = h + 4;
				if (e - 2 >= bs && b[e - 2] == '\r' && b[e - 1] == '\n') e -= 2;
				Matcher m = name.matcher(head), f = fname.matcher(head);
				if (!m.find()) continue;
				if (f.find()) {
					files.put(m.group(1), Arrays.copyOfRange(b, bs, e));
					fileNames.put(m.group(1), f.group(1));
				} else
					p.put(m.group(1), new String(b, bs, e - bs, StandardCharsets.UTF_8));
			}
		}

		String p(String k) { return p.get(k); }
		String p(String k, String def) { String v = p.get(k); return v == null || v.isEmpty() ? def : v; }
		int i(String k, int def) {
			try { return Integer.parseInt(p.get(k).trim()); } catch (Exception e) { return def; }
		}
		String c(String k) { List<String> l = cookie.get(k); return l == null ? null : l.get(0); }

		/** The signed-in user: the cookie's sdir must name an account and its first h a live session. */
		Store.User me() {
			Store.User u = Store.user(c("sdir"));
			if (u == null || !u.hashes.contains(c("h"))) return null;
			u.seen = System.currentTimeMillis();
			return u;
		}
		Store.User need() {
			Store.User u = me();
			if (u == null) throw new Deny("Please log in first.");
			return u;
		}
	}

	/** A JSON object from key, value pairs, in order. */
	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = o("sts", "OK");
		m.putAll(o(kv));
		return m;
	}

	static String json(Object v) {
		StringBuilder s = new StringBuilder();
		write(s, v);
		return s.toString();
	}
	private static void write(StringBuilder s, Object v) {
		if (v == null) s.append("null");
		else if (v instanceof Map) {
			s.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				s.append(sep);
				write(s, String.valueOf(e.getKey()));
				s.append(':');
				write(s, e.getValue());
				sep = ",";
			}
			s.append('}');
		} else if (v instanceof Collection) {
			s.append('[');
			String sep = "";
			for (Object e : (Collection<?>) v) { s.append(sep); write(s, e); sep = ","; }
			s.append(']');
		} else if (v instanceof Number || v instanceof Boolean) s.append(v);
		else {
			s.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') s.append('\\').append(c);
				else if (c < 0x20) s.append(String.format("\\u%04x", (int) c));
				else s.append(c);
			}
			s.append('"');
		}
	}
}
