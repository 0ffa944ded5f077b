/*
 * Provides shared test steps. fresh() resets static singletons by reflection, points the query
 * cache at a new folder and starts the server. Other helpers seed a signed-in user with an
 * enterprise profile, drive the login screen, switch the simulated network, pump the main looper
 * until a condition holds and collect visible texts. fresh() must run before a test touches those
 * singletons, because each one rereads its stored data only when getInstance next creates it.
 */
package com.veldania.souyue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.google.gson.Gson;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.SYUserManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server, a fresh app state, a signed-in user and waiting.
 */
public class TestSupport {
	/**
	 * Its k, m and typeid values come back as keyword, md5 and typeid in the share redirect that
	 * HomeShareTest checks.
	 */
	public static final String HOME_URL = TradeUrlConfig.HOST + "files/home.html?k=wdny&m=c0ffee&t=1&typeid=69";

	/** Starts the server and forgets the singletons and the file cache that an earlier test's app left behind. */
	public static StubServer fresh() throws Exception {
		String[][] singletons = { { "com.veldania.souyue.trade.util.TradeSharedPreferences", "instance" },
				{ "com.veldania.souyue.trade.ui.TradeSharedPreferences", "instance" }, { "com.veldania.souyue.utils.SYUserManager", "instance" },
				{ "com.veldania.souyue.utils.SYSharedPreferences", "instance" }, { "com.veldania.souyue.trade.business.LoginBusiness", "sInstance" } };
		for (String[] singleton : singletons) {
			// Each pair names a class and its static field. Class.forName or getDeclaredField
			// throws if either is missing, which fails the test.
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			// Nulling the static field makes the next getInstance build a new object.
			field.set(null, null);
		}
		AQUtility.setCacheDir(new File(MainApplication.getInstance().getCacheDir(), "aquery"));
		return StubServer.start();
	}

	/** Signs zhangsan in, with the enterprise profile that sign-in stores. */
	public static UserEnterpriseInfo signIn() {
		// Gson parses leniently here, so the unquoted keys and single quotes are accepted.
		User user = new Gson().fromJson("{userId:1,userName:'zhangsan',name:'张三',userType:'1',token:'tk-zhangsan'}", User.class);
		// setUser keeps the user in memory and also writes it to the "sy_user" preferences.
		SYUserManager.getInstance().setUser(user);
		UserEnterpriseInfo info = new UserEnterpriseInfo();
		info.name = "张三";
		info.company = "维达尼亚科技有限公司";
		info.shortname = "维达尼亚";
		info.department = "总经办";
		info.keyword = "维达尼亚科技";
		info.srpid = "srp-1001";
		info.url = HOME_URL;
		TradeSharedPreferences.getInstance().putString(TradeStringUtil.getStringWithUserName("enterprise"), new Gson().toJson(info));
		return info;
	}

	/** Opens the login screen with this intent and signs the seeded user in; waits until it has gone on. */
	public static LoginActivity signIn(Intent intent, String userName) throws Exception {
		// setup runs create, start and resume and makes the activity visible, so its views can be
		// found and clicked.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(userName);
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends when login finishes itself or has started the next screen,
				// whichever the login flow does.
				return login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		return login;
	}

	public static void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (on) {
			// A connected Wi-Fi network makes NetWorkUtils.isNetworkAvailable return true; null
			// makes it return false.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		} else {
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	/** Runs the main looper (network answers arrive through it) until the condition holds, 10 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Runs 200 rounds of 50 ms of looper time plus 50 ms of real sleep, about 10 s in all. The
		// sleep gives background threads real time to post their results.
		for (int i = 0; i < 200; i++) {
			// Advances the main looper's clock and runs the posted tasks that fall due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// fail throws AssertionError, which ends the test.
		fail("timed out");
	}

	/** The texts shown under a view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Stops at any view that is not VISIBLE, so the children of an INVISIBLE or GONE parent
		// are skipped even when they are visible themselves.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped. Because a view is checked before its children, the list comes
		// out in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
