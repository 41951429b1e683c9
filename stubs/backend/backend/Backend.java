/*
 * Backend replacement: the app's server, which can't be had here. A small working server on the JDK's
 * com.sun.net.httpserver with an in-memory store seeded from the data files in stubs/backend/data. It serves
 * the paths the app calls (WarnProject/mobile/**.do, the niisp service inf/mobileService.so and the uploaded
 * files), checks passwords and sessions, stores what is submitted and answers in the JSON shapes the app parses.
 * Tests start it in-process on a free port; `main` runs it alone on 127.0.0.1:8081.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class Backend {

	/** Answers one call; returns the reply (a JSON element, or byte[] for a file). */
	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	/** Thrown by a handler to answer {code:0, msg}. */
	public static class Refused extends RuntimeException {
		public Refused(String msg) {
			super(msg);
		}
	}

	static class StaleSession extends RuntimeException {
	}

	public final Store store;
	private final HttpServer server;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** What the SMS gateway would have sent, by mobile number. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Uploaded files by their path under WarnProject. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	public static Backend start(int port) throws IOException {
		return new Backend(port);
	}

	public static void main(String[] args) throws IOException {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("backend replacement listening on " + backend.base());
	}

	private Backend(int port) throws IOException {
		store = new Store(System.getProperty("backend.data", "stubs/backend/data"));
		LoginApi.register(this);
		TicketApi.register(this);
		DeviceApi.register(this);
		PartsApi.register(this);
		EvaluateApi.register(this);
		PersonalApi.register(this);
		FieldApi.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	/** The address the app's server setting takes, ending in '/'. */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers a handler for a path under WarnProject/mobile/, or "niisp:" + toMethod. */
	public void on(String path, Handler handler) {
		routes.put(path, handler);
	}

	public String newSession(String userId) {
		String id = UUID.randomUUID().toString().replace("-", "");
		synchronized (sessions) {
			sessions.put(id, userId);
		}
		return id;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Object reply;
		try {
			Call call = new Call(this, exchange);
			String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "").replaceAll("/+", "/");
			Handler handler;
			if (path.equals("inf/mobileService.so")) {
				handler = routes.get("niisp:" + call.param("toMethod"));
			} else {
				handler = routes.get(path.replaceFirst("^WarnProject/mobile/", ""));
			}
			if (handler == null && path.startsWith("WarnProject/") && files.containsKey(path.substring(11))) {
				reply = files.get(path.substring(11));
			} else if (handler == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			} else {
				synchronized (store) {
					reply = handler.handle(call);
				}
			}
		} catch (StaleSession e) {
			reply = Json.obj("code", -1, "msg", "登录已过期，请重新登录");
		} catch (Refused e) {
			reply = Json.obj("code", 0, "msg", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply = Json.obj("code", 0, "msg", "服务器错误: " + e);
		}
		byte[] body;
		if (reply instanceof byte[]) {
			body = (byte[]) reply;
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		} else {
			body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** One request: its parameters (query, form, multipart fields, niisp values decoded) and files. */
	public static class Call {
		private final Backend backend;
		private final Map<String, String> params = new HashMap<String, String>();
		/** Uploaded files: part name to (file name, bytes) pairs. */
		public final Map<String, List<Object[]>> uploads = new LinkedHashMap<String, List<Object[]>>();
		private JsonObject paramJson;

		Call(Backend backend, HttpExchange exchange) throws IOException {
			this.backend = backend;
			parseForm(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
			if ("niisp".equals(params.get("namespace"))) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					e.setValue(unzip(e.getValue()));
				}
			}
		}

		/** A parameter sent directly, else a key of the paramJson/paramsJson object; "" when absent. */
		public String param(String name) {
			String value = params.get(name);
			if (value == null) {
				JsonElement e = json().get(name);
				value = e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
			}
			return value == null ? "" : value;
		}

		public int intParam(String name, int otherwise) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		/** The JSON object sent as paramJson (or paramsJson); empty when none. */
		public JsonObject json() {
			if (paramJson == null) {
				String text = params.containsKey("paramJson") ? params.get("paramJson") : params.get("paramsJson");
				try {
					paramJson = text == null || text.trim().isEmpty() ? new JsonObject()
							: JsonParser.parseString(text).getAsJsonObject();
				} catch (RuntimeException e) {
					paramJson = new JsonObject();
				}
			}
			return paramJson;
		}

		/** The signed-in user of this call's sessionId; a stale or missing session gets the stale reply. */
		public JsonObject user() {
			String userId;
			synchronized (backend.sessions) {
				userId = backend.sessions.get(param("sessionId"));
			}
			JsonObject user = userId == null ? null : backend.store.find("users", "id", userId);
			if (user == null) {
				throw new StaleSession();
			}
			return user;
		}

		private void parseForm(String text) throws IOException {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, delimiter, 0);
			while (start >= 0) {
				int headStart = start + delimiter.length + 2;
				int next = indexOf(body, delimiter, headStart);
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
				if (next < 0 || headEnd < 0 || headEnd > next) {
					break;
				}
				String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
				byte[] content = new byte[next - 2 - (headEnd + 4)];
				System.arraycopy(body, headEnd + 4, content, 0, content.length);
				String name = attribute(head, "name");
				String fileName = attribute(head, "filename");
				if (fileName == null) {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				} else {
					if (!uploads.containsKey(name)) {
						uploads.put(name, new ArrayList<Object[]>());
					}
					uploads.get(name).add(new Object[] { fileName, content });
				}
				start = next;
			}
		}

		private static String attribute(String head, String name) {
			int i = head.indexOf(" " + name + "=\"");
			if (i < 0) {
				i = head.indexOf(";" + name + "=\"");
			}
			if (i < 0) {
				return null;
			}
			int from = i + name.length() + 3;
			return head.substring(from, head.indexOf('"', from));
		}

		private static int indexOf(byte[] data, byte[] part, int from) {
			outer: for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
				for (int j = 0; j < part.length; j++) {
					if (data[i + j] != part[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		/** The niisp service's values are gzip + Base64; a value that isn't stays as sent. */
		private static String unzip(String value) {
			try {
				InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(value)));
				return new String(readAll(in), StandardCharsets.UTF_8);
			} catch (IOException | IllegalArgumentException e) {
				return value;
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
