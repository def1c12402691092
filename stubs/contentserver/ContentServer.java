// Stand-in for the app's content server: answers the paths of DataManager and DataManagerContent over HTTP.
// A path maps to the same path under the data folder (bbtfile/<name> -> images/<name>); events, event, classifications,
// races, contests, gallery pages, content search and video sources are picked and filtered by the query (a file mdsvideo/sources.json
// of the data folder answers as it is in place of the sources). "{base}" becomes this server's URL.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
	/* Objects read as maps and lists, numbers written back as they were read */
	private static final Gson JSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
			.disableHtmlEscaping().serializeNulls().create();

	private static final Pattern CONTENT_ID = Pattern.compile("^(\\d{8})([A-Z]{3})(\\d+)$");
	private static final Pattern GALLERY = Pattern.compile("^mdswebservice/gallery/([^/]+)\\.json$");

	private final File dataDir;
	private final HttpServer server;
	private final ExecutorService executor;

	private ContentServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public static ContentServer start(int port, File dataDir) {
		try {
			return new ContentServer(port, dataDir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public String getBaseUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	/** Arguments: [port (8089)] [data folder (stubs/contentserver/data)]. */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File data = new File(args.length > 1 ? args[1] : "stubs/contentserver/data");
		ContentServer cs = start(port, data);
		System.out.println("Content server on " + cs.getBaseUrl() + " serving " + data.getAbsolutePath());
	}

	//================================================================================
	// HTTP
	//================================================================================

	private void handle(HttpExchange ex) throws IOException {
		try {
			// Read from the raw target, since a URI takes "//path" as a host.
			String target = ex.getRequestURI().toString();
			int qm = target.indexOf('?');
			String path = URLDecoder.decode(qm < 0 ? target : target.substring(0, qm), StandardCharsets.UTF_8);
			path = path.replaceAll("/+", "/").replaceFirst("^/", "");
			Map<String, String> q = query(qm < 0 ? null : target.substring(qm + 1));
			Object body = null;
			if (!Arrays.asList(path.split("/")).contains(".."))
				body = answer(path, q);

			byte[] bytes;
			String type;
			if (body == null) {
				bytes = "Not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			} else if (body instanceof byte[]) {
				bytes = (byte[]) body;
				type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
			} else {
				String host = ex.getRequestHeaders().getFirst("Host");
				String base = host != null ? "http://" + host + "/" : getBaseUrl();
				bytes = ((String) body).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
				type = path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
						: path.endsWith(".js") ? "application/javascript" : "application/json";
				type += "; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	/** A String (a text body), a byte[] (an image) or null (404). */
	private Object answer(String path, Map<String, String> q) throws IOException {
		switch (path) {
		case "mdswebservice/motogp/events.json":
			return events();
		case "mdswebservice/motogp/event.json":
			return name(q.get("id")) == null ? null : text("mdswebservice/motogp/event/" + q.get("id") + ".json");
		case "mdswebservice/motogp/classifications.json":
			return classifications(q);
		case "mdswebservice/motogp/races.json":
			return races(q);
		case "mdswebservice/contest.json":
			return contests(q);
		case "mdsvideo/sources.json":
			return file(path) != null ? text(path) : sources(q.get("contentId"));
		}
		if (path.startsWith("mdswebservice/content/search/"))
			return search(q);
		Matcher m = GALLERY.matcher(path);
		if (m.find())
			return gallery(m.group(1), q);
		if (path.startsWith("bbtfile/"))
			path = "images/" + path.substring("bbtfile/".length());
		File f = new File(dataDir, path);
		if (!f.isFile())
			return null;
		return path.endsWith(".png") ? Files.readAllBytes(f.toPath()) : text(path);
	}

	//================================================================================
	// Answers picked from the data
	//================================================================================

	private String events() throws IOException {
		List<Object> events = new ArrayList<Object>();
		File[] files = new File(dataDir, "mdswebservice/motogp/event").listFiles();
		if (files == null)
			return null;
		Arrays.sort(files);
		for (File f : files) {
			Map<String, Object> event = map(read(f));
			event.keySet().removeIf(k -> k.startsWith("results_"));
			events.add(event);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("events", events);
		return JSON.toJson(result);
	}

	private String classifications(Map<String, String> q) throws IOException {
		String type = name(q.get("type"));
		File f = type == null ? null : file("mdswebservice/motogp/classifications/" + type.toLowerCase() + ".json");
		if (f == null)
			return null;
		Map<String, Object> data = map(read(f));
		// Only the complete mode carries the races and each rider's results per race.
		if (!"complete".equals(q.get("mode"))) {
			data.remove("events");
			for (Object rider : list(data.get("riders")))
				map(rider).remove("results");
		}
		return JSON.toJson(data);
	}

	private String races(Map<String, String> q) throws IOException {
		File f = file("mdswebservice/motogp/races.json");
		if (f == null)
			return null;
		Map<String, Object> data = map(read(f));
		String type = q.get("type");
		if (type != null && type.length() > 0)
			list(data.get("pageContents")).removeIf(r -> !type.equalsIgnoreCase((String) map(r).get("type")));
		return JSON.toJson(data);
	}

	private String contests(Map<String, String> q) throws IOException {
		List<Map<String, Object>> items = contents("SMS", q.get("micrositeId"), true);
		String active = q.get("active");
		if (active != null && active.length() > 0)
			items.removeIf(c -> !active.equals(c.get("active")));
		String fields = q.get("contentFields");
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> c : items) {
			if (fields != null && fields.length() > 0) {
				List<String> keep = Arrays.asList(("contentId," + fields).split(","));
				c.keySet().retainAll(keep);
			}
			result.add(c);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("items", result);
		return JSON.toJson(data);
	}

	private String search(Map<String, String> q) throws IOException {
		List<Map<String, Object>> found = contents(q.get("contentTypes"), q.get("sectionId"), "1".equals(q.get("includeDescendantSections")));
		String minDate = q.get("minDate");
		if (minDate != null && minDate.matches("\\d+"))
			found.removeIf(c -> Long.parseLong((String) c.get("publishedDate")) < Long.parseLong(minDate));
		return JSON.toJson(page(found, q, 20, "pageContents"));
	}

	private String gallery(String id, Map<String, String> q) throws IOException {
		File f = name(id) == null ? null : file("mdswebservice/gallery/" + id + ".json");
		if (f == null)
			return null;
		List<String> wanted = q.get("clippingList") == null ? new ArrayList<String>() : Arrays.asList(q.get("clippingList").split(","));
		List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
		for (Object o : list(map(read(f)).get("photos"))) {
			Map<String, Object> photo = map(o);
			// The data names each clipping; the answer lists the URLs of the clippings asked for.
			Map<String, Object> clips = map(photo.get("clippings"));
			List<Object> urls = new ArrayList<Object>();
			for (String name : wanted)
				if (clips.containsKey(name))
					urls.add(clips.get(name));
			if (urls.isEmpty())
				urls.addAll(clips.values());
			photo.put("clippings", urls);
			photos.add(photo);
		}
		return JSON.toJson(page(photos, q, 2, "pageContents"));
	}

	private String sources(String contentId) throws IOException {
		Map<String, Object> c = content(contentId);
		if (c == null || c.get("videoSrc") == null)
			return null;
		Map<String, Object> src = new LinkedHashMap<String, Object>();
		src.put("src", c.get("videoSrc"));
		src.put("type", "application/x-mpegURL");
		Map<String, Object> video = new LinkedHashMap<String, Object>();
		video.put("sources", Arrays.asList((Object) src));
		// The app strips the first and last character before parsing, here the brackets.
		return JSON.toJson(Arrays.asList((Object) video));
	}

	//================================================================================
	// Contents
	//================================================================================

	private Map<String, Object> content(String contentId) throws IOException {
		if (contentId == null || !CONTENT_ID.matcher(contentId).find())
			return null;
		File f = file("mdswebservice/content/" + contentId + ".json");
		return f == null ? null : map(read(f));
	}

	/** Contents of the given types (comma list, all if empty) in a section, newest first. */
	private List<Map<String, Object>> contents(String types, String sectionId, boolean descendants) throws IOException {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		File[] files = new File(dataDir, "mdswebservice/content").listFiles();
		if (files == null)
			return result;
		List<String> typeList = types == null || types.length() == 0 ? null : Arrays.asList(types.toUpperCase().split(","));
		Map<String, Object> sections = file("sections.json") == null ? new HashMap<String, Object>() : map(read(file("sections.json")));
		for (File f : files) {
			Matcher m = CONTENT_ID.matcher(f.getName().replaceFirst("\\.json$", ""));
			if (!m.find() || (typeList != null && !typeList.contains(m.group(2))))
				continue;
			Map<String, Object> c = map(read(f));
			if (sectionId != null && sectionId.length() > 0 && !inSection((String) c.get("sectionId"), sectionId, descendants, sections))
				continue;
			result.add(c);
		}
		result.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("publishedDate")), Long.parseLong((String) a.get("publishedDate"))));
		return result;
	}

	private static boolean inSection(String section, String wanted, boolean descendants, Map<String, Object> parents) {
		while (section != null && section.length() > 0) {
			if (section.equals(wanted))
				return true;
			if (!descendants)
				return false;
			section = (String) parents.get(section);
		}
		return false;
	}

	private static Map<String, Object> page(List<? extends Object> all, Map<String, String> q, int defaultItems, String key) {
		int items = number(q.get("items"), defaultItems);
		int page = number(q.get("page"), 1);
		int from = Math.min(all.size(), (page - 1) * items);
		int to = Math.min(all.size(), from + items);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("totalItems", String.valueOf(all.size()));
		result.put("totalPages", String.valueOf((all.size() + items - 1) / items));
		result.put("page", String.valueOf(page));
		result.put("items", String.valueOf(items));
		result.put(key, new ArrayList<Object>(all.subList(from, to)));
		return result;
	}

	//================================================================================
	// Helpers
	//================================================================================

	private static int number(String s, int def) {
		try {
			int n = Integer.parseInt(s);
			return n > 0 ? n : def;
		} catch (Exception e) {
			return def;
		}
	}

	/** A single path segment taken from the query, or null. */
	private static String name(String s) {
		return s != null && s.matches("[A-Za-z0-9_.-]+") && !s.contains("..") ? s : null;
	}

	private File file(String path) {
		File f = new File(dataDir, path);
		return f.isFile() ? f : null;
	}

	private String text(String path) throws IOException {
		File f = file(path);
		return f == null ? null : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static Object read(File f) throws IOException {
		return JSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Object.class);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}
}
