// Stands in for the app's HTTP backend (apis, passport, cloud disk, school shop, traffic, static
// files and the OAP account services) so the app can be run and tested against a local server.
package com.zenvono.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1 and answers the app's HTTP calls from in-memory state seeded from
 * seed.json. Every request except the open ones (registration, find password, file downloads, web
 * pages, and "sms/{username}", the texts a user's phone got) must carry HTTP Basic auth
 * "username:password" of a known user, else 401.
 * <p>
 * Paths are matched after dropping the mount segments the app's bases may put in front of them
 * ("school/", "traffic/", "apis/", "clouddisk/", "static/"), so the school and traffic hosts can
 * be path prefixes of the one base url, and a request to http://school.host/shop/home or
 * http://host/school/shop/home reaches the same handler.
 */
public class BackendServer {

	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private static final String[] MOUNTS = { "school", "traffic", "apis", "clouddisk", "static" };

	private static BackendServer shared;

	private final File seedFile;
	private final String base;
	private final HttpServer server;
	private final ExecutorService executor;
	private volatile Store store;
	private volatile List<Api> apis;

	/** One group of endpoints. handle returns false when the path is not its own. */
	interface Api {
		boolean handle(Call call) throws IOException;
	}

	private BackendServer(int port, File seed) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		seedFile = seed;
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		reset();
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", exchange -> {
			try {
				dispatch(exchange);
			} catch (Throwable e) {
				e.printStackTrace();
				try {
					byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
					exchange.sendResponseHeaders(500, msg.length);
					exchange.getResponseBody().write(msg);
				} catch (IOException ignored) {
					// the response was already started
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	/**
	 * Starts a server on 127.0.0.1:port (0 picks a free port), seeded from seed, or from
	 * stubs/backend/seed.json (looked up from the working directory upwards) when seed is null.
	 */
	public static BackendServer start(int port, File seed) throws IOException {
		return new BackendServer(port, seed != null ? seed : findSeed());
	}

	public static BackendServer start(int port) throws IOException {
		return start(port, null);
	}

	/**
	 * The one server of this JVM, started on first use on a free port (or on the port of a
	 * zenvono.server setting that names 127.0.0.1). Sets zenvono.server to its base url when the
	 * setting is not there yet, so the app's DomainPreference (read once) points at it.
	 */
	public static synchronized BackendServer shared() throws IOException {
		if (shared == null) {
			String configured = System.getProperty("zenvono.server");
			int port = 0;
			if (configured != null) {
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(?:http://)?127\\.0\\.0\\.1:(\\d+)/?$").matcher(configured.trim());
				if (m.matches()) {
					port = Integer.parseInt(m.group(1));
				}
			}
			shared = start(port);
			if (configured == null) {
				System.setProperty("zenvono.server", shared.getBaseUrl());
			}
		}
		return shared;
	}

	/** Drops every change made since the start: the state is seeded afresh (same base url). */
	public synchronized void reset() throws IOException {
		Store fresh = Store.load(seedFile, base);
		List<Api> list = new ArrayList<Api>();
		list.add(new AccountApi(fresh));
		list.add(new GroupApi(fresh));
		list.add(new FeedApi(fresh));
		list.add(new DiskApi(fresh));
		list.add(new MarketApi(fresh));
		store = fresh;
		apis = list;
	}

	static File findSeed() {
		String prop = System.getProperty("zenvono.backend.seed");
		if (prop != null) {
			return new File(prop);
		}
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null) {
			File f = new File(dir, "stubs/backend/seed.json");
			if (f.isFile()) {
				return f;
			}
			f = new File(dir, "main/stubs/backend/seed.json");
			if (f.isFile()) {
				return f;
			}
			dir = dir.getParentFile();
		}
		throw new IllegalStateException("stubs/backend/seed.json not found; set -Dzenvono.backend.seed");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The base url, ending in "/", e.g. http://127.0.0.1:8123/ (the value for zenvono.server). */
	public String getBaseUrl() {
		return base;
	}

	/** The last registration code texted to username by OAP 16, or null. */
	public String getSmsCode(String username) {
		return store.lastSmsCode(username);
	}

	/** Every text "sent" to username (codes and reset passwords), oldest first. */
	public List<String> getSmsMessages(String username) {
		return store.smsTo(username);
	}

	/** The call-backs requested with OAP 12, each "caller>callee". */
	public List<String> getCallbacks() {
		return store.callbacks();
	}

	/** Opens a shop: json is a row as in the seed's shop.shops ("${base}" allowed). */
	public void addShop(String json) {
		Store s = store;
		synchronized (s) {
			s.obj("shop").getAsJsonArray("shops").add(JsonParser.parseString(json));
		}
	}

	/** Sets the mode the "display" call answers: 1 the near tab shows its HTML5 page, 0 its own lists. */
	public void setDisplayMode(int mode) {
		Store s = store;
		synchronized (s) {
			s.obj("shop").getAsJsonObject("display").addProperty("mode", mode);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Call call = new Call(exchange, store);
		List<Api> current = apis;
		for (Api api : current) {
			if (api.handle(call)) {
				return;
			}
		}
		call.status(404);
	}

	/**
	 * Starts the server: java ... com.zenvono.stub.backend.BackendServer [port [seed.json]]. Prints
	 * the base url and keeps running; lines typed on stdin as "sms USERNAME" print the last code.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
		BackendServer s = start(port, args.length > 1 ? new File(args[1]) : null);
		System.out.println("backend stand-in listening on " + s.getBaseUrl());
		System.out.println("start the app with -Dzenvono.server=" + s.getBaseUrl());
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length == 2 && parts[0].equals("sms")) {
				System.out.println(s.getSmsMessages(parts[1]));
			} else if (parts[0].equals("quit")) {
				break;
			}
		}
		if (line == null) {
			// stdin closed (started in the background): keep serving
			Thread.currentThread().join();
		}
		s.stop();
	}

	/**
	 * One request: method, normalised path segments, query, body, and the authenticated user.
	 */
	static final class Call {
		final HttpExchange exchange;
		final String method;
		final String path;
		final String[] seg;
		final Map<String, String> query = new LinkedHashMap<String, String>();
		final byte[] body;
		final Store.User user;
		final boolean authFailed;
		private boolean answered;

		Call(HttpExchange exchange, Store store) throws IOException {
			this.exchange = exchange;
			this.method = exchange.getRequestMethod();
			String raw = exchange.getRequestURI().getRawPath();
			List<String> parts = new ArrayList<String>();
			for (String p : raw.split("/")) {
				if (!p.isEmpty()) {
					parts.add(URLDecoder.decode(p, "UTF-8"));
				}
			}
			boolean stripped = true;
			while (stripped && parts.size() > 1) {
				stripped = false;
				for (String m : MOUNTS) {
					if (parts.get(0).equals(m)) {
						parts.remove(0);
						stripped = true;
						break;
					}
				}
			}
			this.seg = parts.toArray(new String[0]);
			this.path = String.join("/", parts);
			String q = exchange.getRequestURI().getRawQuery();
			if (q != null) {
				for (String kv : q.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
					}
				}
			}
			this.body = readAll(exchange.getRequestBody());
			Store.User u = null;
			boolean failed = false;
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
				String pair = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
				int i = pair.indexOf(':');
				if (i > 0) {
					u = store.authenticate(pair.substring(0, i), pair.substring(i + 1));
				}
				failed = u == null;
			}
			this.user = u;
			this.authFailed = failed;
		}

		static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}

		boolean is(String p) {
			return path.equals(p);
		}

		boolean startsWith(String p) {
			return path.startsWith(p);
		}

		/** The path after prefix, e.g. the id of "team/get/" + id. */
		String rest(String prefix) {
			return path.length() > prefix.length() ? path.substring(prefix.length()) : "";
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The body as a JSON object; an empty or non-object body gives an empty object. */
		JsonObject json() {
			try {
				JsonElement e = JsonParser.parseString(text());
				if (e != null && e.isJsonObject()) {
					return e.getAsJsonObject();
				}
			} catch (Exception ignored) {
				// not JSON
			}
			return new JsonObject();
		}

		/**
		 * The account of the request. Answers 401 and returns null when there is none or the
		 * password is wrong.
		 */
		Store.User requireUser() throws IOException {
			if (user == null) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"apis\"");
				status(401);
			}
			return user;
		}

		void json(int status, Object payload) throws IOException {
			String text = payload instanceof String ? (String) payload : GSON.toJson(payload);
			send(status, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}

		void ok(Object payload) throws IOException {
			json(200, payload);
		}

		void status(int status) throws IOException {
			send(status, "application/json;charset=UTF-8", new byte[0]);
		}

		void send(int status, String contentType, byte[] data) throws IOException {
			if (answered) {
				return;
			}
			answered = true;
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			if (data.length > 0) {
				OutputStream out = exchange.getResponseBody();
				out.write(data);
			}
		}
	}
}
