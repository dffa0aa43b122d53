// Stands in for the app's two servers: the JSON-over-HTTP server (/czzghoa-ws, /czzghoa-web) and the SOAP server (/appoa).
package com.caldanor.czzgh.stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * One HTTP server for both: JSON API under /czzghoa-ws/v1, files under /czzghoa-web,
 * SOAP under /appoa/PhoneService*. Endpoints are registered in {@link Handlers}.
 */
public class StubServer {

	/** One JSON endpoint: request params in, reply (ok/okList/fail) out. */
	public interface JsonHandler {
		Map<String, Object> handle(Map<String, String> p) throws Exception;
	}

	/** One SOAP method: arguments by element name (arg0, arg1...) in, reply (soapOk/soapFail) out. */
	public interface SoapHandler {
		Map<String, Object> handle(Map<String, String> args) throws Exception;
	}

	public static final String WS = "/czzghoa-ws/v1";
	public static final String WEB = "/czzghoa-web";
	public static final String SOAP = "/appoa/PhoneService";
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	public final Store store;
	private final Map<String, JsonHandler> jsonHandlers = new HashMap<String, JsonHandler>();
	private final Map<String, SoapHandler> soapHandlers = new HashMap<String, SoapHandler>();
	private final Map<String, JsonHandler> pages = new HashMap<String, JsonHandler>();
	private final File fileDir;
	private HttpServer http;
	private ExecutorService pool;

	private StubServer() throws IOException {
		store = Store.seeded();
		fileDir = Files.createTempDirectory("stubserver-files").toFile();
		Handlers.register(this);
	}

	/** Starts on port (0 = a free port) and returns the running server. */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}
		});
		s.http.setExecutor(s.pool);
		final StubServer self = s;
		s.http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				self.serve(ex);
			}
		});
		s.http.start();
		return s;
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Registers a JSON endpoint by its path after /czzghoa-ws/v1, e.g. "/appLogin/login". */
	public void json(String path, JsonHandler h) {
		jsonHandlers.put(path, h);
	}

	/** The handler registered for a JSON endpoint's path, or null. */
	public JsonHandler jsonHandler(String path) {
		return jsonHandlers.get(path);
	}

	/** Registers a SOAP method by name, e.g. "getDeptByParent". */
	public void soap(String method, SoapHandler h) {
		soapHandlers.put(method, h);
	}

	/** Registers a web page by its full path; the handler's reply holds the page under "html". */
	public void page(String path, JsonHandler h) {
		pages.put(path, h);
	}

	// ---- replies ----

	/** JSON success with a result object. */
	public static Map<String, Object> ok(Object result) {
		return reply(1, "成功", "result", result == null ? new LinkedHashMap<String, Object>() : result);
	}

	/** JSON success with a result list. */
	public static Map<String, Object> okList(List<?> list) {
		return reply(1, "成功", "resultList", list);
	}

	/** JSON failure, description in Chinese. */
	public static Map<String, Object> fail(String description) {
		return reply(0, description, "result", new LinkedHashMap<String, Object>());
	}

	/** SOAP success: returnCode "0" and a resultList. */
	public static Map<String, Object> soapOk(Object resultList) {
		return reply("0", "成功", "resultList", resultList);
	}

	/** SOAP failure: returnCode "1" (callers take a code ending in "0" as success). */
	public static Map<String, Object> soapFail(String description) {
		return reply("1", description, "resultList", new ArrayList<Object>());
	}

	private static Map<String, Object> reply(Object code, String desc, String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("returnCode", code);
		m.put("description", desc);
		m.put(key, value);
		return m;
	}

	/** A copy of a record without the given fields. */
	public static Map<String, Object> without(Map<String, Object> rec, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(rec);
		for (String k : keys) {
			m.remove(k);
		}
		return m;
	}

	// ---- dispatch ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith(WS + "/")) {
				serveJson(ex, path.substring(WS.length()));
			} else if (path.startsWith(SOAP)) {
				serveSoap(ex);
			} else if (path.equals(WEB + "/file/upload")) {
				serveUpload(ex);
			} else if (pages.containsKey(path)) {
				Object html = pages.get(path).handle(params(ex, readAll(ex.getRequestBody()))).get("html");
				send(ex, 200, "text/html; charset=utf-8", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(WEB + "/")) {
				serveFile(ex, path.substring(WEB.length()));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				sendJson(ex, fail("服务器错误: " + e));
			} catch (IOException io) {
				// reply already started
			}
		} finally {
			ex.close();
		}
	}

	private void serveJson(HttpExchange ex, String sub) throws Exception {
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> p = params(ex, body);
		JsonHandler h = jsonHandlers.get(sub);
		sendJson(ex, h == null ? fail("未知接口: " + ex.getRequestURI().getPath()) : h.handle(p));
	}

	/** Query string, then form or JSON body. */
	static Map<String, String> params(HttpExchange ex, byte[] body) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
				JsonElement v = e.getValue();
				p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		} else if (!text.isEmpty()) {
			parseForm(text, p);
		}
		return p;
	}

	static void parseForm(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	// ---- SOAP ----

	private void serveSoap(HttpExchange ex) throws Exception {
		byte[] body = readAll(ex.getRequestBody());
		Element method;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			DocumentBuilder db = f.newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler()); // quiet; bad XML -> fault below
			Document doc = db.parse(new ByteArrayInputStream(body));
			method = firstChild((Element) doc.getElementsByTagNameNS("*", "Body").item(0));
		} catch (Exception e) {
			method = null;
		}
		if (method == null) {
			String fault = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>no SOAP method in request</faultstring></soap:Fault>";
			send(ex, 500, "text/xml; charset=utf-8", envelope(fault).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = method.getLocalName();
		Map<String, String> args = new LinkedHashMap<String, String>();
		for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				args.put(((Element) n).getLocalName(), n.getTextContent());
			}
		}
		SoapHandler h = soapHandlers.get(name);
		Map<String, Object> r;
		try {
			r = h == null ? soapFail("未知接口: " + name) : h.handle(args);
		} catch (Exception e) {
			e.printStackTrace();
			r = soapFail("服务器错误: " + e);
		}
		String ns = method.getNamespaceURI() == null ? "http://ws.service.example/" : method.getNamespaceURI();
		String xml = "<ns2:" + name + "Response xmlns:ns2=\"" + esc(ns) + "\"><return>" + esc(GSON.toJson(r))
				+ "</return></ns2:" + name + "Response>";
		send(ex, 200, "text/xml; charset=utf-8", envelope(xml).getBytes(StandardCharsets.UTF_8));
	}

	private static Element firstChild(Element e) {
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String envelope(String inner) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ inner + "</soap:Body></soap:Envelope>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- files ----

	/** Multipart (first part with a file) or raw body; stored under upload/, recorded in table "file". */
	private void serveUpload(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> p = new LinkedHashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String fileName = p.containsKey("file_name") ? p.get("file_name") : "upload.bin";
		byte[] data = body;
		if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
			String b = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			Object[] part = multipartFile(body, b);
			if (part == null) {
				sendJson(ex, fail("没有上传文件"));
				return;
			}
			fileName = (String) part[0];
			data = (byte[]) part[1];
		}
		Map<String, Object> rec = store.add("file", new LinkedHashMap<String, Object>());
		int dot = fileName.lastIndexOf('.');
		String saveName = "f" + rec.get("int_id") + "_" + System.currentTimeMillis()
				+ (dot >= 0 ? fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "");
		File dir = new File(fileDir, "upload");
		dir.mkdirs();
		Files.write(new File(dir, saveName).toPath(), data);
		rec.put("file_name", fileName);
		rec.put("file_save_name", saveName);
		rec.put("file_web_path", "/upload/" + saveName);
		rec.put("file_size", String.valueOf(data.length));
		sendJson(ex, ok(rec));
	}

	/** {file name, bytes} of the first part with a filename (else the first part), or null. */
	static Object[] multipartFile(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Object[] first = null;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0) {
				break;
			}
			int end = indexOf(body, next, headEnd + 4);
			if (end < 0) {
				end = body.length;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = new byte[end - headEnd - 4];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			int fn = head.indexOf("filename=\"");
			if (fn >= 0) {
				String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
				name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
				return new Object[] { name.isEmpty() ? "upload.bin" : name, data };
			}
			if (first == null) {
				first = new Object[] { "upload.bin", data };
			}
			pos = end < body.length ? end + 2 : -1;
		}
		return first;
	}

	static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** GET of a stored file by its web path, 404 if none. */
	private void serveFile(HttpExchange ex, String sub) throws IOException {
		File f = new File(fileDir, sub).getCanonicalFile();
		InputStream seeded = StubServer.class.getResourceAsStream("/web" + sub);
		if (seeded != null && !f.isFile()) {
			// a file shipped with the seed data (stubs/server/web)
			send(ex, 200, "image/png", readAll(seeded));
			return;
		}
		if (!f.getPath().startsWith(fileDir.getCanonicalPath() + File.separator) || !f.isFile()) {
			send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + sub).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}

	// ---- plumbing ----

	private static void sendJson(HttpExchange ex, Map<String, Object> reply) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
