package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The pre-login enterprise home: joined enterprises (paged by path), enterprises looked up by name,
 * recommended companies (paged by "pagenum") and the mall's shop and product windows. Data from the
 * db keys "enterprise_list", "recomm_companies" and "malls".
 */
public class EnterpriseApi {
	/** Page size of the recommended companies. */
	private static final int COMPANY_PAGE = 10;
	/** The enterprise list is asked as /enterprise/list/<start>/<count>; these are the paths served. */
	private static final int LIST_COUNT = 10;
	private static final int LIST_MAX_START = 200;

	public static void register(final StubServer server) {
		// Exact routes only, so each "<start>/<count>" path gets its own endpoint.
		for (int start = 0; start <= LIST_MAX_START; start += LIST_COUNT) {
			final int from = start;
			server.route("/enterprise/list/" + start + "/" + LIST_COUNT, new StubServer.Endpoint() {
				@Override
				public Object answer(Map<String, String> params) {
					return codeAnswer(slice(server.db.getAsJsonArray("enterprise_list"), from, LIST_COUNT));
				}
			});
		}
		server.route("/enterprise/byname", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String names = params.get("enterpriseName");
				if (names == null || names.trim().isEmpty()) {
					JsonObject answer = new JsonObject();
					answer.addProperty("code", "0");
					answer.addProperty("msg", "缺少 enterpriseName");
					return answer;
				}
				return codeAnswer(byName(server, names));
			}
		});
		server.route("/enterprise/recommend", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonArray all = server.db.getAsJsonArray("recomm_companies");
				int page;
				try {
					page = Integer.parseInt(params.containsKey("pagenum") ? params.get("pagenum").trim() : "1");
				} catch (NumberFormatException e) {
					page = 0;
				}
				JsonObject answer = new JsonObject();
				if (page < 1) {
					answer.addProperty("state", "400");
					answer.addProperty("msg", "pagenum 无效");
					return answer;
				}
				JsonObject data = new JsonObject();
				data.addProperty("total", String.valueOf(all.size()));
				data.add("lists", slice(all, (page - 1) * COMPANY_PAGE, COMPANY_PAGE));
				answer.addProperty("state", "200");
				answer.add("data", data);
				return answer;
			}
		});
		server.route("/mobile/majaxLoadData", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject malls = server.db.getAsJsonObject("malls");
				String mallid = params.get("mallid");
				JsonObject mall = mallid != null && malls.has(mallid) ? malls.getAsJsonObject(mallid) : new JsonObject();
				JsonArray windows = new JsonArray();
				windows.add(window("3", mall.has("shops") ? mall.getAsJsonArray("shops") : new JsonArray()));
				windows.add(window("2", mall.has("products") ? mall.getAsJsonArray("products") : new JsonArray()));
				JsonObject answer = new JsonObject();
				answer.add("window", windows);
				// JSONP: the callback name (empty from the app) and the JSON in parentheses
				String callback = params.containsKey("callback") ? params.get("callback") : "";
				return callback + "(" + answer.toString() + ")";
			}
		});
	}

	/**
	 * Enterprises (and recommended companies) for names joined by "|||", each "@<company name>" or
	 * an enterprise name. Every match once, in the order of the names.
	 */
	private static JsonArray byName(StubServer server, String names) {
		Set<String> seen = new LinkedHashSet<String>();
		JsonArray found = new JsonArray();
		for (String name : names.split("\\|\\|\\|")) {
			String wanted = name.trim();
			if (wanted.startsWith("@")) {
				wanted = wanted.substring(1).trim();
			}
			if (wanted.isEmpty()) {
				continue;
			}
			JsonObject match = find(server.db.getAsJsonArray("enterprise_list"), wanted);
			if (match == null) {
				match = find(server.db.getAsJsonArray("recomm_companies"), wanted);
				if (match != null) {
					// A recommended company's SRP keyword is "@" + its name
					match = match.deepCopy();
					if (!match.has("ei_name")) {
						match.addProperty("ei_name", "@" + match.get("com_name").getAsString());
					}
				}
			}
			if (match != null && seen.add(String.valueOf(text(match, "srpid")) + "|" + text(match, "com_name"))) {
				found.add(match);
			}
		}
		return found;
	}

	private static JsonObject find(JsonArray list, String name) {
		for (JsonElement e : list) {
			JsonObject item = e.getAsJsonObject();
			if (name.equals(text(item, "com_name")) || name.equals(text(item, "ei_name"))) {
				return item;
			}
		}
		return null;
	}

	private static String text(JsonObject item, String key) {
		return item.has(key) ? item.get(key).getAsString() : null;
	}

	private static JsonArray slice(JsonArray all, int from, int count) {
		JsonArray page = new JsonArray();
		for (int i = from; i < all.size() && i < from + count; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	/** The {"code":"1","data":[...]} answer of the enterprise calls. */
	private static JsonObject codeAnswer(JsonArray data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", "1");
		answer.add("data", data);
		return answer;
	}

	private static JsonObject window(String type, JsonArray dataList) {
		JsonObject content = new JsonObject();
		content.add("dataList", dataList);
		JsonObject window = new JsonObject();
		window.addProperty("window_type", type);
		window.add("windowContent", content);
		return window;
	}
}
