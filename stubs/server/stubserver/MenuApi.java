package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The left menu and the pages it opens, read from server.db: "slidingMenu" (the entries),
 * "slidingMenuHead" (the flags of the common menu call), "points" (each user's level and scores),
 * "jifen" (the feature switches with the menu's ad entries), "branches", and "naviCates" / "naviItems"
 * (the categories and items of the company, news and product lists). Link paths come back as full URLs.
 */
public class MenuApi {

	public static void register(final StubServer server) {
		// the common menu: the flags and the user's subscription count in the head
		server.route("/menu/slidingmenu", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject answer = HomeApi.envelope(menu(server));
				JsonObject head = answer.getAsJsonObject("head");
				for (Map.Entry<String, JsonElement> flag : server.db.getAsJsonObject("slidingMenuHead").entrySet()) {
					head.add(flag.getKey(), flag.getValue());
				}
				JsonObject user = HomeApi.userByToken(server, params.get("token"));
				JsonObject subscriptions = server.db.getAsJsonObject("subscriptions");
				String userName = user == null ? "" : user.get("userName").getAsString();
				head.addProperty("rssSubCount", subscriptions.has(userName) ? subscriptions.getAsJsonArray(userName).size() : 0);
				return answer;
			}
		});
		server.route("/trade/slidingmenu", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return HomeApi.envelope(menu(server));
			}
		});
		// userName -> {"userlevel","userleveltitle","score":[{"type","num"}]}, null for an unknown user
		server.route("/user/integral", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return HomeApi.envelope(server.db.getAsJsonObject("points").get(params.get("userName")));
			}
		});
		// {"lefttree":[{"title","url","category","state"}]}
		server.route("/config/jifen", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject jifen = server.db.getAsJsonObject("jifen").deepCopy();
				urls(jifen.getAsJsonArray("lefttree"));
				return jifen;
			}
		});
		// [{"name","address","tel","logo","lat","lng"}]
		server.route("/trade/branch", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return HomeApi.envelope(server.db.getAsJsonArray("branches"));
			}
		});
		// type and section id -> [{"id","name"}]
		server.route("/trade/cates", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return HomeApi.envelope(select(server.db.getAsJsonArray("naviCates"), params, false));
			}
		});
		// type, section id and category ("" for all) -> [{"infoid","title","imageurl"}]
		server.route("/trade/list", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return HomeApi.envelope(select(server.db.getAsJsonArray("naviItems"), params, true));
			}
		});
	}

	private static JsonArray menu(StubServer server) {
		JsonArray menu = server.db.getAsJsonArray("slidingMenu").deepCopy();
		urls(menu);
		return menu;
	}

	private static void urls(JsonArray items) {
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			if (item.has("url")) {
				item.addProperty("url", CarouselApi.url(item.get("url").getAsString()));
			}
		}
	}

	/** The rows of the type, in the section "id" when one is asked, and of the category "cate" when byCate. */
	private static JsonArray select(JsonArray rows, Map<String, String> params, boolean byCate) {
		JsonArray found = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject();
			if (row.get("type").getAsString().equals(params.get("type")) && matches(row, "sec", params.get("id"))
					&& (!byCate || matches(row, "cate", params.get("cate")))) {
				found.add(row);
			}
		}
		return found;
	}

	/** An empty wanted value matches every row. */
	private static boolean matches(JsonObject row, String key, String wanted) {
		return wanted == null || wanted.isEmpty() || row.get(key).getAsString().equals(wanted);
	}
}
