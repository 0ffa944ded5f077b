/*
 * Signs in by matching userName and password against the seeded users, and wraps each answer with
 * HomeApi.envelope, setting head status 401 on a failed match. A successful sign-in returns the
 * user together with an enterprise profile built from the company, the user's department and an
 * optional leader. Binding appends the posted way, token and syuid to a bindings array, which is
 * created on first use.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Sign-in (a stand-in: the seeded users and passwords) and the account binding sent after it.
 */
public class UserApi {

	public static void register(final StubServer server) {
		// userName, password -> {"head":{"status":200},"body":{"user":{...},"enterprise":{...}}}
		server.route("/user/login", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject user = user(server, params.get("userName"));
				if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
					JsonObject answer = HomeApi.envelope(new JsonObject());
					answer.getAsJsonObject("head").addProperty("status", 401);
					answer.getAsJsonObject("head").addProperty("msg", "用户名或密码错误");
					return answer;
				}
				JsonObject signedIn = new JsonObject();
				signedIn.add("userId", user.get("userId"));
				signedIn.add("userName", user.get("userName"));
				signedIn.add("name", user.get("name"));
				signedIn.addProperty("userType", "1");
				signedIn.add("token", user.get("token"));
				JsonObject body = new JsonObject();
				body.add("user", signedIn);
				body.add("enterprise", enterprise(server, user));
				return HomeApi.envelope(body);
			}
		});
		// way, token, syuid: kept per user
		server.route("/user/bind", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				if (!server.db.has("bindings")) {
					server.db.add("bindings", new JsonArray());
				}
				JsonObject binding = new JsonObject();
				for (String key : new String[] { "way", "token", "syuid" }) {
					binding.addProperty(key, params.get(key));
				}
				server.db.getAsJsonArray("bindings").add(binding);
				return HomeApi.envelope(new JsonObject());
			}
		});
	}

	static JsonObject user(StubServer server, String userName) {
		for (JsonElement user : server.db.getAsJsonArray("users")) {
			if (user.getAsJsonObject().get("userName").getAsString().equals(userName)) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	/** A user's enterprise profile, as the app keeps it (UserEnterpriseInfo). */
	static JsonObject enterprise(StubServer server, JsonObject user) {
		JsonObject company = server.db.getAsJsonObject("company");
		JsonObject info = new JsonObject();
		info.add("syname", user.get("userName"));
		info.add("name", user.get("name"));
		info.add("company", company.get("name"));
		info.add("shortname", company.get("shortname"));
		info.add("keyword", company.get("keyword"));
		info.add("srpid", company.get("srpid"));
		info.addProperty("url", CarouselApi.url(company.get("url").getAsString()));
		info.add("logo", company.get("logo"));
		info.add("uid", user.get("userId"));
		info.add("companyId", company.get("uid"));
		info.add("uahority", user.get("uahority"));
		for (JsonElement dept : server.db.getAsJsonArray("departments")) {
			if (dept.getAsJsonObject().get("id").equals(user.get("dept"))) {
				info.add("department", dept.getAsJsonObject().get("name"));
			}
		}
		JsonObject leader = user.has("leader") ? user(server, user.get("leader").getAsString()) : null;
		if (leader != null) {
			info.add("leader_name", leader.get("name"));
			info.add("leader_synumber", leader.get("userName"));
		}
		return info;
	}
}
