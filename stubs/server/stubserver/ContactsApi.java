package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The company directory: the departments ("departments" are the top ones, "directory.departments"
 * hang below a parent) and the staff ("directory.people": job, phones and e-mail; the name,
 * department and mobile of those who sign in come from "users").
 */
public class ContactsApi {

	public static void register(final StubServer server) {
		// companyId, version -> {"version","departments":[{departid,parentid,departName}],"users":[person]};
		// another company's id gets empty lists
		server.route("/contacts/users", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject directory = server.db.getAsJsonObject("directory");
				JsonArray departments = new JsonArray();
				JsonArray users = new JsonArray();
				if (server.db.getAsJsonObject("company").get("uid").getAsString().equals(params.get("companyId"))) {
					for (JsonElement e : server.db.getAsJsonArray("departments")) {
						departments.add(department(e.getAsJsonObject(), "0"));
					}
					for (JsonElement e : directory.getAsJsonArray("departments")) {
						departments.add(department(e.getAsJsonObject(), e.getAsJsonObject().get("parent").getAsString()));
					}
					for (JsonObject person : people(server)) {
						users.add(person);
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("version", directory.get("version"));
				answer.add("departments", departments);
				answer.add("users", users);
				return answer;
			}
		});
		// uid, cuid, departmentId (the MD5 of the person's name) -> {"state":200,"data":person}
		server.route("/contacts/card", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) throws Exception {
				JsonObject answer = new JsonObject();
				for (JsonObject person : people(server)) {
					if (md5(person.get("uname").getAsString()).equals(params.get("departmentId"))) {
						answer.addProperty("state", 200);
						answer.add("data", person);
						return answer;
					}
				}
				answer.addProperty("state", 404);
				answer.addProperty("msg", "查无此人");
				return answer;
			}
		});
	}

	private static JsonObject department(JsonObject seed, String parent) {
		JsonObject department = new JsonObject();
		department.addProperty("departid", seed.get("id").getAsInt());
		department.addProperty("parentid", Integer.parseInt(parent));
		department.add("departName", seed.get("name"));
		return department;
	}

	/** The staff as the app reads them (ContactInfo's fields). */
	private static List<JsonObject> people(StubServer server) {
		List<JsonObject> people = new ArrayList<JsonObject>();
		for (JsonElement e : server.db.getAsJsonObject("directory").getAsJsonArray("people")) {
			JsonObject entry = e.getAsJsonObject();
			JsonObject user = UserApi.user(server, entry.get("userName").getAsString());
			JsonObject from = user != null ? user : entry;
			JsonObject person = new JsonObject();
			person.add("souyueId", entry.get("userName"));
			person.add("uname", from.get("name"));
			person.addProperty("departid", from.get("dept").getAsInt());
			for (JsonElement dept : allDepartments(server)) {
				if (dept.getAsJsonObject().get("id").equals(from.get("dept"))) {
					person.add("departmentName", dept.getAsJsonObject().get("name"));
				}
			}
			person.add("joblevel", entry.get("job"));
			person.add("grade", entry.get("job"));
			person.add("utel", from.get("mobile"));
			person.add("plane", entry.get("plane"));
			person.add("email", entry.get("email"));
			person.addProperty("image", "");
			people.add(person);
		}
		return people;
	}

	private static JsonArray allDepartments(StubServer server) {
		JsonArray all = new JsonArray();
		all.addAll(server.db.getAsJsonArray("departments"));
		all.addAll(server.db.getAsJsonObject("directory").getAsJsonArray("departments"));
		return all;
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
