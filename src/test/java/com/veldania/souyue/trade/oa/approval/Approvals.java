package com.veldania.souyue.trade.oa.approval;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.oa.PopWindowUtil;
import com.veldania.souyue.trade.util.IntentHelper;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the approval tests share: the seeded applications, zhangsan signed in with an office profile,
 * the screens started as the app starts them, and looking at what they show.
 */
class Approvals {

	/** The server with the seeded applications again, whatever an earlier test changed. */
	static StubServer fresh() throws Exception {
		StubServer server = TestSupport.fresh();
		server.db.add("approvals", JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), "UTF-8"))
				.getAsJsonObject().get("approvals"));
		// what an earlier test's screens left in the statics and the request cache
		File[] cached = AQUtility.getCacheDir(MainApplication.getInstance()).listFiles();
		for (int i = 0; cached != null && i < cached.length; i++) {
			cached[i].delete();
		}
		ApprovalNotifyListAdapter.selected.clear();
		Field toast = ApprovalToast.class.getDeclaredField("toast");
		toast.setAccessible(true);
		toast.set(null, null);
		PopWindowUtil.UPLOADINFO = false;
		Field lastClick = TradeStringUtil.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
		return server;
	}

	/** zhangsan signed in, with his user type (uahority) and leader (empty for none) in the enterprise profile. */
	static UserEnterpriseInfo signIn(String uahority, String leaderName, String leaderSynumber) {
		UserEnterpriseInfo info = TestSupport.signIn();
		info.syname = "zhangsan";
		info.uid = "1";
		info.companyId = "1001";
		info.uahority = uahority;
		info.leader_name = leaderName;
		info.leader_synumber = leaderSynumber;
		TradeSharedPreferences.getInstance().putString(TradeStringUtil.getStringWithUserName("enterprise"), new Gson().toJson(info));
		return info;
	}

	/** The list as the web home and sign-in open it. */
	static ApprovalListActivity openList(String keyword) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		IntentHelper.startApprovalActivity(from, keyword);
		return Robolectric.buildActivity(ApprovalListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The next screen the activity started, built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen last started for this result, skipping those started without one. */
	static ShadowActivity.IntentForResult startedForResult(Activity from, int requestCode) {
		ShadowActivity.IntentForResult next;
		do {
			next = shadowOf(from).getNextStartedActivityForResult();
		} while (next != null && next.requestCode != requestCode);
		return next;
	}

	/** An application lisi posts to the server, waiting for zhangsan. */
	static void postApplication(String reason) throws Exception {
		post("approval/addApplyInfo", "synumber=lisi&username=" + enc("李四") + "&department=" + enc("研发部") + "&apply_type=6&apply_reason="
				+ enc(reason) + "&content=" + enc("内容") + "&psynumber=zhangsan&handler=" + enc("张三"));
	}

	static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StubServer.PORT + "/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** The stored application with this id. */
	static JsonObject application(StubServer server, String id) {
		for (int i = 0; i < server.db.getAsJsonArray("approvals").size(); i++) {
			JsonObject app = server.db.getAsJsonArray("approvals").get(i).getAsJsonObject();
			if (app.get("id").getAsString().equals(id)) {
				return app;
			}
		}
		return null;
	}

	static JsonObject lastApplication(StubServer server) {
		JsonArray all = server.db.getAsJsonArray("approvals");
		return all.get(all.size() - 1).getAsJsonObject();
	}

	/** Lets a tap through TradeStringUtil.isFastClick, which drops taps closer than half a second. */
	static void click(View view) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		view.performClick();
	}

	/** The latest toast's text: a plain toast's, or the text in ApprovalToast's own view. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.approval_toast_txt) != null) {
			return ((TextView) toast.getView().findViewById(R.id.approval_toast_txt)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		};
	}

}
