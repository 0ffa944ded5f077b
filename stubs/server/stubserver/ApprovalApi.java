package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Approvals: applications ("approvals"; each with its applicant, notify persons and process steps,
 * the last step with status "1" waiting for its approver), the approvers who may be chosen
 * ("approvers"), the leave types ("leave_types"), and the picture upload ("uploads").
 */
public class ApprovalApi {
	/** Rows per page of the list. */
	static final int PAGE = 10;
	private static final String[] FIELDS = { "start_time", "end_time", "apply_reason", "days", "off_over_time", "off_rest_time",
			"address", "apply_imgs", "logo", "department" };

	public static void register(final StubServer server) {
		server.db.add("uploads", new JsonArray());
		// synumber, apply_status (the tab: 1 my pending, 2 my decided, 3 notified to me, 4 waiting for me,
		// 5 decided by me), page -> {"data":[application]}, newest first
		server.route("/approval/getApply", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String me = params.get("synumber");
				int tab = Integer.parseInt(params.get("apply_status"));
				int page = Integer.parseInt(params.get("page"));
				JsonArray all = server.db.getAsJsonArray("approvals");
				JsonArray data = new JsonArray();
				int skip = (page - 1) * PAGE;
				for (int i = all.size() - 1; i >= 0 && data.size() < PAGE; i--) {
					JsonObject app = all.get(i).getAsJsonObject();
					if (inTab(app, me, tab) && skip-- <= 0) {
						data.add(app);
					}
				}
				return data(data);
			}
		});
		// synumber -> {"data":[{uname, synumber}]}, everyone in the company but the asker
		server.route("/approval/notify", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonArray data = new JsonArray();
				for (JsonElement e : server.db.getAsJsonArray("users")) {
					String userName = e.getAsJsonObject().get("userName").getAsString();
					if (!userName.equals(params.get("synumber"))) {
						data.add(person(server, userName));
					}
				}
				return data(data);
			}
		});
		// synumber [, aid] -> {"data":[{uname, synumber}]}, the approvers but the asker and, for an
		// application, its applicant and its approvers so far
		server.route("/approval/leader", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject app = params.containsKey("aid") ? find(server, params.get("aid")) : null;
				JsonArray data = new JsonArray();
				for (JsonElement e : server.db.getAsJsonArray("approvers")) {
					String userName = e.getAsString();
					if (!userName.equals(params.get("synumber")) && (app == null || !involved(app, userName))) {
						data.add(person(server, userName));
					}
				}
				return data(data);
			}
		});
		server.route("/approval/leaveType", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return data(server.db.getAsJsonArray("leave_types"));
			}
		});
		// startTime, endTime -> {"workDays"}: the days Monday to Friday from the first date to the last
		server.route("/approval/countWorkDay", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) throws ParseException {
				SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.setTime(day.parse(params.get("startTime")));
				Date end = day.parse(params.get("endTime"));
				int days = 0;
				for (; !c.getTime().after(end); c.add(Calendar.DAY_OF_MONTH, 1)) {
					int weekday = c.get(Calendar.DAY_OF_WEEK);
					if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
						days++;
					}
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("workDays", String.valueOf(days));
				return answer;
			}
		});
		server.route("/approval/addApplyInfo", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return add(server, params);
			}
		});
		server.route("/approval/processApply", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return process(server, params);
			}
		});
		// uid, name, image (Base64) -> {"url"} where the picture is then served
		server.route("/upload/image", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonArray uploads = server.db.getAsJsonArray("uploads");
				Base64.getDecoder().decode(params.get("image"));
				uploads.add(params.get("image"));
				JsonObject answer = new JsonObject();
				answer.addProperty("url", "http://localhost:" + StubServer.PORT + "/upload/file?id=" + (uploads.size() - 1));
				return answer;
			}
		});
		server.route("/upload/file", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String image = server.db.getAsJsonArray("uploads").get(Integer.parseInt(params.get("id"))).getAsString();
				return Base64.getDecoder().decode(image);
			}
		});
	}

	private static boolean inTab(JsonObject app, String me, int tab) {
		String status = app.get("apply_status").getAsString();
		boolean mine = app.get("synumber").getAsString().equals(me);
		JsonArray steps = app.getAsJsonArray("proccess");
		switch (tab) {
		case 1:
			return mine && "1".equals(status);
		case 2:
			return mine && !"1".equals(status);
		case 3:
			for (JsonElement e : app.getAsJsonArray("notifyList")) {
				if (e.getAsJsonObject().get("synumber").getAsString().equals(me)) {
					return true;
				}
			}
			return false;
		case 4:
			return pending(app, me) != null;
		case 5:
			for (JsonElement e : steps) {
				JsonObject step = e.getAsJsonObject();
				if (step.get("synumber").getAsString().equals(me) && !"1".equals(step.get("status").getAsString())) {
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	/** A new application from the form; its first step waits for the approver chosen (psynumber). */
	private static JsonObject add(StubServer server, Map<String, String> params) {
		String type = params.get("apply_type");
		if (type == null || !type.matches("[1-6]")) {
			return state(400, "apply_type 无效");
		}
		if (empty(params.get("synumber")) || empty(params.get("psynumber"))) {
			return state(400, "缺少申请人或审批人");
		}
		JsonArray all = server.db.getAsJsonArray("approvals");
		String id = String.valueOf(all.size() == 0 ? 1 : all.get(all.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
		JsonObject app = new JsonObject();
		app.addProperty("id", id);
		app.addProperty("apply_type", type);
		app.addProperty("apply_status", "1");
		app.addProperty("synumber", params.get("synumber"));
		app.addProperty("username", params.get("username"));
		app.addProperty("ctime", now());
		for (String field : FIELDS) {
			if (params.containsKey(field)) {
				app.addProperty(field, params.get(field));
			}
		}
		// the detail screen reads type 6's text as general_content and a leave's type by its name
		if ("6".equals(type)) {
			app.addProperty("general_content", params.get("content"));
		}
		if (params.containsKey("leave_type")) {
			for (JsonElement e : server.db.getAsJsonArray("leave_types")) {
				if (e.getAsJsonObject().get("id").getAsString().equals(params.get("leave_type"))) {
					app.add("leave_type", e.getAsJsonObject().get("name"));
				}
			}
		}
		String notify = params.get("notifyList");
		app.add("notifyList", empty(notify) ? new JsonArray() : JsonParser.parseString(notify).getAsJsonArray());
		app.add("proccess", new JsonArray());
		addStep(app, params.get("psynumber"), params.get("handler"));
		all.add(app);
		return state(200, "提交成功");
	}

	/** A decision of the approver the application waits for: 1 agree, 2 refuse, 3 agree and pass on to psynumber. */
	private static JsonObject process(StubServer server, Map<String, String> params) {
		JsonObject app = find(server, params.get("aid"));
		JsonObject step = app == null ? null : pending(app, params.get("synumber"));
		String state = params.get("state");
		if (step == null) {
			return state(400, "没有待您审批的申请");
		}
		if (!"1".equals(state) && !"2".equals(state) && !("3".equals(state) && !empty(params.get("psynumber")))) {
			return state(400, "state 无效");
		}
		step.addProperty("status", "2".equals(state) ? "3" : "2");
		step.addProperty("content", params.containsKey("content") ? params.get("content") : "");
		step.addProperty("utime", now());
		if ("3".equals(state)) {
			addStep(app, params.get("psynumber"), params.get("phandler"));
		} else {
			app.addProperty("apply_status", "1".equals(state) ? "2" : "3");
		}
		return state(200, "审批成功");
	}

	private static void addStep(JsonObject app, String synumber, String handler) {
		JsonArray steps = app.getAsJsonArray("proccess");
		JsonObject step = new JsonObject();
		step.addProperty("id", String.valueOf(steps.size() + 1));
		step.addProperty("aid", app.get("id").getAsString());
		step.addProperty("status", "1");
		step.addProperty("synumber", synumber);
		step.addProperty("sub_handler_synumber", synumber);
		step.addProperty("handler", handler);
		step.addProperty("content", "");
		step.addProperty("ctime", now());
		step.addProperty("utime", "");
		steps.add(step);
	}

	/** The step that waits for this approver, or null. */
	private static JsonObject pending(JsonObject app, String synumber) {
		for (JsonElement e : app.getAsJsonArray("proccess")) {
			JsonObject step = e.getAsJsonObject();
			if ("1".equals(step.get("status").getAsString()) && step.get("synumber").getAsString().equals(synumber)) {
				return step;
			}
		}
		return null;
	}

	private static boolean involved(JsonObject app, String userName) {
		if (app.get("synumber").getAsString().equals(userName)) {
			return true;
		}
		for (JsonElement e : app.getAsJsonArray("proccess")) {
			if (e.getAsJsonObject().get("synumber").getAsString().equals(userName)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject find(StubServer server, String id) {
		for (JsonElement e : server.db.getAsJsonArray("approvals")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject person(StubServer server, String userName) {
		JsonObject person = new JsonObject();
		for (JsonElement e : server.db.getAsJsonArray("users")) {
			if (e.getAsJsonObject().get("userName").getAsString().equals(userName)) {
				person.add("uname", e.getAsJsonObject().get("name"));
			}
		}
		person.addProperty("synumber", userName);
		return person;
	}

	private static JsonObject data(JsonArray data) {
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		return answer;
	}

	private static JsonObject state(int state, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("state", String.valueOf(state));
		answer.addProperty("msg", msg);
		return answer;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
