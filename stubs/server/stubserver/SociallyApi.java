package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The home's social, message and news tabs, read from server.db: "sociallyInterest" (recommended
 * circles), "sociallyCarousel" (slides), "homeMessages" (each user's messages) and "homeNews".
 * Picture and link paths are stored below the server and come back as full URLs on it.
 */
public class SociallyApi {

	public static void register(final StubServer server) {
		// [{"logo","name","mcount","ucount"}]
		server.route("/socially/interest", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonArray data = new JsonArray();
				for (JsonElement e : list(server, "sociallyInterest")) {
					JsonObject circle = e.getAsJsonObject().deepCopy();
					circle.addProperty("logo", url(circle.get("logo").getAsString()));
					data.add(circle);
				}
				return data;
			}
		});
		// [{"id","title","image","url"}]
		server.route("/socially/carousel", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonArray data = new JsonArray();
				for (JsonElement e : list(server, "sociallyCarousel")) {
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
		});
		// userName -> [{"id","title","content","date"}], the messages sent to that user
		server.route("/msg/list", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String userName = params.get("userName");
				JsonArray data = new JsonArray();
				for (JsonElement e : list(server, "homeMessages")) {
					JsonObject msg = e.getAsJsonObject();
					if (msg.get("to").getAsString().equals(userName)) {
						JsonObject item = msg.deepCopy();
						item.remove("to");
						data.add(item);
					}
				}
				return data;
			}
		});
		// [{"id","title","url"}]
		server.route("/news/list", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonArray data = new JsonArray();
				for (JsonElement e : list(server, "homeNews")) {
					JsonObject news = e.getAsJsonObject();
					JsonObject item = new JsonObject();
					item.addProperty("id", news.get("id").getAsString());
					item.addProperty("title", news.get("title").getAsString());
					item.addProperty("url", url(news.get("link").getAsString()));
					data.add(item);
				}
				return data;
			}
		});
	}

	private static JsonArray list(StubServer server, String key) {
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
}
