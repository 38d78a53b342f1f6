// Stands in for the news reader's backend (config, column, article, comment, splash, template, event and member services) for local runs and tests.
package newsserver;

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
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the JSON files, media, pages and template folder under the data directory. Every
 * "${base}" in an answer becomes "http://" + Host header + "/". Comments are read once at start
 * (likes change them in memory); columns and articles are read from disk on every request.
 * Events, feedback and disclosures live only as long as this object.
 */
public class NewsServer {

	static final String[] ROW_KEYS = { "fileId", "title", "attAbstract", "imageUrl", "contentUrl",
			"shareUrl", "articleType", "publishtime", "videoUrl", "extproperty", "keyWord", "category",
			"commentCount", "version" };

	private final File dataDir;
	private HttpServer server;
	private ExecutorService executor;
	private Map<String, Object> comments;
	private final List<Object> events = new ArrayList<Object>();
	private final List<Object> feedbacks = new ArrayList<Object>();
	private final Map<String, List<Object>> disclosures = new HashMap<String, List<Object>>();

	private NewsServer(File dataDir) {
		this.dataDir = dataDir;
	}

	public static NewsServer start(int port, File dataDir) {
		NewsServer s = new NewsServer(dataDir);
		try {
			String text = s.readText(new File(dataDir, "comments.json"));
			s.comments = text == null ? new LinkedHashMap<String, Object>() : Json.map(Json.parse(text));
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		s.executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "newsserver");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.executor);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public String baseUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18763;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		System.out.println(start(port, dir).baseUrl());
	}

	/** One answer: status, content type and body. */
	static class Reply {
		int code;
		String type;
		byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	static Reply json(Object o) {
		return new Reply(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
	}

	static Reply text(int code, String s) {
		return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Map<String, String> p = new HashMap<String, String>();
			parseParams(ex.getRequestURI().getRawQuery(), p);
			InputStream in = ex.getRequestBody();
			parseParams(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "localhost:" + server.getAddress().getPort()) + "/";
			synchronized (this) {
				r = route(ex.getRequestURI().getPath(), p);
			}
			if (r.type.startsWith("application/json") || r.type.startsWith("text/html")) {
				r.body = new String(r.body, StandardCharsets.UTF_8).replace("${base}", base)
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			r = text(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(r.body);
		out.close();
	}

	private Reply route(String path, Map<String, String> p) throws IOException {
		if (path.startsWith("/media/")) {
			return file(new File(dataDir, "media"), path.substring(7));
		}
		if (path.startsWith("/page/")) {
			return file(new File(dataDir, "page"), path.substring(6));
		}
		switch (path) {
		case "/api/getAppConfig":
			return jsonFile("config.json");
		case "/api/getSplashPages":
			return jsonFile("splash.json");
		case "/api/getColumns":
			return columns(p.get("parentColumnId"));
		case "/api/getArticles":
			return articles(p.get("columnId"), p.get("lastFileId"), num(p.get("count"), 20));
		case "/api/getArticleContent":
			return articleContent(p.get("fileId"));
		case "/api/getTemplate":
			return template(p.get("name"));
		case "/api/getComments":
			return comments(p.get("newsId"), p.get("lastCommentId"), num(p.get("count"), 10));
		case "/api/getHotComments":
			return hotComments(p.get("newsId"), num(p.get("count"), 10));
		case "/api/getCommentCount": {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("count", commentsOf(p.get("newsId")).size());
			return json(m);
		}
		case "/api/great":
			return great(p.get("commentId"));
		case "/api/event":
			events.add(new LinkedHashMap<String, String>(p));
			return success();
		case "/api/events":
			return list(events);
		case "/api/feedback":
			if (isBlank(p.get("content"))) {
				return failure();
			}
			Map<String, String> f = new LinkedHashMap<String, String>(p);
			f.put("time", now());
			feedbacks.add(f);
			return success();
		case "/api/feedbacks":
			return list(feedbacks);
		case "/api/disclose":
			return disclose(p);
		case "/api/getMemberList":
			return memberList(p.get("type"), p.get("userId"));
		default:
			return text(404, "not found");
		}
	}

	private Reply columns(String parentId) throws IOException {
		List<Object> out = new ArrayList<Object>();
		for (Object o : Json.list(readJson("columns.json").get("columns"))) {
			Map<String, Object> c = new LinkedHashMap<String, Object>(Json.map(o));
			if (String.valueOf(c.remove("parentId")).equals(parentId)) {
				out.add(c);
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("columns", out);
		return json(m);
	}

	private Reply articles(String columnId, String lastFileId, int count) throws IOException {
		List<Object> rows = rowsOf(columnId);
		int from = 0;
		if (lastFileId != null && !lastFileId.equals("0")) {
			from = rows.size();
			for (int i = 0; i < rows.size(); i++) {
				if (lastFileId.equals(String.valueOf(Json.map(rows.get(i)).get("fileId")))) {
					from = i + 1;
					break;
				}
			}
		}
		int to = Math.min(rows.size(), from + count);
		List<Object> page = new ArrayList<Object>();
		for (int i = from; i < to; i++) {
			page.add(row(Json.map(rows.get(i))));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("hasMore", to < rows.size());
		m.put("totalCount", rows.size());
		m.put("list", page);
		return json(m);
	}

	/**
	 * The list form of an article: every value a string. Left out of the data file: contentUrl
	 * (the getArticleContent link), shareUrl (= contentUrl), articleType "0", version "0",
	 * commentCount (the number of comments on file), all others "".
	 */
	private Map<String, Object> row(Map<String, Object> a) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		String id = String.valueOf(a.get("fileId"));
		for (String k : ROW_KEYS) {
			Object v = a.get(k);
			String s;
			if (v == null) {
				s = k.equals("contentUrl") ? "${base}api/getArticleContent?fileId=" + id
						: k.equals("shareUrl") ? String.valueOf(r.get("contentUrl"))
						: k.equals("articleType") || k.equals("version") ? "0"
						: k.equals("commentCount") ? String.valueOf(commentsOf(id).size()) : "";
			} else {
				s = v instanceof String ? (String) v : v instanceof Map || v instanceof List ? Json.write(v) : String.valueOf(v);
			}
			r.put(k, s);
		}
		return r;
	}

	private Reply articleContent(String fileId) throws IOException {
		File[] files = new File(dataDir, "articles").listFiles();
		for (int f = 0; files != null && f < files.length; f++) {
			for (Object o : Json.list(Json.map(Json.parse(readText(files[f]))).get("list"))) {
				Map<String, Object> a = Json.map(o);
				if (!String.valueOf(a.get("fileId")).equals(fileId)) {
					continue;
				}
				Map<String, Object> row = row(a);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("fileId", fileId);
				m.put("title", row.get("title"));
				m.put("publishtime", row.get("publishtime"));
				m.put("source", a.containsKey("source") ? a.get("source") : "江苏电力");
				m.put("content", a.containsKey("content") ? a.get("content") : "<p>" + row.get("attAbstract") + "</p>");
				m.put("images", a.containsKey("images") ? a.get("images") : new ArrayList<Object>());
				m.put("shareUrl", row.get("shareUrl"));
				return json(m);
			}
		}
		return text(404, "not found");
	}

	private Reply template(String name) throws IOException {
		File dir = new File(new File(dataDir, "template"), String.valueOf(name));
		if (name == null || name.contains("..") || !dir.isDirectory()) {
			return text(404, "not found");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		try (Stream<Path> walk = Files.walk(dir.toPath())) {
			for (Object o : walk.filter(Files::isRegularFile).sorted().toArray()) {
				Path path = (Path) o;
				zip.putNextEntry(new ZipEntry(dir.toPath().relativize(path).toString().replace(File.separatorChar, '/')));
				zip.write(Files.readAllBytes(path));
				zip.closeEntry();
			}
		}
		zip.close();
		return new Reply(200, "application/zip", bytes.toByteArray());
	}

	private Reply comments(String newsId, String lastCommentId, int count) {
		List<Object> all = commentsOf(newsId);
		int from = 0;
		if (lastCommentId != null && !lastCommentId.equals("0")) {
			from = all.size();
			for (int i = 0; i < all.size(); i++) {
				if (lastCommentId.equals(String.valueOf(Json.map(all.get(i)).get("commentId")))) {
					from = i + 1;
					break;
				}
			}
		}
		int to = Math.min(all.size(), from + count);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("totalCount", all.size());
		m.put("hasMore", to < all.size());
		m.put("list", new ArrayList<Object>(all.subList(from, to)));
		return json(m);
	}

	private Reply hotComments(String newsId, int count) {
		List<Object> hot = new ArrayList<Object>();
		for (Object o : commentsOf(newsId)) {
			if (great(o) > 0) {
				hot.add(o);
			}
		}
		hot.sort((a, b) -> Long.compare(great(b), great(a)));
		return list(hot.subList(0, Math.min(count, hot.size())));
	}

	private Reply great(String commentId) {
		for (Object news : comments.values()) {
			for (Object o : Json.list(news)) {
				Map<String, Object> c = Json.map(o);
				if (String.valueOf(c.get("commentId")).equals(commentId)) {
					c.put("great", great(c) + 1);
					return text(200, "更新成功");
				}
			}
		}
		return text(200, "失败");
	}

	private Reply disclose(Map<String, String> p) {
		String content = p.get("content");
		if (isBlank(content)) {
			return failure();
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("title", content.length() > 20 ? content.substring(0, 20) + "…" : content);
		d.put("content", content);
		d.put("time", now());
		disclosures.computeIfAbsent(String.valueOf(p.get("userId")), k -> new ArrayList<Object>()).add(0, d);
		return success();
	}

	private Reply memberList(String type, String userId) throws IOException {
		if ("disclose".equals(type)) {
			List<Object> l = disclosures.get(String.valueOf(userId));
			return list(l != null ? l : new ArrayList<Object>());
		}
		String text = type == null || type.contains("..") ? null : readText(new File(dataDir, "member/" + type + ".json"));
		Object l = text == null ? null : Json.map(Json.parse(text)).get(userId);
		return list(l != null ? Json.list(l) : new ArrayList<Object>());
	}

	private Reply file(File dir, String name) throws IOException {
		File f = new File(dir, name);
		if (name.contains("..") || !f.isFile()) {
			return text(404, "not found");
		}
		String n = name.toLowerCase();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
				: n.endsWith(".gif") ? "image/gif" : n.endsWith(".html") ? "text/html; charset=utf-8"
				: n.endsWith(".css") ? "text/css" : "application/octet-stream";
		return new Reply(200, type, Files.readAllBytes(f.toPath()));
	}

	private Reply jsonFile(String name) throws IOException {
		String text = readText(new File(dataDir, name));
		return text == null ? text(404, "not found") : new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private List<Object> rowsOf(String columnId) throws IOException {
		String text = columnId == null || columnId.contains("..") ? null : readText(new File(dataDir, "articles/" + columnId + ".json"));
		return text == null ? new ArrayList<Object>() : Json.list(Json.map(Json.parse(text)).get("list"));
	}

	private List<Object> commentsOf(String newsId) {
		Object l = comments.get(newsId);
		return l != null ? Json.list(l) : new ArrayList<Object>();
	}

	private static long great(Object comment) {
		Object g = Json.map(comment).get("great");
		return g instanceof Number ? ((Number) g).longValue() : 0;
	}

	private Map<String, Object> readJson(String name) throws IOException {
		String text = readText(new File(dataDir, name));
		return text == null ? new LinkedHashMap<String, Object>() : Json.map(Json.parse(text));
	}

	private String readText(File f) throws IOException {
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
	}

	static Reply list(List<?> l) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("list", l);
		return json(m);
	}

	static Reply success() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", true);
		return json(m);
	}

	static Reply failure() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", false);
		m.put("msg", "内容不能为空");
		return json(m);
	}

	static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void parseParams(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Minimal JSON: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
	static class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json j = new Json(text);
			Object v = j.value();
			j.space();
			if (j.i != text.length()) {
				throw new IllegalArgumentException("extra text at " + j.i);
			}
			return v;
		}

		@SuppressWarnings("unchecked")
		static Map<String, Object> map(Object o) {
			return (Map<String, Object>) o;
		}

		@SuppressWarnings("unchecked")
		static List<Object> list(Object o) {
			return (List<Object>) o;
		}

		private void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private void expect(char c) {
			space();
			if (i >= s.length() || s.charAt(i) != c) {
				throw new IllegalArgumentException("expected " + c + " at " + i);
			}
			i++;
		}

		private Object value() {
			space();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				space();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				do {
					space();
					String k = string();
					expect(':');
					m.put(k, value());
					space();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != '}') {
					throw new IllegalArgumentException("expected } at " + (i - 1));
				}
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				space();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				do {
					l.add(value());
					space();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != ']') {
					throw new IllegalArgumentException("expected ] at " + (i - 1));
				}
				return l;
			}
			if (c == '"') {
				return string();
			}
			if (s.startsWith("true", i)) {
				i += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", i)) {
				i += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", i)) {
				i += 4;
				return null;
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String n = s.substring(start, i);
			if (n.isEmpty()) {
				throw new IllegalArgumentException("unexpected " + c + " at " + start);
			}
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
				if (c == '\\') {
					c = s.charAt(i++);
					switch (c) {
					case 'n': c = '\n'; break;
					case 't': c = '\t'; break;
					case 'r': c = '\r'; break;
					case 'b': c = '\b'; break;
					case 'f': c = '\f'; break;
					case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
					default: break;
					}
				}
				b.append(c);
			}
			return b.toString();
		}

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(o, b);
			return b.toString();
		}

		private static void write(Object o, StringBuilder b) {
			if (o instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					b.append(sep);
					write(String.valueOf(e.getKey()), b);
					b.append(':');
					write(e.getValue(), b);
					sep = ",";
				}
				b.append('}');
			} else if (o instanceof List) {
				b.append('[');
				String sep = "";
				for (Object v : (List<?>) o) {
					b.append(sep);
					write(v, b);
					sep = ",";
				}
				b.append(']');
			} else if (o instanceof String) {
				String s = (String) o;
				b.append('"');
				for (int k = 0; k < s.length(); k++) {
					char c = s.charAt(k);
					if (c == '"' || c == '\\') {
						b.append('\\').append(c);
					} else if (c == '\n') {
						b.append("\\n");
					} else if (c == '\r') {
						b.append("\\r");
					} else if (c == '\t') {
						b.append("\\t");
					} else if (c < 0x20) {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
				b.append('"');
			} else {
				b.append(o);
			}
		}
	}
}
