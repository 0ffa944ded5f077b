package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Attendance ("打卡"): a user's status, the punches of a day, the place check against the company's
 * area ("cardArea"), punching, adding the place to a punch afterwards, the month's marks; and the
 * weather by city. Punches live in "cardRecords": {uid: {"yyyy-MM-dd": [record, ...]}}.
 */
public class CardApi {
	/** Where a punch without a place is stored. */
	static final String NO_PLACE = "暂无位置";

	public static void register(final StubServer server) {
		// status: "2" when the page is not opened from the user's company, "4" for no attendance
		// user, else the user's own ("1" may punch, "5" attendance stopped)
		server.route("/card/check", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) throws Exception {
				JsonObject user = find(server.db.getAsJsonArray("cardUsers"), "syname", params.get("syname"));
				String srp = URLDecoder.decode(params.containsKey("srp") ? params.get("srp") : "", "UTF-8");
				JsonObject answer = new JsonObject();
				if (user == null) {
					answer.addProperty("status", "4");
					return answer;
				}
				boolean ours = srp.contains(server.db.getAsJsonObject("company").get("keyword").getAsString());
				answer.addProperty("status", ours ? user.get("status").getAsString() : "2");
				answer.add("user", user);
				return answer;
			}
		});
		server.route("/card/day", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject user = find(server.db.getAsJsonArray("cardUsers"), "uid", params.get("uid"));
				JsonObject answer = new JsonObject();
				answer.addProperty("cardNum", user == null ? "0" : user.get("cardNum").getAsString());
				answer.add("days", day(server, params.get("uid"), params.get("day")));
				return answer;
			}
		});
		server.route("/card/validate", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject area = server.db.getAsJsonObject("cardArea");
				long distance = Math.round(distance(area, number(params.get("jingdu")), number(params.get("weidu"))));
				JsonObject answer = new JsonObject();
				boolean inside = distance <= area.get("radius").getAsInt();
				answer.addProperty("status", inside ? "1" : "0");
				answer.addProperty("msg", inside ? "" : "您不在考勤范围内（距" + area.get("name").getAsString() + distance + "米），确认打卡吗？");
				return answer;
			}
		});
		// isException "-1" once the day's punches are done; the day's first normal punch gives a coin
		server.route("/card/punch", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String uid = params.get("uid");
				JsonObject user = find(server.db.getAsJsonArray("cardUsers"), "uid", uid);
				String today = LocalDate.now().toString();
				JsonArray records = day(server, uid, today);
				JsonObject answer = new JsonObject();
				answer.addProperty("status", "1");
				if (user == null || records.size() >= user.get("cardNum").getAsInt()) {
					answer.addProperty("isException", "-1");
					return answer;
				}
				String position = params.get("position");
				JsonObject record = new JsonObject();
				JsonObject person = find(server.db.getAsJsonArray("users"), "userName", user.get("syname").getAsString());
				record.addProperty("name", person == null ? "" : person.get("name").getAsString());
				record.addProperty("cardDay", today);
				record.addProperty("cardTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
				record.addProperty("shangxiaban", params.get("shangban"));
				record.addProperty("examType", "0");
				record.addProperty("cid", uid + "-" + today + "-" + records.size());
				place(server, record, params.get("jingdu"), params.get("weidu"), position == null || position.isEmpty() ? NO_PLACE : position);
				records.add(record);
				answer.addProperty("time", record.get("cardTime").getAsString());
				answer.add("isException", record.get("isException"));
				answer.addProperty("isGiveCoin", records.size() == 1 && "0".equals(record.get("isException").getAsString()) ? 1 : 0);
				return answer;
			}
		});
		server.route("/card/relocate", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject answer = new JsonObject();
				for (Map.Entry<String, JsonElement> user : server.db.getAsJsonObject("cardRecords").entrySet()) {
					for (Map.Entry<String, JsonElement> day : user.getValue().getAsJsonObject().entrySet()) {
						JsonObject record = find(day.getValue().getAsJsonArray(), "cid", params.get("cid"));
						if (record != null) {
							place(server, record, params.get("longitude"), params.get("latitude"), params.get("position"));
							answer.addProperty("state", 200);
							answer.addProperty("msg", "ok");
							answer.add("data", record);
							return answer;
						}
					}
				}
				answer.addProperty("state", 404);
				answer.addProperty("msg", "没有这条打卡记录");
				return answer;
			}
		});
		// days: {daynum, isnormal: 1 all normal, 2 with an abnormal punch}; attenceRecords: the abnormal punches
		server.route("/card/month", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonArray days = new JsonArray();
				JsonArray abnormal = new JsonArray();
				JsonElement user = server.db.getAsJsonObject("cardRecords").get(String.valueOf(params.get("uid")));
				for (int d = 1; user != null && d <= 31; d++) {
					String daynum = params.get("date") + (d < 10 ? "-0" : "-") + d;
					JsonArray records = user.getAsJsonObject().getAsJsonArray(daynum);
					if (records == null || records.size() == 0) {
						continue;
					}
					int isnormal = 1;
					for (JsonElement record : records) {
						String code = record.getAsJsonObject().get("isException").getAsString();
						if (!"0".equals(code) && !"21".equals(code)) {
							isnormal = 2;
							abnormal.add(record);
						}
					}
					JsonObject mark = new JsonObject();
					mark.addProperty("daynum", daynum);
					mark.addProperty("isnormal", isnormal);
					days.add(mark);
				}
				JsonObject answer = new JsonObject();
				answer.add("days", days);
				answer.add("attenceRecords", abnormal);
				return answer;
			}
		});
		server.route("/weather", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String city = JsonParser.parseString(params.get("params")).getAsJsonObject().get("city").getAsString();
				JsonObject answer = new JsonObject();
				JsonElement weather = server.db.getAsJsonObject("weather").get(city);
				answer.addProperty("state", weather == null ? 404 : 200);
				answer.add("data", weather);
				return answer;
			}
		});
	}

	/** The first object of the array whose key holds the value, or null. */
	static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement e : array) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A user's punches of a day, created empty when there are none. */
	static JsonArray day(StubServer server, String uid, String day) {
		JsonObject all = server.db.getAsJsonObject("cardRecords");
		if (!all.has(uid)) {
			all.add(uid, new JsonObject());
		}
		if (!all.getAsJsonObject(uid).has(day)) {
			all.getAsJsonObject(uid).add(day, new JsonArray());
		}
		return all.getAsJsonObject(uid).getAsJsonArray(day);
	}

	/** Sets the record's place; with coordinates, "0" inside the area and "3" outside it. */
	static void place(StubServer server, JsonObject record, String longitude, String latitude, String position) {
		record.addProperty("longitude", longitude);
		record.addProperty("latitude", latitude);
		record.addProperty("position", position);
		JsonObject area = server.db.getAsJsonObject("cardArea");
		boolean known = number(longitude) != 0 || number(latitude) != 0;
		boolean outside = known && distance(area, number(longitude), number(latitude)) > area.get("radius").getAsInt();
		record.addProperty("isException", outside ? "3" : "0");
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Metres from the area's centre (haversine). */
	static double distance(JsonObject area, double longitude, double latitude) {
		double lat1 = Math.toRadians(area.get("latitude").getAsDouble());
		double lat2 = Math.toRadians(latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(longitude - area.get("longitude").getAsDouble());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
