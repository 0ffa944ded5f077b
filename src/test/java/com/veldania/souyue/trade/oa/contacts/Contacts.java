package com.veldania.souyue.trade.oa.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.util.IntentHelper;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.FastDoubleCliceUtils;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the contacts tests share: the seeded directory, zhangsan signed in to the company, the
 * directory opened as the app opens it, and reading lists.
 */
class Contacts {

	/** The server with the seeded directory again, whatever an earlier test changed. */
	static StubServer fresh() throws Exception {
		StubServer server = TestSupport.fresh();
		server.db.add("directory", JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), "UTF-8"))
				.getAsJsonObject().get("directory"));
		return server;
	}

	/** zhangsan signed in, in the company with this user type (uahority; empty for none). */
	static void signIn(String uahority) {
		UserEnterpriseInfo info = TestSupport.signIn();
		info.uid = "1";
		info.companyId = "1001";
		info.uahority = uahority;
		TradeSharedPreferences.getInstance().putString(TradeStringUtil.getStringWithUserName("enterprise"), new Gson().toJson(info));
	}

	/** The directory as the web home, the menu and sign-in open it. */
	static ContactsHomeActivity open() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		IntentHelper.startContactActivity(from, "维达尼亚科技");
		return Robolectric.buildActivity(ContactsHomeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The directory's rows once it shows this many. */
	static List<String> rows(final ContactsHomeActivity activity, final int count) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) activity.findViewById(R.id.contact_lv)).getCount() == count;
			}
		});
		List<String> names = new ArrayList<String>();
		for (Object row : items(((ListView) activity.findViewById(R.id.contact_lv)).getAdapter())) {
			names.add(((ContactInfo) row).departmentName);
		}
		return names;
	}

	/** Lets the next tap through FastDoubleCliceUtils, which drops taps closer than half a second. */
	static void unguard() throws Exception {
		Field lastClick = FastDoubleCliceUtils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
	}

	/** Taps a department's side button. */
	static void tapMembers(ContactsHomeActivity activity, int row) throws Exception {
		unguard();
		ListView list = (ListView) activity.findViewById(R.id.contact_lv);
		list.getAdapter().getView(row, null, list).findViewById(R.id.side_layout).performClick();
	}

	static List<Object> items(Adapter adapter) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	/** The names in a list of contacts. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (Object item : items(list.getAdapter())) {
			// a header or footer has no item
			if (item != null) {
				names.add(item instanceof ContactInfo ? ((ContactInfo) item).uname : ((ContactHistory) item).name);
			}
		}
		return names;
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
