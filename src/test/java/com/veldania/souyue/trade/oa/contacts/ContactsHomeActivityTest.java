/*
 * Robolectric tests drive the contacts directory screen against a StubServer that setUp reseeds
 * before each test, with the user signed in to company 1001 under user type "1". Each test opens
 * the screen with Contacts.open, waits for its department rows with Contacts.rows, then reads
 * popups, toasts, started activities or the directory cached in shared preferences. hire() adds a
 * person to the server's live data, so a screen without that person was filled from the cache, and
 * one that shows them has loaded again.
 */
package com.veldania.souyue.trade.oa.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsHomeActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Contacts.fresh();
		// User type "1" lets the directory load; the second test shows that an empty type leaves
		// only the default background.
		Contacts.signIn("1");
	}

	/** 周八 joins the market department on the server. */
	private void hire() {
		JsonObject person = new JsonObject();
		person.addProperty("userName", "zhouba");
		person.addProperty("name", "周八");
		person.addProperty("dept", "3");
		person.addProperty("mobile", "13800000008");
		person.addProperty("job", "销售");
		// This edits the JsonObject the server answers from, so only requests made after this call
		// can return 周八.
		server.db.getAsJsonObject("directory").getAsJsonArray("people").add(person);
	}

	private static ListView popupList() {
		// Reads the list inside the latest popup window the application recorded; a department's
		// side button must have been tapped first, or there is no popup to read.
		return (ListView) shadowOf(MainApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.content);
	}

	@Test
	public void theDirectoryLoadsOnceThenFromItsCacheWhichRefreshesInTheBackground() throws Exception {
		ContactsHomeActivity activity = Contacts.open();
		assertEquals("维达尼亚", ((TextView) activity.findViewById(R.id.oa_contact_title)).getText().toString());
		// the first load opens the first department
		assertEquals(Arrays.asList("总经办", "法务部", "研发部", "市场部"), Contacts.rows(activity, 4));
		ListView list = (ListView) activity.findViewById(R.id.contact_lv);
		// Clicking the same position twice first expands 研发部 in place, adding its two
		// sub-departments (4 rows become 6), then folds it back to 4.
		list.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("总经办", "法务部", "研发部", "前端组", "测试组", "市场部"), Contacts.rows(activity, 6));
		list.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("总经办", "法务部", "研发部", "市场部"), Contacts.rows(activity, 4));

		// a department lists its own people and its sub-departments'
		Contacts.tapMembers(activity, 2);
		assertEquals("研发部", ((TextView) shadowOf(MainApplication.getInstance()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.contact_depart_name)).getText().toString());
		assertEquals(Arrays.asList("李四", "赵六", "孙七"), Contacts.names(popupList()));
		// The popup is kept so that, after the empty 法务部 row is tapped, the test can show that
		// only a toast appeared and no new popup replaced this one.
		PopupWindow popup = shadowOf(MainApplication.getInstance()).getLatestPopupWindow();
		popup.dismiss();
		Contacts.tapMembers(activity, 1);
		assertEquals("该部门无任何员工", ShadowToast.getTextOfLatestToast());
		assertEquals(popup, shadowOf(MainApplication.getInstance()).getLatestPopupWindow());

		// opened again: the cached directory at once, the server's news a minute later into the cache
		hire();
		// Opened after hire(): the four rows and the market department's single member 王五 show
		// this screen was filled from the cache the first screen wrote.
		final ContactsHomeActivity again = Contacts.open();
		assertEquals(Arrays.asList("总经办", "法务部", "研发部", "市场部"), Contacts.rows(again, 4));
		Contacts.tapMembers(again, 3);
		assertEquals(Arrays.asList("王五"), Contacts.names(popupList()));
		// Advancing the main looper 61 seconds passes the one-minute delay of the background
		// refresh; the wait then polls the cache under spKey, whose default "" keeps contains
		// false until the refresh stores 周八.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TradeSharedPreferences.getInstance().getString(ContactsHomeActivity.spKey, "").contains("周八");
			}
		});
	}

	@Test
	public void theDirectoryShowsItsBackgroundOrErrorAndRetries() throws Exception {
		Contacts.signIn("");
		ContactsHomeActivity outsider = Contacts.open();
		assertTrue(Contacts.shown(outsider, R.id.approval_default_bg));
		assertFalse(Contacts.shown(outsider, R.id.frame1));
		UserEnterpriseInfo noKeyword = TestSupport.signIn();
		noKeyword.uahority = "1";
		noKeyword.keyword = null;
		// serializeNulls writes keyword as an explicit null instead of leaving it out; even with
		// type "1", a null keyword still gives the background.
		TradeSharedPreferences.getInstance().putString(TradeStringUtil.getStringWithUserName("enterprise"), new GsonBuilder().serializeNulls().create().toJson(noKeyword));
		assertTrue(Contacts.shown(Contacts.open(), R.id.approval_default_bg));

		Contacts.signIn("1");
		TestSupport.setNetwork(false);
		ContactsHomeActivity activity = Contacts.open();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(activity.getString(R.string.progress_net_error), ((TextView) activity.findViewById(R.id.tv_data_loading)).getText().toString());
		TestSupport.setNetwork(true);
		activity.findViewById(R.id.load).performClick();
		assertEquals(Arrays.asList("总经办", "法务部", "研发部", "市场部"), Contacts.rows(activity, 4));
		assertFalse(Contacts.shown(activity, R.id.load));
	}

	@Test
	public void aColleaguesCardCallsAndAChangedPermissionReloadsTheDirectory() throws Exception {
		ContactsHomeActivity activity = Contacts.open();
		Contacts.rows(activity, 4);
		Contacts.tapMembers(activity, 2);
		Contacts.unguard();
		// unguard again because tapMembers has just tapped, and FastDoubleCliceUtils would drop a
		// second tap within half a second; position 0 is 李四, the popup's first name.
		popupList().performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The card is started for a result with request code 1; receiveResult below answers
		// through this same intent.
		assertEquals(1, started.requestCode);
		ContactsUserDetialActivity card = Robolectric.buildActivity(ContactsUserDetialActivity.class, started.intent).setup().get();
		assertEquals("李四", ((TextView) card.findViewById(R.id.activity_bar_title)).getText().toString());
		// Expected texts and view ids are paired by index, so both arrays must keep the same
		// length and order.
		String[] rows = { "部门：研发部", "职位：研发经理", "手机：13800000002", "座机：010-88880002", "电邮：lisi@veldania.com" };
		int[] ids = { R.id.contact_detail_depart, R.id.contact_detail_job, R.id.contact_detail_tel, R.id.contact_detail_plane, R.id.contact_detail_email };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(rows[i], ((TextView) card.findViewById(ids[i])).getText().toString());
		}
		card.findViewById(R.id.contact_detail_tel).performClick();
		// Tapping the mobile row dims the card's window to alpha 0.35 while the call popup is up;
		// dismissing the popup restores 1.0.
		assertEquals(0.35f, card.getWindow().getAttributes().alpha, 0.001f);
		shadowOf(MainApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13800000002"), call.getData());
		// closed from outside its buttons
		card.findViewById(R.id.contact_detail_tel).performClick();
		shadowOf(MainApplication.getInstance()).getLatestPopupWindow().dismiss();
		assertEquals(1.0f, card.getWindow().getAttributes().alpha, 0.001f);

		hire();
		// hire() runs before the result, so the reload that RESULT_OK with permission 2 sets off
		// returns 周八; afterwards three departments remain, 法务部 gone, so row 2 is now 市场部.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("permission", 2));
		assertEquals("员工信息变动   更新中...", ((TextView) activity.findViewById(R.id.tv_data_loading)).getText().toString());
		assertEquals(Arrays.asList("总经办", "研发部", "市场部"), Contacts.rows(activity, 3));
		Contacts.tapMembers(activity, 2);
		assertEquals(Arrays.asList("王五", "周八"), Contacts.names(popupList()));
	}
}
