/*
 * Tests the attendance punch page and holds the helpers that CardCalendarTest also uses. fresh
 * resets the app through TestSupport, clears the static state the page keeps between openings,
 * copies the attendance parts of seed.json into the server's db, and turns on location. start and
 * open build the page from the intent IntentUtil.gotoCardHomeActivity starts, and record each
 * controller in opened so that tearDown destroys it. fix feeds a network location through the
 * shadow LocationManager, record writes punches straight into the server's db, and tap and confirm
 * drive the confirm dialog. The tests cover the status check, cached users, punches inside and
 * outside the area, refused and placeless punches, the header weather, the menu, and location
 * updates.
 */
package com.veldania.souyue.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.SettingActivity;
import com.veldania.souyue.pop.TransDialog;
import com.veldania.souyue.trade.fragment.Card_CalenderFragment;
import com.veldania.souyue.trade.fragment.Card_ExceptionDescriptionFragment;
import com.veldania.souyue.trade.fragment.Card_ExceptionDetailFragment;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem.AttenceRecords;
import com.veldania.souyue.trade.util.FastClick;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.trade.view.RaindropView;
import com.veldania.souyue.trade.view.WeatherBgView;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardHomeActivityTest {
	/**
	 * The keyword passed to gotoCardHomeActivity. The tests treat it as the signed-in user's
	 * company; any other keyword gets the trade_card_error2 image.
	 */
	static final String KEYWORD = "维达尼亚科技";
	/** Inside the seeded area, and 5 km away from it. */
	static final double LNG = 116.3975, LAT = 39.9087, FAR_LAT = 39.955;
	/** The pages a test opened: closed after it, so that no late answer lays one out between tests. */
	static final List<ActivityController<CardHomeActivity>> opened = new ArrayList<ActivityController<CardHomeActivity>>();
	/**
	 * The server from fresh(). Tests change its cardUsers and cardRecords to set up each case.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = fresh();
		TestSupport.signIn();
	}

	@After
	public void tearDown() {
		closePages();
	}

	static void closePages() {
		for (ActivityController<CardHomeActivity> page : opened) {
			// destroy is skipped for a page that is already destroyed, so no controller is driven
			// through destroy twice.
			if (!page.get().isDestroyed()) {
				page.destroy();
			}
		}
		// The list is static, so it is cleared here. Otherwise controllers from earlier tests
		// would be destroyed again in later ones.
		opened.clear();
	}

	/** A fresh app and the seeded attendance data; location fixes on. */
	static StubServer fresh() throws Exception {
		StubServer server = TestSupport.fresh();
		// These statics outlive a test's activities, so fresh clears them. A CardUser instance
		// left from an earlier test would otherwise be used by the next, as the tests that reset
		// it between openings show.
		MapLocationManager.INSTANCE = null;
		setStatic(CardUser.class, "instance", null);
		setStatic(LocationManagerProxy.class, "instance", null);
		// Half of Long.MIN_VALUE is used rather than MIN_VALUE because now minus it is about
		// 4.6e18 plus now, which still fits in a long. Now minus MIN_VALUE would overflow to a
		// negative number.
		setStatic(FastClick.class, "lastClickTime", Long.MIN_VALUE / 2);
		// Only these four keys are copied from the seed. The rest of the db stays as
		// TestSupport.fresh() left it.
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), "UTF-8"))
				.getAsJsonObject();
		for (String key : new String[] { "cardUsers", "cardArea", "cardRecords", "weather" }) {
			server.db.add(key, seed.get(key));
		}
		// Both location permissions are granted to the application, and the network provider is
		// enabled, because fix simulates its readings on that provider.
		shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return server;
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// setAccessible allows private static fields to be written. The target is null because the
		// fields are static.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static LocationManager locationManager() {
		return (LocationManager) MainApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A network fix with AMap's address parts in its extras. */
	static void fix(double lng, double lat, String desc, String city) {
		// The extras carry the address parts that MapLocationManager returns, as
		// locationFixesGiveThePlaceAndStopWithThePage checks. The district is always fixed, and
		// the province is the city plus "市": for example, the city "上海" gives "上海市". A null desc
		// gives a reading with no place.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		location.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putString("desc", desc);
		extras.putString("city", city);
		extras.putString("district", "东城区");
		extras.putString("province", city + "市");
		location.setExtras(extras);
		shadowOf(locationManager()).simulateLocation(location);
		// The looper is idled so the location listener has run before fix returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the page with the intent the app's helper builds. */
	static ActivityController<CardHomeActivity> start(String keyword) {
		// A throwaway activity acts as the caller, so the page gets exactly the intent the app's
		// helper builds.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		IntentUtil.gotoCardHomeActivity(from, keyword);
		ActivityController<CardHomeActivity> page = Robolectric.buildActivity(CardHomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		// Every opened controller is recorded, so that closePages can destroy it after the test.
		opened.add(page);
		return page;
	}

	/** Opens the page and waits until the status check and today's punches have come back. */
	static CardHomeActivity open(String keyword) throws Exception {
		final CardHomeActivity activity = start(keyword).get();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Either outcome ends the wait: the card_error view shown for a refused or failed
				// check, or the page built and idle.
				return activity.findViewById(R.id.card_error).getVisibility() == View.VISIBLE || idle(activity);
			}
		});
		return activity;
	}

	/** The page is built and nothing is loading. */
	static boolean idle(CardHomeActivity activity) {
		// A non-empty week text means the header has been built, and load_root_card being gone
		// means no load is in progress. Both together count as settled.
		return text(activity, R.id.trade_card_home_3qi_week).length() > 0
				&& activity.findViewById(R.id.load_root_card).getVisibility() == View.GONE;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static ListView list(CardHomeActivity activity) {
		return (ListView) activity.findViewById(R.id.lv_card_history);
	}

	static View row(CardHomeActivity activity, int position) {
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	/** Adds a punch of today for zhangsan straight to the server, as another phone would. */
	static JsonObject record(StubServer server, String isException, String shangxiaban, String position, double lat) {
		// cardRecords maps user id 1001, then an ISO day, to an array of punches. Missing levels
		// are created first, so the first record of a day starts a new array.
		JsonObject user = server.db.getAsJsonObject("cardRecords");
		if (!user.has("1001")) {
			user.add("1001", new JsonObject());
		}
		String today = LocalDate.now().toString();
		if (!user.getAsJsonObject("1001").has(today)) {
			user.getAsJsonObject("1001").add(today, new JsonArray());
		}
		JsonArray day = user.getAsJsonObject("1001").getAsJsonArray(today);
		// cardTime is "09:0" plus the number of punches already that day, and cid is "c" plus the
		// same number. So the first punch is 09:00:00 with cid c0, the second 09:01:00 with c1.
		// Gson's parseString is lenient and accepts the single quotes and bare keys, but position
		// is inserted without escaping, so it must not contain a quote.
		JsonObject record = JsonParser.parseString("{cardDay:'" + today + "',cardTime:'09:0" + day.size() + ":00',longitude:'" + LNG
				+ "',latitude:'" + lat + "',position:'" + position + "',shangxiaban:'" + shangxiaban + "',isException:'" + isException
				+ "',examType:'0',cid:'c" + day.size() + "'}").getAsJsonObject();
		day.add(record);
		return record;
	}

	static AlertDialog dialog() {
		// Returns the latest AlertDialog, which is null after ShadowAlertDialog.reset() until a
		// new one is shown.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Taps a punch button and waits for the confirm dialog. */
	static void tap(final CardHomeActivity activity, int button) throws Exception {
		// The dialog record is cleared so that a dialog from an earlier tap cannot satisfy the
		// wait.
		ShadowAlertDialog.reset();
		activity.findViewById(button).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialog() != null && dialog().isShowing();
			}
		});
	}

	/** Confirms the dialog and waits until the page shows the given number of punches. */
	static void confirm(final CardHomeActivity activity, final int punches) throws Exception {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both conditions are needed, because the list can reach the count before the
				// loading view has hidden.
				return list(activity).getAdapter().getCount() == punches && idle(activity);
			}
		});
	}

	@Test
	public void theCheckedPageListsTodaysPunchesAndOpensThem() throws Exception {
		record(server, "0", "1", "维达尼亚科技大厦附近", LAT);
		record(server, "3", "2", "朝阳公园附近", FAR_LAT);
		CardHomeActivity activity = open(KEYWORD);
		assertEquals(View.GONE, activity.findViewById(R.id.card_error).getVisibility());
		// After a passed check, the status "1" is saved under NewHomeActivity.CARD_USER_STATUS.
		assertEquals("1", TradeSharedPreferences.getInstance().getString(NewHomeActivity.CARD_USER_STATUS, ""));
		assertEquals(2, list(activity).getAdapter().getCount());
		View first = row(activity, 0);
		assertEquals("09:00:00", text(first, R.id.tv_card_time));
		assertEquals("维达尼亚科技大厦附近", text(first, R.id.tv_card_address));
		assertEquals("上班打卡正常", text(first, R.id.tv_card_status));
		View second = row(activity, 1);
		assertEquals("下班打卡异常", text(second, R.id.tv_card_status));
		assertEquals("未说明", text(second, R.id.tv_card_exception_statue));
		// cardNum 4 less 2 punches leaves an even number: the next is on-work
		assertTrue(activity.findViewById(R.id.on_work_switch).isClickable());
		assertFalse(activity.findViewById(R.id.off_work_switch).isClickable());

		first.findViewById(R.id.tv_card_address).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map intent's geo URI puts latitude before longitude, the reverse of the record's
		// field order.
		assertTrue(map.getDataString().startsWith("geo:" + LAT + "," + LNG));

		// The abnormal row opens the exception description with that punch, whose cid is c1. The
		// normal row opens the day's detail with today's date.
		list(activity).performItemClick(second, 1, 1);
		Intent description = shadowOf(activity).getNextStartedActivity();
		assertEquals(Card_ExceptionDescriptionFragment.class.getName(), description.getStringExtra("fragment"));
		assertEquals("c1", ((AttenceRecords) description.getBundleExtra("args").getSerializable("datas")).cid);
		list(activity).performItemClick(first, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Card_ExceptionDetailFragment.class.getName(), detail.getStringExtra("fragment"));
		assertEquals(LocalDate.now().toString(), detail.getBundleExtra("args").getString("date"));
	}

	@Test
	public void eachRefusingStatusShowsItsImageWithoutRetry() throws Exception {
		JsonObject zhangsan = server.db.getAsJsonArray("cardUsers").get(0).getAsJsonObject();
		// Status "5" refuses the user and shows trade_card_error4.
		zhangsan.addProperty("status", "5");
		CardHomeActivity stopped = open(KEYWORD);
		assertEquals(View.VISIBLE, stopped.findViewById(R.id.card_error).getVisibility());
		assertEquals(R.drawable.trade_card_error4, shadowOf(stopped.findViewById(R.id.card_error_page).getBackground()).getCreatedFromResId());

		// CardUser's instance is cleared before each further open, so each opening asks the server
		// again.
		setStatic(CardUser.class, "instance", null);
		// A user missing from cardUsers gets the same trade_card_error4 image as a refused one.
		server.db.getAsJsonArray("cardUsers").remove(0);
		CardHomeActivity noAttendance = open(KEYWORD);
		assertEquals(View.VISIBLE, noAttendance.findViewById(R.id.card_error).getVisibility());
		assertEquals(R.drawable.trade_card_error4,
				shadowOf(noAttendance.findViewById(R.id.card_error_page).getBackground()).getCreatedFromResId());

		setStatic(CardUser.class, "instance", null);
		zhangsan.addProperty("status", "1");
		server.db.getAsJsonArray("cardUsers").add(zhangsan);
		// With the status back to "1" but a different company keyword, the page shows
		// trade_card_error2. Its image has no click listener, so there is no retry.
		CardHomeActivity otherCompany = open("星河贸易");
		View image = otherCompany.findViewById(R.id.card_error_page);
		assertEquals(View.VISIBLE, otherCompany.findViewById(R.id.card_error).getVisibility());
		assertEquals(R.drawable.trade_card_error2, shadowOf(image.getBackground()).getCreatedFromResId());
		assertFalse(image.hasOnClickListeners());
	}

	@Test
	public void aFailedCheckShowsAnErrorThatRetriesOnTap() throws Exception {
		// With the network off, the status check fails and the card_error view shows. Tapping its
		// image after the network returns runs the check again.
		TestSupport.setNetwork(false);
		CardHomeActivity activity = open(KEYWORD);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_error).getVisibility());
		TestSupport.setNetwork(true);
		activity.findViewById(R.id.card_error_page).performClick();
		final CardHomeActivity page = activity;
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return idle(page);
			}
		});
		assertEquals(View.GONE, activity.findViewById(R.id.card_error).getVisibility());
	}

	@Test
	public void aCachedUserOpensWithoutACheckOnlyFromItsOwnCompany() throws Exception {
		open(KEYWORD);
		// the server would refuse now; the cached user and status open the page
		server.db.getAsJsonArray("cardUsers").get(0).getAsJsonObject().addProperty("status", "5");
		record(server, "0", "1", "维达尼亚科技大厦附近", LAT);
		CardHomeActivity cached = open(KEYWORD);
		assertEquals(View.GONE, cached.findViewById(R.id.card_error).getVisibility());
		// One punch is listed, so today's punches are still fetched even though the check is
		// skipped.
		assertEquals(1, list(cached).getAdapter().getCount());

		// with no enterprise saved the page is not from the user's company
		TradeSharedPreferences.getInstance().putString(TradeStringUtil.getStringWithUserName("enterprise"), "");
		CardHomeActivity noCompany = open(KEYWORD);
		assertEquals(View.VISIBLE, noCompany.findViewById(R.id.card_error).getVisibility());
		assertEquals(R.drawable.trade_card_error2,
				shadowOf(noCompany.findViewById(R.id.card_error_page).getBackground()).getCreatedFromResId());
	}

	@Test
	public void afterSignOutTheNextUserIsCheckedAfresh() throws Exception {
		open(KEYWORD);
		// Logging out through the settings page, then signing in as wangwu from a plain activity,
		// mirrors a change of user in the app.
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.btn_logout).performClick();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		IntentUtil.gotoLogin(home, "pcenter3");
		TestSupport.signIn(shadowOf(home).getNextStartedActivity(), "wangwu");
		CardHomeActivity wangwu = open(KEYWORD);
		// wangwu gets the refusal image, so nothing cached from the first user's pass carries
		// over.
		assertEquals(View.VISIBLE, wangwu.findViewById(R.id.card_error).getVisibility());
		assertEquals(R.drawable.trade_card_error4, shadowOf(wangwu.findViewById(R.id.card_error_page).getBackground()).getCreatedFromResId());
	}

	@Test
	public void punchingInsideTheAreaConfirmsAndRefreshesTheList() throws Exception {
		CardHomeActivity activity = open(KEYWORD);
		// The location is given before the tap, so the punch has a place inside the area and the
		// plain confirm message shows.
		fix(LNG, LAT, "靠近维达尼亚科技大厦", "北京");
		tap(activity, R.id.on_work_switch);
		assertEquals(activity.getString(R.string.trade_card_confirm), message());
		confirm(activity, 1);
		assertEquals("维达尼亚科技大厦附近", text(row(activity, 0), R.id.tv_card_address));
		assertEquals("上班打卡正常", text(row(activity, 0), R.id.tv_card_status));
		// With cardNum 4, one punch leaves three, an odd number, so the next punch is off-work.
		assertFalse(activity.findViewById(R.id.on_work_switch).isClickable());
		assertTrue(activity.findViewById(R.id.off_work_switch).isClickable());
	}

	@Test
	public void aPlaceOutsideTheAreaIsAskedAboutAndMarked() throws Exception {
		CardHomeActivity activity = open(KEYWORD);
		// FAR_LAT is 5 km from the area. The confirm message starts with the distance, and the
		// punch is stored with isException "3".
		fix(LNG, FAR_LAT, "靠近朝阳公园", "北京");
		tap(activity, R.id.on_work_switch);
		assertTrue(message(), message().startsWith("您不在考勤范围内（距维达尼亚科技5"));
		confirm(activity, 1);
		assertEquals("上班打卡异常", text(row(activity, 0), R.id.tv_card_status));
		assertEquals("3", server.db.getAsJsonObject("cardRecords").getAsJsonObject("1001").getAsJsonArray(LocalDate.now().toString())
				.get(0).getAsJsonObject().get("isException").getAsString());
	}

	@Test
	public void withoutNetworkAPunchOnlySaysSo() throws Exception {
		CardHomeActivity activity = open(KEYWORD);
		// With the network off, tapping the punch button shows only the neterror toast, and no
		// dialog follows.
		TestSupport.setNetwork(false);
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.on_work_switch).performClick();
		assertEquals(activity.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
		assertNull(dialog());
	}

	@Test
	public void aRefusedPunchShowsItsAlert() throws Exception {
		final CardHomeActivity activity = open(KEYWORD);
		// Four punches alternate shangxiaban 1, 2, 1, 2 through i % 2 + 1. They are written after
		// the page opened, so the page still offers a punch and the server refuses it.
		for (int i = 0; i < 4; i++) {
			record(server, "0", String.valueOf(i % 2 + 1), "维达尼亚科技大厦附近", LAT);
		}
		fix(LNG, LAT, "靠近维达尼亚科技大厦", "北京");
		tap(activity, R.id.on_work_switch);
		final AlertDialog confirm = dialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends when a dialog other than the confirm one becomes the latest, which
				// is the refusal alert.
				return dialog() != confirm;
			}
		});
		assertEquals("提示", shadowOf(dialog()).getTitle().toString());
		assertEquals("今天的打卡已完成，无法再打卡", message());
	}

	/** The punch in this row shows the place of the seeded area's fix. */
	static Callable<Boolean> placed(final CardHomeActivity activity, final int position) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "维达尼亚科技大厦附近".equals(text(row(activity, position), R.id.tv_card_address));
			}
		};
	}

	@Test
	public void aPunchWithoutAPlaceGetsTheFirstPlaceFoundAfterwards() throws Exception {
		final CardHomeActivity activity = open(KEYWORD);
		// No location has been given yet, so the confirm dialog asks whether to punch without a
		// place. The reading arrives after the tap but before the confirm.
		tap(activity, R.id.on_work_switch);
		assertEquals("暂未获取到当前位置，是否确认打卡？", message());
		fix(LNG, LAT, "靠近维达尼亚科技大厦", "北京");
		confirm(activity, 1);
		// The place reaches the row only after the punch is listed, so this waits for it
		// separately. The stored record gets the same position and latitude.
		TestSupport.waitFor(placed(activity, 0));
		JsonObject stored = server.db.getAsJsonObject("cardRecords").getAsJsonObject("1001").getAsJsonArray(LocalDate.now().toString())
				.get(0).getAsJsonObject();
		assertEquals("维达尼亚科技大厦附近", stored.get("position").getAsString());
		assertEquals(String.valueOf(LAT), stored.get("latitude").getAsString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a second punch without a place is placed as well
		fix(LNG, LAT, null, "北京");
		tap(activity, R.id.off_work_switch);
		assertEquals("暂未获取到当前位置，是否确认打卡？", message());
		fix(LNG, LAT, "靠近维达尼亚科技大厦", "北京");
		confirm(activity, 2);
		TestSupport.waitFor(placed(activity, 1));
	}

	@Test
	public void waitingForAPlaceBlocksThePageAndBackClosesIt() throws Exception {
		final CardHomeActivity activity = open(KEYWORD);
		tap(activity, R.id.on_work_switch);
		// With no location at all, the punch is stored with the no-place text. A TransDialog then
		// blocks the page while the row shows its loading view, and back on that dialog finishes
		// the page.
		confirm(activity, 1);
		assertEquals("暂无位置", server.db.getAsJsonObject("cardRecords").getAsJsonObject("1001")
				.getAsJsonArray(LocalDate.now().toString()).get(0).getAsJsonObject().get("position").getAsString());
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof TransDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.loadingview).getVisibility());
		ShadowDialog.getLatestDialog().onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theHeaderShowsDateClockAndTheWeatherForTheCity() throws Exception {
		// The cached weather is saved before opening, so the header can draw it at once, before
		// the fresh answer arrives.
		SYSharedPreferences.getInstance().putString("card_weather_info",
				"{state:200,data:{temp:'22',tempMax:'0',tempMin:'19',weather:'小雨',pm25:'40'}}");
		final CardHomeActivity activity = open(KEYWORD);
		Date now = new Date();
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(now), text(activity, R.id.trade_card_home_3qi_date));
		// The week text must be the lunar prefix, an optional leap mark, a month of one or two
		// characters, the month mark, two characters for the day, two spaces, and the weekday from
		// SimpleDateFormat "EEEE" in the default locale.
		assertTrue(text(activity, R.id.trade_card_home_3qi_week).matches("农历闰?.{1,2}月..  " + new SimpleDateFormat("EEEE").format(now)));
		assertTrue(text(activity, R.id.trade_card_home_3qi_time).matches("\\d\\d:\\d\\d"));
		// the cached weather at once: the current temperature as the top one, rain
		assertEquals("22℃", text(activity, R.id.trade_card_home_3qi_trmperature));
		assertEquals("小雨 19℃-22℃", text(activity, R.id.trade_card_home_3qi_weatherStatus));
		assertEquals("PM2.5  40", text(activity, R.id.trade_card_home_3qi_PM));
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Night is an hour of at most 4 or at least 20. At night no raindrop view is added.
		// Otherwise its flag is 1 for the cached rain.
		boolean night = hour <= 4 || hour >= 20;
		View drops = ((android.view.ViewGroup) activity.findViewById(R.id.trade_card_wt_raindrop_3qi)).getChildAt(0);
		assertEquals(night, drops == null);
		if (!night) {
			assertEquals(1, ((RaindropView) drops).flag);
		}

		// then the fresh weather of the city found, or Beijing
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, R.id.trade_card_home_3qi_trmperature).equals("26℃");
			}
		});
		assertEquals("多云转晴 18℃-28℃", text(activity, R.id.trade_card_home_3qi_weatherStatus));
		// The fresh weather gives weatherCode 4 at night and 1 by day, and it replaces the cached
		// card_weather_info.
		assertEquals(night ? 4 : 1, ((WeatherBgView) ((android.view.ViewGroup) activity.findViewById(R.id.trade_card_weather_bg_3qi))
				.getChildAt(0)).weatherCode);
		assertTrue(SYSharedPreferences.getInstance().getString("card_weather_info", "").contains("多云转晴"));
	}

	@Test
	public void theMenuOpensAndClosesAndLeadsToTheMonthCalendar() throws Exception {
		// One abnormal punch this month, so the menu's count reads 1.
		record(server, "3", "1", "朝阳公园附近", FAR_LAT);
		final CardHomeActivity activity = open(KEYWORD);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, R.id.tv_card_menu_exception_count).equals("本月异常 1 次");
			}
		});
		View menu = activity.findViewById(R.id.trade_card_home_menu_3qi);
		// The menu button toggles the menu. Closing is not immediate, so hiding is waited for
		// rather than asserted.
		menu.performClick();
		assertTrue(activity.findViewById(R.id.card_menu_calendar).isShown());
		menu.performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !activity.findViewById(R.id.card_menu_calendar).isShown();
			}
		});
		activity.findViewById(R.id.card_menu_calendar).performClick();
		Intent calendar = shadowOf(activity).getNextStartedActivity();
		assertEquals(Card_CalenderCommonActivity.class.getName(), calendar.getComponent().getClassName());
		assertEquals(Card_CalenderFragment.class.getName(), calendar.getStringExtra("fragment"));
		assertEquals("考勤月历", calendar.getBundleExtra("args").getString("title"));
	}

	@Test
	public void theDaysFirstNormalPunchDropsACoinWithItsSound() throws Exception {
		final CardHomeActivity activity = open(KEYWORD);
		fix(LNG, LAT, "靠近维达尼亚科技大厦", "北京");
		tap(activity, R.id.on_work_switch);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// mSoundPool is private, so it is read through reflection to reach its ShadowSoundPool.
		Field pool = CardHomeActivity.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		final ShadowSoundPool sound = shadowOf((SoundPool) pool.get(activity));
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sound.wasResourcePlayed(R.raw.card_send_coin);
			}
		});
		// the coin has dropped into the bag and both are gone again
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.money_coin).getVisibility() == View.GONE
						&& activity.findViewById(R.id.money_bag).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void locationFixesGiveThePlaceAndStopWithThePage() throws Exception {
		ActivityController<CardHomeActivity> page = start(KEYWORD);
		// MapLocationManager.getInstance is given the page, and readings from fix are read back
		// through it.
		MapLocationManager location = MapLocationManager.getInstance(page.get());
		fix(121.47, 31.23, "靠近人民广场", "上海");
		assertEquals("人民广场附近", location.getAddress());
		assertEquals(31.23, location.getMapLat(), 1e-9);
		assertEquals(121.47, location.getMapLong(), 1e-9);
		assertEquals("上海", location.getCity());
		assertEquals("东城区", location.getDistrict());
		assertEquals("上海市", location.getProvince());

		// After the page is paused and stopped, a new reading leaves the address unchanged. This
		// shows that location updates stop with the page.
		page.pause().stop();
		fix(LNG, LAT, "靠近维达尼亚科技大厦", "北京");
		assertEquals("人民广场附近", location.getAddress());
	}
}
