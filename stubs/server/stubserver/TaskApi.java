/*
 * Serves the task endpoints from the JSON held in server.db, finding tasks, users and departments
 * by scanning those arrays and editing the stored task objects in place. Publishing appends a task
 * whose id is one more than the last stored task's id, with its first content and a first
 * operation, which row later reads as contents[0] and the last operation. Edits, replies and
 * status actions append an operation or reply and reset readBy to the acting user; adding copy
 * recipients empties readBy, and detail adds the reader. Lists page from the end of the matching
 * tasks, newest first, and count the user's unread executing and waiting tasks. Times are local
 * "yyyy-MM-dd HH:mm:ss" strings that are compared as text.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tasks ("tasks"): each with its publisher, executors (one situation each: 0 executing, 1 done,
 * 2 not possible), copy recipients (people and departments), contents, replies, the operations
 * so far and who has read it since the last change. taskStatus: 0 executing, 1 waiting for the
 * publisher (every executor has answered), 2 completed, 3 canceled. A user's role in a task is 1
 * publisher, 0 executor, 2 copy recipient. The company's people and departments come from "users"
 * and "departments".
 */
public class TaskApi {
	static final int PAGE = 10;
	/** Replies per page of the detail. */
	static final int REPLY_PAGE = 5;
	/** Operations that the detail shows; the history shows all. */
	static final int DETAIL_OPERATIONS = 3;

	public static void register(final StubServer server) {
		// userId, bottomType (the role), executeStatus (taskStatus), currentPage -> the user's tasks
		server.route("/assign/homeList", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String uid = params.get("userId");
				String role = params.get("bottomType");
				String status = params.get("executeStatus");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject task : tasks(server)) {
					if (role.equals(role(server, task, uid)) && status.equals(task.get("taskStatus").getAsString())) {
						found.add(task);
					}
				}
				return list(server, uid, found, Integer.parseInt(params.get("currentPage")), role);
			}
		});
		// queryterms, pageNow, userId -> the user's tasks whose title or contents hold the words
		server.route("/assign/search", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String uid = params.get("userId");
				String words = params.get("queryterms");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject task : tasks(server)) {
					if (role(server, task, uid) != null && (task.get("title").getAsString().contains(words) || contentHas(task, words))) {
						found.add(task);
					}
				}
				return list(server, uid, found, Integer.parseInt(params.get("pageNow")), null);
			}
		});
		// pageNow, userid, releases, executors, executeStatus (comma lists), startTime, endTime
		// (yyyy-MM-dd, creation day); "-1" is no filter
		server.route("/assign/advancedSearch", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String uid = params.get("userid");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject task : tasks(server)) {
					String day = task.get("createTime").getAsString().substring(0, 10);
					if (role(server, task, uid) != null && matches(params.get("releases"), ids(str(task, "releaserId")))
							&& matches(params.get("executors"), ids(str(task, "executors")))
							&& matches(params.get("executeStatus"), ids(str(task, "taskStatus")))
							&& ("-1".equals(params.get("startTime")) || day.compareTo(params.get("startTime")) >= 0)
							&& ("-1".equals(params.get("endTime")) || day.compareTo(params.get("endTime")) <= 0)) {
						found.add(task);
					}
				}
				return list(server, uid, found, Integer.parseInt(params.get("pageNow")), null);
			}
		});
		// title, content, picURL, warnTime, endTime, executors, ccUsers, ccDepartments, releaserId,
		// releaserHeadIcon -> a new task
		server.route("/assign/publish", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String releaser = params.get("releaserId");
				if (user(server, releaser) == null || empty(params.get("title")) || ids(params.get("executors")).isEmpty()
						|| empty(params.get("endTime"))) {
					return result("400", "标题、执行人和完成时间不能为空");
				}
				JsonArray all = server.db.getAsJsonArray("tasks");
				JsonObject task = new JsonObject();
				task.addProperty("taskId", String.valueOf(all.size() == 0 ? 1 : Integer.parseInt(str(all.get(all.size() - 1).getAsJsonObject(), "taskId")) + 1));
				task.addProperty("title", params.get("title"));
				task.addProperty("releaserId", releaser);
				task.addProperty("releaserHeadIcon", str(params, "releaserHeadIcon"));
				task.addProperty("createTime", now());
				task.addProperty("endTime", time(params.get("endTime")));
				task.addProperty("warnTime", time(params.get("warnTime")));
				task.addProperty("taskStatus", "0");
				task.add("contents", new JsonArray());
				task.add("situations", new JsonArray());
				task.add("operations", new JsonArray());
				task.add("replys", new JsonArray());
				setPeople(server, task, params.get("executors"), params.get("ccUsers"), params.get("ccDepartments"));
				addContent(task, params);
				operation(server, task, "发布任务", name(server, releaser));
				task.add("readBy", array(releaser));
				all.add(task);
				return result("200", "发布成功");
			}
		});
		// taskId and the publish fields: new content and pictures added, times and people replaced
		server.route("/assign/edit", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject task = task(server, params.get("taskId"));
				String releaser = params.get("releaserId");
				if (task == null || !releaser.equals(str(task, "releaserId")) || !open(task) || ids(params.get("executors")).isEmpty()
						|| empty(params.get("endTime"))) {
					return result("400", "任务不能编辑");
				}
				task.addProperty("endTime", time(params.get("endTime")));
				task.addProperty("warnTime", time(params.get("warnTime")));
				setPeople(server, task, params.get("executors"), params.get("ccUsers"), params.get("ccDepartments"));
				if (!empty(params.get("content")) || !empty(params.get("picURL"))) {
					addContent(task, params);
				}
				operation(server, task, "编辑任务", name(server, releaser));
				task.add("readBy", array(releaser));
				return result("200", "编辑成功");
			}
		});
		// taskId, userId, replyContent, picURL: a reply, or an operation with its note
		action(server, "/assign/reply", null, null, null);
		action(server, "/assign/complete", "任务完成", null, "2");
		action(server, "/assign/cancel", "任务取消", null, "3");
		action(server, "/assign/executeComplete", "执行完成", "0", "1");
		action(server, "/assign/notComplete", "无法完成", "0", "2");
		action(server, "/assign/cancelExecuteComplete", "取消执行完成", "1", "0");
		action(server, "/assign/cancelNotComplete", "取消无法完成", "2", "0");
		// taskId, userId -> the task with its contents, the situations, the latest operations and the
		// first page of replies; the task counts as read by the user
		server.route("/assign/detail", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String uid = params.get("userId");
				JsonObject task = task(server, params.get("taskId"));
				if (task == null || role(server, task, uid) == null) {
					return result("404", "任务不存在");
				}
				if (!task.getAsJsonArray("readBy").contains(new JsonPrimitive(uid))) {
					task.getAsJsonArray("readBy").add(uid);
				}
				JsonObject main = row(server, task, uid);
				main.add("contents", task.get("contents"));
				JsonObject data = new JsonObject();
				data.addProperty("serverTime", now());
				data.add("main", main);
				data.add("situations", task.get("situations"));
				data.add("operations", newest(task.getAsJsonArray("operations"), 1, DETAIL_OPERATIONS));
				data.add("replys", newest(task.getAsJsonArray("replys"), 1, REPLY_PAGE));
				return result("200", "成功", data);
			}
		});
		// taskId, currentPage -> that page of replies, newest first
		server.route("/assign/moreReply", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject task = task(server, params.get("taskId"));
				return result("200", "成功", newest(task.getAsJsonArray("replys"), Integer.parseInt(params.get("currentPage")), REPLY_PAGE));
			}
		});
		// taskId -> the situations and every operation
		server.route("/assign/history", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject task = task(server, params.get("taskId"));
				if (task == null) {
					return result("404", "任务不存在");
				}
				JsonObject data = new JsonObject();
				data.add("situations", task.get("situations"));
				data.add("operations", newest(task.getAsJsonArray("operations"), 1, Integer.MAX_VALUE));
				return result("200", "成功", data);
			}
		});
		// taskId, ccUsers, ccDepartments -> added to the copy recipients
		server.route("/assign/addCcUser", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject task = task(server, params.get("taskId"));
				List<String> users = ids(str(task, "copys"));
				List<String> departments = ids(str(task, "ccDepartmentIds"));
				List<String> added = new ArrayList<String>();
				for (String uid : ids(params.get("ccUsers"))) {
					if (!users.contains(uid) && !ids(str(task, "executors")).contains(uid) && !uid.equals(str(task, "releaserId"))) {
						users.add(uid);
						added.add(name(server, uid));
					}
				}
				for (String id : ids(params.get("ccDepartments"))) {
					if (!departments.contains(id)) {
						departments.add(id);
						added.add(department(server, id));
					}
				}
				if (added.isEmpty()) {
					return result("400", "没有新的抄送人");
				}
				setPeople(server, task, str(task, "executors"), join(users), join(departments));
				operation(server, task, "增加抄送人", join(added));
				task.add("readBy", new JsonArray());
				return result("200", "添加抄送人成功");
			}
		});
		// taskId -> the copy recipients' ids and the people: those named, then the departments' members
		server.route("/assign/copyList", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject task = task(server, params.get("taskId"));
				JsonObject ids = new JsonObject();
				ids.addProperty("ccUserIds", str(task, "copys"));
				ids.addProperty("ccDepartmentIds", str(task, "ccDepartmentIds"));
				Set<String> people = new LinkedHashSet<String>(ids(str(task, "copys")));
				for (JsonElement e : server.db.getAsJsonArray("users")) {
					if (ids(str(task, "ccDepartmentIds")).contains(str(e.getAsJsonObject(), "dept"))) {
						people.add(str(e.getAsJsonObject(), "userId"));
					}
				}
				JsonArray list = new JsonArray();
				for (String uid : people) {
					JsonObject copy = new JsonObject();
					copy.addProperty("ccUserName", name(server, uid));
					copy.addProperty("departmentName", department(server, str(user(server, uid), "dept")));
					copy.addProperty("icon", "");
					list.add(copy);
				}
				JsonObject data = new JsonObject();
				data.add("ccUserAndDepartment", ids);
				data.add("ccUserList", list);
				return result("200", "成功", data);
			}
		});
		// companyId, version -> {"status":"200","users":[...],"departments":[...]}, people by initials
		server.route("/assign/contacts", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				JsonObject answer = new JsonObject();
				if (!str(server.db.getAsJsonObject("company"), "uid").equals(params.get("companyId"))) {
					answer.addProperty("status", "404");
					return answer;
				}
				List<JsonObject> users = new ArrayList<JsonObject>();
				for (JsonElement e : server.db.getAsJsonArray("users")) {
					JsonObject user = e.getAsJsonObject();
					JsonObject contact = new JsonObject();
					contact.addProperty("uid", str(user, "userId"));
					contact.addProperty("uname", str(user, "name"));
					contact.addProperty("initials", initial(str(user, "name")));
					contact.addProperty("departid", str(user, "dept"));
					contact.addProperty("departmentName", department(server, str(user, "dept")));
					contact.addProperty("parentid", "0");
					contact.addProperty("synumber", str(user, "userName"));
					contact.addProperty("utel", str(user, "mobile"));
					users.add(contact);
				}
				Collections.sort(users, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return (str(a, "initials") + str(a, "uname")).compareTo(str(b, "initials") + str(b, "uname"));
					}
				});
				JsonArray departments = new JsonArray();
				for (JsonElement e : server.db.getAsJsonArray("departments")) {
					JsonObject department = new JsonObject();
					department.add("departid", e.getAsJsonObject().get("id"));
					department.add("departName", e.getAsJsonObject().get("name"));
					department.addProperty("parentid", "0");
					departments.add(department);
				}
				answer.addProperty("status", "200");
				answer.addProperty("version", "1");
				answer.add("users", array(users));
				answer.add("departments", departments);
				return answer;
			}
		});
		// name -> the person's picture; the seeded people have none of their own, so the default one
		server.route("/assign/avatar", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return URI.create(CarouselApi.url("files/assign_default_avatar.png"));
			}
		});
	}

	/**
	 * A reply (operation null) or an operation with its note: only the publisher completes or
	 * cancels an open task; an executor changes his own situation from one status to another.
	 */
	private static void action(final StubServer server, String path, final String operation, final String from, final String to) {
		server.route(path, new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				String uid = params.get("userId");
				JsonObject task = task(server, params.get("taskId"));
				String role = task == null ? null : role(server, task, uid);
				JsonObject situation = task == null ? null : situation(task, uid);
				boolean allowed = operation == null ? role != null
						: open(task) && (from == null ? "1".equals(role) : situation != null && from.equals(str(situation, "executeStatus")));
				if (!allowed) {
					return result("400", "不能" + (operation == null ? "回复" : operation));
				}
				if (operation != null && from == null) {
					task.addProperty("taskStatus", to);
				} else if (operation != null) {
					situation.addProperty("executeStatus", to);
					situation.addProperty("operationTime", now());
					boolean answered = true;
					for (JsonElement e : task.getAsJsonArray("situations")) {
						answered &= !"0".equals(str(e.getAsJsonObject(), "executeStatus"));
					}
					task.addProperty("taskStatus", answered ? "1" : "0");
				}
				if (operation != null) {
					operation(server, task, operation, name(server, uid));
				}
				JsonObject reply = new JsonObject();
				reply.addProperty("replyUserName", name(server, uid));
				reply.addProperty("replyContent", str(params, "replyContent"));
				reply.addProperty("replyPicURL", str(params, "picURL"));
				reply.addProperty("replyTime", now());
				reply.addProperty("operationWithReply", operation == null ? "" : operation);
				task.getAsJsonArray("replys").add(reply);
				task.add("readBy", array(uid));
				return result("200", "提交成功");
			}
		});
	}

	/** A page of the tasks, newest first, as the lists read them. */
	private static JsonObject list(StubServer server, String uid, List<JsonObject> found, int page, String role) {
		JsonArray rows = new JsonArray();
		int unreadExecuting = 0;
		int unreadWaiting = 0;
		for (int i = found.size() - 1, skip = (page - 1) * PAGE; i >= 0; i--) {
			JsonObject task = found.get(i);
			if (skip-- <= 0 && rows.size() < PAGE) {
				rows.add(row(server, task, uid));
			}
		}
		for (JsonObject task : tasks(server)) {
			boolean unread = (role == null ? role(server, task, uid) != null : role.equals(role(server, task, uid)))
					&& !task.getAsJsonArray("readBy").contains(new JsonPrimitive(uid));
			unreadExecuting += unread && "0".equals(str(task, "taskStatus")) ? 1 : 0;
			unreadWaiting += unread && "1".equals(str(task, "taskStatus")) ? 1 : 0;
		}
		JsonObject hasRead = new JsonObject();
		hasRead.addProperty("executing", String.valueOf(unreadExecuting));
		hasRead.addProperty("waitingProcess", String.valueOf(unreadWaiting));
		JsonObject data = new JsonObject();
		data.addProperty("serverTime", now());
		data.add("hasRead", hasRead);
		data.add("tasks", rows);
		return result("200", "成功", data);
	}

	/** The task as a list row (and the detail's main part) for this user. */
	private static JsonObject row(StubServer server, JsonObject task, String uid) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "taskId", "title", "releaserId", "releaserHeadIcon", "createTime", "endTime", "warnTime", "executors", "copys",
				"ccDepartmentIds", "taskStatus" }) {
			row.addProperty(key, str(task, key));
		}
		row.addProperty("releaserName", name(server, str(task, "releaserId")));
		row.addProperty("executeStatus", str(task, "taskStatus"));
		row.addProperty("executorNames", names(server, str(task, "executors")));
		row.addProperty("ccUserNames", names(server, str(task, "copys")));
		List<String> departments = new ArrayList<String>();
		for (String id : ids(str(task, "ccDepartmentIds"))) {
			departments.add(department(server, id));
		}
		row.addProperty("ccDepartmentNames", join(departments));
		JsonObject content = task.getAsJsonArray("contents").get(0).getAsJsonObject();
		row.addProperty("content", str(content, "content"));
		row.addProperty("picURL", str(content, "picURL"));
		JsonArray operations = task.getAsJsonArray("operations");
		JsonObject last = operations.get(operations.size() - 1).getAsJsonObject();
		for (String key : new String[] { "operation", "operationUserName", "operationTime" }) {
			row.addProperty(key, str(last, key));
		}
		JsonArray replys = task.getAsJsonArray("replys");
		JsonObject reply = replys.size() == 0 ? new JsonObject() : replys.get(replys.size() - 1).getAsJsonObject();
		for (String key : new String[] { "replyContent", "replyPicURL", "replyUserName", "replyTime", "operationWithReply" }) {
			row.addProperty(key, str(reply, key));
		}
		row.addProperty("isOvertime", open(task) && now().compareTo(str(task, "endTime")) > 0 ? "1" : "0");
		row.addProperty("bottomType", role(server, task, uid));
		row.addProperty("isRead", task.getAsJsonArray("readBy").contains(new JsonPrimitive(uid)) ? "1" : "0");
		row.addProperty("serverTime", now());
		return row;
	}

	/** 1 publisher, 0 executor, 2 copy recipient (named or by department), null none. */
	static String role(StubServer server, JsonObject task, String uid) {
		JsonObject user = user(server, uid);
		if (user == null) {
			return null;
		} else if (uid.equals(str(task, "releaserId"))) {
			return "1";
		} else if (ids(str(task, "executors")).contains(uid)) {
			return "0";
		} else if (ids(str(task, "copys")).contains(uid) || ids(str(task, "ccDepartmentIds")).contains(str(user, "dept"))) {
			return "2";
		}
		return null;
	}

	/** Executors (each keeping his situation), copy recipients without executors, departments. */
	private static void setPeople(StubServer server, JsonObject task, String executors, String copys, String departments) {
		JsonArray situations = new JsonArray();
		for (String uid : ids(executors)) {
			JsonObject situation = situation(task, uid);
			if (situation == null) {
				situation = new JsonObject();
				situation.addProperty("executorId", uid);
				situation.addProperty("executorName", name(server, uid));
				situation.addProperty("executeStatus", "0");
				situation.addProperty("operationTime", now());
			}
			situations.add(situation);
		}
		task.add("situations", situations);
		task.addProperty("executors", join(ids(executors)));
		List<String> cc = ids(copys);
		cc.removeAll(ids(executors));
		task.addProperty("copys", join(cc));
		task.addProperty("ccDepartmentIds", join(ids(departments)));
	}

	private static void addContent(JsonObject task, Map<String, String> params) {
		JsonObject content = new JsonObject();
		content.addProperty("content", str(params, "content"));
		content.addProperty("picURL", str(params, "picURL"));
		content.addProperty("createTime", now());
		task.getAsJsonArray("contents").add(content);
	}

	private static void operation(StubServer server, JsonObject task, String operation, String userName) {
		JsonObject op = new JsonObject();
		op.addProperty("operation", operation);
		op.addProperty("operationUserName", userName);
		op.addProperty("operationTime", now());
		task.getAsJsonArray("operations").add(op);
	}

	private static JsonObject situation(JsonObject task, String uid) {
		for (JsonElement e : task.getAsJsonArray("situations")) {
			if (str(e.getAsJsonObject(), "executorId").equals(uid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Page (from 1) of a list shown newest first. */
	private static JsonArray newest(JsonArray all, int page, int size) {
		JsonArray result = new JsonArray();
		for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && result.size() < size; i--) {
			result.add(all.get(i));
		}
		return result;
	}

	private static boolean open(JsonObject task) {
		return "0".equals(str(task, "taskStatus")) || "1".equals(str(task, "taskStatus"));
	}

	private static boolean contentHas(JsonObject task, String words) {
		for (JsonElement e : task.getAsJsonArray("contents")) {
			if (str(e.getAsJsonObject(), "content").contains(words)) {
				return true;
			}
		}
		return false;
	}

	/** A filter of comma ids ("-1" for none) that one of the values must meet. */
	private static boolean matches(String filter, List<String> values) {
		if ("-1".equals(filter)) {
			return true;
		}
		for (String id : ids(filter)) {
			if (values.contains(id)) {
				return true;
			}
		}
		return false;
	}

	static List<JsonObject> tasks(StubServer server) {
		List<JsonObject> tasks = new ArrayList<JsonObject>();
		for (JsonElement e : server.db.getAsJsonArray("tasks")) {
			tasks.add(e.getAsJsonObject());
		}
		return tasks;
	}

	static JsonObject task(StubServer server, String taskId) {
		for (JsonObject task : tasks(server)) {
			if (str(task, "taskId").equals(taskId)) {
				return task;
			}
		}
		return null;
	}

	private static JsonObject user(StubServer server, String uid) {
		for (JsonElement e : server.db.getAsJsonArray("users")) {
			if (str(e.getAsJsonObject(), "userId").equals(uid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String name(StubServer server, String uid) {
		JsonObject user = user(server, uid);
		return user == null ? "" : str(user, "name");
	}

	private static String names(StubServer server, String uids) {
		List<String> names = new ArrayList<String>();
		for (String uid : ids(uids)) {
			names.add(name(server, uid));
		}
		return join(names);
	}

	private static String department(StubServer server, String id) {
		for (JsonElement e : server.db.getAsJsonArray("departments")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return str(e.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	/** The first letter of the name's pinyin, upper case; "#" when there is none. */
	private static String initial(String name) {
		char c = name.isEmpty() ? '#' : name.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		char letter = pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c;
		return Character.isLetter(letter) && letter < 128 ? String.valueOf(Character.toUpperCase(letter)) : "#";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** yyyy-MM-dd HH:mm with seconds added; "" stays "". */
	private static String time(String time) {
		return empty(time) ? "" : time.length() == 16 ? time + ":00" : time;
	}

	static List<String> ids(String list) {
		List<String> ids = new ArrayList<String>();
		for (String id : (list == null ? "" : list).split(",")) {
			if (!id.isEmpty() && !ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	private static String join(List<String> list) {
		return String.join(",", list);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String str(JsonObject object, String key) {
		return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
	}

	private static String str(Map<String, String> params, String key) {
		return params.containsKey(key) ? params.get(key) : "";
	}

	private static JsonArray array(String value) {
		JsonArray array = new JsonArray();
		array.add(value);
		return array;
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		for (JsonObject o : list) {
			array.add(o);
		}
		return array;
	}

	private static JsonObject result(String state, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("state", state);
		answer.addProperty("msg", msg);
		return answer;
	}

	private static JsonObject result(String state, String msg, JsonElement data) {
		JsonObject answer = result(state, msg);
		answer.add("data", data);
		return answer;
	}
}
