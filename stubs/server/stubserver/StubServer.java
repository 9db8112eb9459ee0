/*
 * Stand-in for the app's server (POST /admin/app.php) and its works server
 * (POST /admin/connection/?id=N), which can't be had here. It runs on the JDK's HTTP server on
 * loopback with the data in stubs/server/data.json. The app's URLs stay as they are: proxy() sets
 * the JVM's http.proxyHost and http.proxyPort to it, and it answers absolute-URI requests by path.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	static final int PAGE = 20, WEEK = 604800;

	final HttpServer http;
	final long started = System.currentTimeMillis() / 1000;
	/** About, ads, cats ([id, name, star, state]) and works, as in data.json. */
	public final JSONObject data;
	/** [id, catid, text, time, liked, owner]; data.json gives each text's age in seconds. */
	public final List<JSONArray> texts = new ArrayList<JSONArray>();
	/** The ids reported with type 2. */
	public final List<Integer> reported = new ArrayList<Integer>();
	/** The bodies posted to connection ids other than 1, as "id=N: body". */
	public final List<String> received = new ArrayList<String>();

	public StubServer(int port) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
		JSONArray all = data.getJSONArray("texts");
		for (int i = 0; i < all.length(); i++) {
			JSONArray text = all.getJSONArray(i);
			texts.add(new JSONArray().put(text.getInt(0)).put(text.getInt(1)).put(text.getString(2))
					.put(started - text.getLong(3)).put(text.getInt(4)).put(text.getString(5)));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Points the JVM's HTTP proxy setting at this server. */
	public StubServer proxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + http.getAddress().getPort());
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) {
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : body.toString("UTF-8").split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
			String answer;
			if (path.startsWith("/admin/connection")) {
				if ("id=1".equals(query))
					answer = data.getJSONArray("works").toString();
				else {
					received.add(query + ": " + body.toString("UTF-8"));
					System.out.println("stub server got " + query + ": " + form);
					answer = "[]";
				}
			} else if (form.containsKey("cats"))
				answer = cats().toString();
			else if (form.containsKey("last"))
				answer = page(Integer.parseInt(form.get("page")), Integer.parseInt(form.get("catid")),
						Integer.parseInt(form.get("kind"))).toString();
			else
				answer = report(Integer.parseInt(form.get("report")), Integer.parseInt(form.get("id"))).toString();
			byte[] bytes = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	JSONObject cats() throws Exception {
		JSONArray record = new JSONArray(), cats = data.getJSONArray("cats");
		for (int i = 0; i < cats.length(); i++) {
			JSONArray cat = cats.getJSONArray(i);
			record.put(new JSONArray().put(cat.getInt(0)).put(cat.getString(1))
					.put(inCat(cat.getInt(0)).size()).put(cat.getInt(2)).put(cat.getInt(3)));
		}
		return new JSONObject().put("About", data.getString("About")).put("Record", record);
	}

	List<JSONArray> inCat(int catid) throws Exception {
		List<JSONArray> list = new ArrayList<JSONArray>();
		for (JSONArray text : texts)
			if (catid == 230 || text.getInt(1) == catid)
				list.add(text);
		return list;
	}

	/** kind 0: newest first; 1: most liked of the last week; 2: most liked. */
	JSONObject page(int page, int catid, int kind) throws Exception {
		List<JSONArray> list = inCat(catid);
		long weekAgo = System.currentTimeMillis() / 1000 - WEEK;
		for (int i = list.size() - 1; kind == 1 && i >= 0; i--)
			if (list.get(i).getLong(3) <= weekAgo)
				list.remove(i);
		final int column = kind == 0 ? 3 : 4;
		Collections.sort(list, new Comparator<JSONArray>() {
			@Override
			public int compare(JSONArray a, JSONArray b) {
				return Long.compare(b.optLong(column), a.optLong(column));
			}
		});
		int from = (page - 1) * PAGE;
		if (page < 1 || from >= list.size())
			return new JSONObject().put("Result", 0);
		return new JSONObject().put("Result", 1).put("ads", data.getInt("ads"))
				.put("Record", new JSONArray(list.subList(from, Math.min(from + PAGE, list.size()))));
	}

	/** type 1 likes, 0 unlikes, 2 reports. */
	JSONObject report(int type, int id) throws Exception {
		for (JSONArray text : texts)
			if (text.getInt(0) == id) {
				if (type == 2)
					reported.add(id);
				else
					text.put(4, text.getInt(4) + (type == 1 ? 1 : -1));
				return new JSONObject().put("Result", 1);
			}
		return new JSONObject().put("Result", 0);
	}
}
