package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the API server that the hosts api.example and zhushouapi.lorvaria.cn stand for,
 * which can't be reached here. It answers index.php from data.json in its folder and serves any
 * other path as a file of that folder (update.json, uploads/*.png). Clients reach it through the
 * JVM's http.proxyHost and http.proxyPort.
 */
public class ApiServer implements HttpHandler {
	private final File folder;
	private final JSONObject data;

	private ApiServer(File folder) throws IOException, JSONException {
		this.folder = folder;
		this.data = new JSONObject(new String(Files.readAllBytes(new File(folder, "data.json").toPath()), "UTF-8"));
	}

	/** Starts the server on 127.0.0.1 with a free port and returns the port. */
	public static int start(File folder) throws IOException, JSONException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new ApiServer(folder));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			JSONObject answer = path.equals("/index.php") ? answer(query(exchange.getRequestURI().getRawQuery())) : null;
			File file = new File(folder, path);
			if (answer != null) {
				send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
			} else if (!path.contains("..") && file.isFile()) {
				send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/json; charset=utf-8",
						Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
		}
	}

	private JSONObject answer(Map<String, String> q) throws JSONException {
		String action = q.get("m") + "&" + q.get("a");
		String keyword = q.containsKey("keyword") ? q.get("keyword") : "";
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (action.equals("Article&lists")) {
			String field = q.containsKey("arcenumid") ? "arcenumid" : "typeid";
			for (JSONObject article : list("articles")) {
				if (String.valueOf(article.getInt(field)).equals(q.get(field))
						&& article.getString("title").contains(keyword)
						&& (!q.containsKey("flag") || hasFlag(article.getString("flag"), q.get("flag")))) {
					found.add(article);
				}
			}
			return page(found, q, "aid", "title", "litpic");
		} else if (action.equals("Article&show")) {
			for (JSONObject article : list("articles")) {
				if (String.valueOf(article.getInt("aid")).equals(q.get("aid"))) {
					return pick(article, "aid", "title", "litpic", "body");
				}
			}
			return new JSONObject().put("errcode", 1).put("errmsg", "文章不存在");
		} else if (action.equals("apizhushou&lists")) {
			for (JSONObject gift : list("gifts")) {
				if (String.valueOf(gift.getInt("kstate")).equals(q.get("kstate"))
						&& gift.getString("title").contains(keyword)) {
					found.add(gift);
				}
			}
			return page(found, q, "id", "title", "content", "litpic").put("errcode", 0).put("errmsg", "");
		} else if (action.equals("Member&login")) {
			for (JSONObject user : list("users")) {
				if (user.getString("username").equals(q.get("username"))
						&& user.getString("password").equals(q.get("password"))) {
					return new JSONObject().put("errcode", 0).put("uid", user.getInt("uid")).put("name", q.get("username"));
				}
			}
			return new JSONObject().put("errcode", 1).put("errmsg", "用户名或密码错误");
		}
		return null;
	}

	private static boolean hasFlag(String flags, String wanted) {
		for (String flag : wanted.split(",")) {
			if (Arrays.asList(flags.split(",")).contains(flag)) {
				return true;
			}
		}
		return false;
	}

	/** Page P (from 1) of N items, with next telling whether a later page has items. */
	private static JSONObject page(List<JSONObject> items, Map<String, String> q, String... fields) throws JSONException {
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
		int size = q.containsKey("pageSize") ? Integer.parseInt(q.get("pageSize")) : 20;
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, items.size()); i++) {
			data.put(pick(items.get(i), fields));
		}
		return new JSONObject().put("next", page * size < items.size()).put("data", data);
	}

	private static JSONObject pick(JSONObject item, String... fields) throws JSONException {
		JSONObject picked = new JSONObject();
		for (String field : fields) {
			picked.put(field, item.get(field));
		}
		return picked;
	}

	private List<JSONObject> list(String name) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = data.getJSONArray(name);
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
