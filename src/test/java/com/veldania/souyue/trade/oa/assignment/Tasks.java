package com.veldania.souyue.trade.oa.assignment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.oa.approval.ApprovalToast;
import com.veldania.souyue.trade.oa.approval.widgit.WheelView;
import com.veldania.souyue.trade.util.IntentHelper;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.SYUserManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TaskApi;

/**
 * What the task tests share: the seeded tasks, a signed-in user with his office profile, the screens
 * started as the app starts them, and reading what they show.
 */
class Tasks {
	static final String KEYWORD = "维达尼亚科技";

	/** The server with the seeded tasks and its own endpoints again, and none of an earlier test's statics. */
	static StubServer fresh() throws Exception {
		StubServer server = TestSupport.fresh();
		TaskApi.register(server);
		server.db.add("tasks", JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), "UTF-8"))
				.getAsJsonObject().get("tasks"));
		AssignContactsActivity.contacts = null;
		AssignContactsActivity.departmentBeans.clear();
		AssignDetailActivity.IFNEEDREDRESH = false;
		Logic.currentPublishUid = null;
		IntentCacheHelper.getInstance(List.class).setObject(null);
		Field toast = ApprovalToast.class.getDeclaredField("toast");
		toast.setAccessible(true);
		toast.set(null, null);
		Field lastClick = TradeStringUtil.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
		return server;
	}

	/** A seeded user signed in, with the office profile that sign-in keeps; uahority "" is no company. */
	static UserEnterpriseInfo signIn(StubServer server, String userName, String uahority) {
		JsonObject seeded = null;
		for (JsonElement e : server.db.getAsJsonArray("users")) {
			if (e.getAsJsonObject().get("userName").getAsString().equals(userName)) {
				seeded = e.getAsJsonObject();
			}
		}
		SYUserManager.getInstance().setUser(new Gson().fromJson(seeded, User.class));
		UserEnterpriseInfo info = new UserEnterpriseInfo();
		info.syname = userName;
		info.name = seeded.get("name").getAsString();
		info.uid = seeded.get("userId").getAsString();
		info.companyId = "1001";
		info.keyword = KEYWORD;
		info.shortname = "维达尼亚";
		info.uahority = uahority;
		TradeSharedPreferences.getInstance().putString(TradeStringUtil.getStringWithUserName("enterprise"), new Gson().toJson(info));
		return info;
	}

	/** The task home as the web home and sign-in open it. */
	static ActivityController<AssignHomeActivity> openHome(String keyword) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		IntentHelper.startSignActivity(from, keyword);
		return Robolectric.buildActivity(AssignHomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** The publish screen as the home's add button opens it. */
	static AssignPublishActivity openPublish() {
		AssignHomeActivity home = openHome(KEYWORD).get();
		home.findViewById(R.id.trade_card_titlebar_add).performClick();
		return Robolectric.buildActivity(AssignPublishActivity.class, startedForResult(home, 1).intent).setup().get();
	}

	/** The detail as a list row opens it. */
	static ActivityController<AssignDetailActivity> detail(String taskId) {
		Intent intent = new Intent(MainApplication.getInstance(), AssignDetailActivity.class).putExtra("TASKID", taskId).putExtra("BOTTOMTYPE", 0);
		return Robolectric.buildActivity(AssignDetailActivity.class, intent).setup();
	}

	static AssignDetailActivity openDetail(String taskId) {
		return detail(taskId).get();
	}

	/** The row of a publish form with this title, e.g. "执行人". */
	static View formRow(Activity publish, String title) {
		ViewGroup body = (ViewGroup) publish.findViewById(R.id.sign_publish_body);
		for (int i = 0; i < body.getChildCount(); i++) {
			TextView rowTitle = (TextView) body.getChildAt(i).findViewById(R.id.publish_item_title);
			if (rowTitle.getText().toString().equals(title + "：")) {
				return body.getChildAt(i);
			}
		}
		return null;
	}

	/** The picker a screen started for this result, built and shown. */
	static AssignContactsActivity openPicker(Activity from, int requestCode) {
		return Robolectric.buildActivity(AssignContactsActivity.class, startedForResult(from, requestCode).intent).setup().get();
	}

	/** Hands the picker's result to the screen that asked for it. */
	static void returnResult(Activity picker, Activity to) {
		shadowOf(to).receiveResult(new Intent(to, picker.getClass()), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Sets the wheels of the time popup that is showing and confirms. */
	static void pickTime(int year, int month, int day, int hour, int minute) {
		View popup = shadowOf(MainApplication.getInstance()).getLatestPopupWindow().getContentView();
		((WheelView) popup.findViewById(R.id.year)).setCurrentItem(year - (Calendar.getInstance().get(Calendar.YEAR) - 100));
		((WheelView) popup.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) popup.findViewById(R.id.day)).setCurrentItem(day - 1);
		((WheelView) popup.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) popup.findViewById(R.id.miniute)).setCurrentItem(minute);
		popup.findViewById(R.id.submit).performClick();
	}

	/** Picks the form row's people in the picker it opens. */
	static void pickPeople(Activity form, String row, int requestCode, String... names) throws Exception {
		click(formRow(form, row).findViewById(R.id.publish_text_content));
		pick(form, requestCode, names);
	}

	/** In the picker a screen opened: colleagues by name, departments as "#name"; the choice goes back. */
	static void pick(Activity from, int requestCode, String... names) throws Exception {
		AssignContactsActivity picker = openPicker(from, requestCode);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AssignContactsActivity.contacts != null && !AssignContactsActivity.contacts.isEmpty();
			}
		});
		for (String name : names) {
			picker.findViewById(name.startsWith("#") ? R.id.sign_contacts_department : R.id.sign_contacts_colleague).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = null;
			ViewGroup frame = (ViewGroup) picker.findViewById(R.id.sign_contacts_contain);
			for (int i = 0; i < frame.getChildCount(); i++) {
				if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
					list = (ListView) frame.getChildAt(i).findViewById(R.id.sign_copy_listView);
				}
			}
			for (int i = 0; i < rows(list); i++) {
				View rowView = list.getAdapter().getView(i, null, list);
				if (((TextView) rowView.findViewById(R.id.sign_copy_name)).getText().toString().equals(name.replace("#", ""))) {
					rowView.findViewById(R.id.sign_copy_checkbox_layout).performClick();
				}
			}
		}
		picker.findViewById(R.id.sign_contacts_submit).performClick();
		returnResult(picker, from);
	}

	/** Chooses an entry of the operation menu that is showing. */
	static void choose(String title) {
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.oa_share_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (title.equals(grid.getAdapter().getItem(i))) {
				idle();
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError(title);
	}

	/** The titles of the operation menu that is showing. */
	static List<String> menu() {
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.oa_share_gridview);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.add((String) grid.getAdapter().getItem(i));
		}
		return titles;
	}

	/** The next screen the activity started, built and shown. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The screen last started for this result. */
	static ShadowActivity.IntentForResult startedForResult(Activity from, int requestCode) {
		ShadowActivity.IntentForResult next;
		do {
			next = shadowOf(from).getNextStartedActivityForResult();
		} while (next != null && next.requestCode != requestCode);
		return next;
	}

	/** Lets a tap through TradeStringUtil.isFastClick, which drops taps closer than half a second. */
	static void click(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		view.performClick();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** A form post to the server, as another user's phone would send it. */
	static String post(String path, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StubServer.PORT + "/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	static JsonObject task(StubServer server, String taskId) {
		for (JsonElement e : server.db.getAsJsonArray("tasks")) {
			if (e.getAsJsonObject().get("taskId").getAsString().equals(taskId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject lastTask(StubServer server) {
		return server.db.getAsJsonArray("tasks").get(server.db.getAsJsonArray("tasks").size() - 1).getAsJsonObject();
	}

	/** The rows of a list, as the adapter has them. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static Callable<Boolean> rowsAre(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == count;
			}
		};
	}

	static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		};
	}

	/** The latest toast's text: a plain toast's, or the text in ApprovalToast's own view. */
	static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View view = ShadowToast.getLatestToast().getView();
		TextView text = view == null ? null : (TextView) view.findViewById(com.veldania.qiyezhichuang.R.id.approval_toast_txt);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The text of every row of a list, laid out through its adapter. */
	static List<String> rowTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			texts.add(String.join(" ", TestSupport.texts(list.getAdapter().getView(i, null, list))));
		}
		return texts;
	}
}
