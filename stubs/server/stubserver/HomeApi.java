package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Map;

/**
 * The home's common calls: a user's subscriptions and page-view counts.
 */
public class HomeApi {

	public static void register(final StubServer server) {
		server.route("/subscribe/list", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject user = userByToken(server, params.get("token"));
				JsonArray body = new JsonArray();
				if (user != null && server.db.getAsJsonObject("subscriptions").has(user.get("userName").getAsString())) {
					for (JsonElement keyword : server.db.getAsJsonObject("subscriptions").getAsJsonArray(user.get("userName").getAsString())) {
						JsonObject item = new JsonObject();
						item.add("keyword", keyword);
						body.add(item);
					}
				}
				return envelope(body);
			}
		});
		shortLinks(server);
		server.route("/pv", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				if (!server.db.has("pv")) {
					server.db.add("pv", new JsonObject());
				}
				JsonObject pv = server.db.getAsJsonObject("pv");
				String type = params.get("type");
				pv.addProperty(type, pv.has(type) ? pv.get(type).getAsInt() + 1 : 1);
				return envelope(new JsonArray());
			}
		});
	}

	/** Short links: /shorturl?url= stores the long link and answers /s?id=<n>, which redirects to it. */
	private static void shortLinks(final StubServer server) {
		server.db.add("shortLinks", new JsonArray());
		server.route("/shorturl", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonArray links = server.db.getAsJsonArray("shortLinks");
				links.add(params.get("url"));
				JsonObject body = new JsonObject();
				body.addProperty("url", "http://localhost:" + StubServer.PORT + "/s?id=" + (links.size() - 1));
				return envelope(body);
			}
		});
		server.route("/s", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return URI.create(server.db.getAsJsonArray("shortLinks").get(Integer.parseInt(params.get("id"))).getAsString());
			}
		});
	}

	/** The signed-in user that a token belongs to, or null. */
	static JsonObject userByToken(StubServer server, String token) {
		for (JsonElement user : server.db.getAsJsonArray("users")) {
			if (user.getAsJsonObject().get("token").getAsString().equals(token)) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	/** The {"head":{"status":200},"body":...} answer of the common calls. */
	static JsonObject envelope(JsonElement body) {
		JsonObject head = new JsonObject();
		head.addProperty("status", 200);
		JsonObject answer = new JsonObject();
		answer.add("head", head);
		answer.add("body", body);
		return answer;
	}
}
