package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Home carousel and notice ticker (TradeUrlConfig.CAROUSEL / NOTICE), read from server.db:
 * "carousel" (slides: id, title, image and link as paths below the server) and "notices"
 * (id, content, date). Image and link paths come back as full URLs on this server.
 */
public class CarouselApi {

	public static void register(final StubServer server) {
		// {"state":200,"data":[{"id","title","image","url"}]}
		server.route("/home/carousel", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return ok(slides(server, "carousel"));
			}
		});
		// {"state":200,"data":[{"id","content","date"}]}
		server.route("/home/notice", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return ok(list(server, "notices").deepCopy());
			}
		});
	}

	/** Stored slides as [{"id","title","image","url"}], their paths as full URLs. */
	static JsonArray slides(StubServer server, String key) {
		JsonArray data = new JsonArray();
		for (JsonElement e : list(server, key)) {
			JsonObject slide = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("id", slide.get("id").getAsString());
			item.addProperty("title", slide.get("title").getAsString());
			item.addProperty("image", url(slide.get("image").getAsString()));
			item.addProperty("url", url(slide.get("link").getAsString()));
			data.add(item);
		}
		return data;
	}

	static JsonArray list(StubServer server, String key) {
		JsonElement list = server.db.get(key);
		return list == null ? new JsonArray() : list.getAsJsonArray();
	}

	/** A path below this server as a full URL; full URLs are kept. */
	static String url(String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return "http://localhost:" + StubServer.PORT + "/" + path;
	}

	private static JsonObject ok(JsonArray data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("state", 200);
		answer.add("data", data);
		return answer;
	}
}
