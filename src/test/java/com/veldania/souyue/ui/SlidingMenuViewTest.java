/*
 * Each test builds NewHomeActivity through start() against a StubServer reset in setUp, then opens
 * the left menu, reads its header or taps its entries. Tests that change TradeUrlConfig statics
 * rely on tearDown to put them back, and tests that remove server entries restore them in finally.
 * Navigation is checked by taking started intents in order with next(), so the first activity a
 * tap starts must be the expected one. waitFor polls with real sleeps because server answers
 * arrive off the main thread, and menuIs serves both as its condition and, through toString, as a
 * reader of the titles shown.
 */
package com.veldania.souyue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.activity.TradeBranchActivity;
import com.veldania.souyue.trade.model.ProductCenter;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.LocalBroadCastUtil;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.view.MyDialog;
import com.veldania.souyue.ui.lib.SlidingMenu;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The home's left menu against the stand-in server: opening it, its header, its entries and the
 * pages they open.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuViewTest {
	/** The seeded menu, the "打卡" entry and the switched-on ad entry (cut to 7 characters). */
	private static final String MENU = "维达尼亚科技,企业主页,个人信息,企业名录,企业资讯,产品中心,新版发布,智能考勤机,星河精密制造,供求询价,广场,"
			+ "分支机构,联系我们,地图导航,一键呼叫,通讯录,任务,打卡,企业文化节活动…";

	private StubServer server;
	/**
	 * Kept so tests can replay lifecycle steps such as pause().stop().restart().start().resume(),
	 * which make the home rebuild its header and menu.
	 */
	private ActivityController<NewHomeActivity> controller;
	private NewHomeActivity home;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.fresh();
	}

	@After
	public void tearDown() {
		// These fields are static, so values a test sets would otherwise carry into the next test
		// in the same JVM; show_nologin_index is also put back to true.
		TradeUrlConfig.homeTemplate = TradeUrlConfig.HOME_SUPERA;
		TradeUrlConfig.tmp = 0;
		TradeUrlConfig.cardHome = true;
		TradeSharedPreferences.getInstance().putBoolean("show_nologin_index", true);
	}

	@Test
	public void theLeftButtonAndTheToggleBroadcastOpenAndCloseTheMenuWhichGoesWithTheHome() {
		start();
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		home.findViewById(R.id.left_menu_btn).performClick();
		// A second of idling lets the menu finish opening before isMenuShowing is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(menu.isMenuShowing());
		assertTrue(list().isShown());

		LocalBroadCastUtil.sendToggleMenu(home);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(menu.isMenuShowing());
		assertFalse(list().isShown());

		// Exactly one connectivity receiver is registered while the home lives and none after
		// destroy, so that receiver follows the home's lifecycle.
		Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(1, shadowOf(MainApplication.getInstance()).getReceiversForIntent(lost).size());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(MainApplication.getInstance()).getReceiversForIntent(lost).isEmpty());
	}

	@Test
	public void theHeaderShowsALaterSignInWithLevelCoinsAndBubbleAsSet() throws Exception {
		start();
		TextView name = text(R.id.username), level = text(R.id.userlevel), coins = text(R.id.tv_userzsb);
		assertEquals(home.getString(R.string.home_user_state), name.getText().toString());
		assertEquals(View.INVISIBLE, level.getVisibility());

		signIn("zhangsan", "张三", false);
		// These flags show the level and hide the coins; bubblenum 3 in the BUBBLESP file becomes
		// the bottom count text.
		SYSharedPreferences.getInstance().putBoolean("leftgradeisshow", true);
		SYSharedPreferences.getInstance().putBoolean("leftmoneyisshow", false);
		home.getSharedPreferences("BUBBLESP", 0).edit().putInt("bubblenum", 3).commit();
		// The restart cycle makes the home read the signed-in user again; the level text arrives
		// from the server, hence the wait.
		controller.pause().stop().restart().start().resume();
		waitFor(textIs(level, "LV3-资深会员"));
		assertEquals("张三", name.getText().toString());
		assertEquals(View.VISIBLE, level.getVisibility());
		assertEquals("120币", coins.getText().toString());
		// The coin text is filled in even though the flag keeps it invisible.
		assertEquals(View.INVISIBLE, coins.getVisibility());
		assertEquals("3", text(R.id.silding_bottom_contactcount_text).getText().toString());
	}

	@Test
	public void outsideTheDefaultSuperAHomeTheServerMenuLosesItsCompanyPages() throws Exception {
		// With tmp set to 1, the fetched menu loses 分支机构, 联系我们, 地图导航 and 一键呼叫, leaving 15 titles
		// against the 19 in MENU, and leftbranchisshow is stored as true.
		TradeUrlConfig.tmp = 1;
		start();
		waitFor(menuIs("维达尼亚科技,企业主页,个人信息,企业名录,企业资讯,产品中心,新版发布,智能考勤机,星河精密制造,供求询价,广场,通讯录,任务,打卡,企业文化节活动…"));
		assertTrue(SYSharedPreferences.getInstance().getBoolean("leftbranchisshow", false));
	}

	@Test
	public void aFailedMenuShowsTheRetryRowWhichReloadsIt() throws Exception {
		// remove returns the entry so finally can put it back; while it is missing, the menu
		// request fails.
		JsonElement menu = server.db.remove("slidingMenu");
		try {
			start();
			waitFor(textIs(text(R.id.left_loading_tip_txt), home.getString(R.string.sub_reload_fail)));
			assertEquals(View.GONE, list().getVisibility());
			// a retry that fails again leaves the next one possible
			text(R.id.left_loading_tip_txt).setText("");
			// The tip was just cleared, so the wait passes only once the retried load fails and
			// writes the fail text again.
			home.findViewById(R.id.left_loading_layout).performClick();
			waitFor(textIs(text(R.id.left_loading_tip_txt), home.getString(R.string.sub_reload_fail)));
		} finally {
			server.db.add("slidingMenu", menu);
		}
		// With the entry restored, the same retry row now loads the full menu and hides itself.
		home.findViewById(R.id.left_loading_layout).performClick();
		waitFor(menuIs(MENU));
		assertEquals(View.GONE, home.findViewById(R.id.left_loading_layout).getVisibility());
	}

	@Test
	public void aOneEntryMenuTakesAndDropsTheEnterpriseEntry() throws Exception {
		// With cardHome off, a menu of just the first seeded entry and a jifen answer with an
		// empty lefttree, one entry is left while signed out.
		TradeUrlConfig.cardHome = false;
		JsonElement menu = server.db.remove("slidingMenu"), jifen = server.db.remove("jifen");
		try {
			JsonArray one = new JsonArray();
			one.add(menu.getAsJsonArray().get(0));
			server.db.add("slidingMenu", one);
			server.db.add("jifen", JsonParser.parseString("{\"lefttree\":[]}"));
			start();
			waitFor(menuIs("维达尼亚科技"));
		} finally {
			server.db.add("slidingMenu", menu);
			server.db.add("jifen", jifen);
		}
		// menuIs("").toString() reads the titles at once, without waiting, so each lifecycle cycle
		// must already have rebuilt the menu: signing in with a profile adds 企业之窗, and clearing
		// the user drops it again.
		controller.pause().stop().restart().start().resume();
		assertEquals("维达尼亚科技", menuIs("").toString());
		signIn("zhangsan", "张三", true);
		controller.pause().stop().restart().start().resume();
		assertEquals("维达尼亚科技,企业之窗", menuIs("").toString());
		SYUserManager.getInstance().setUser(null);
		controller.pause().stop().restart().start().resume();
		assertEquals("维达尼亚科技", menuIs("").toString());
	}

	@Test
	public void theEnterpriseHomeHasTheFixedMenuWhoseEnterpriseEntryFlipsTheHome() {
		// The enterprise template shows a fixed six-entry menu after a second of idling; tapping
		// 企业之窗 swaps the visible fragment from homeFragment to nologinFragment.
		TradeUrlConfig.homeTemplate = TradeUrlConfig.HOME_ENTERPRISE;
		signIn("zhangsan", "张三", true);
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("个人信息,企业之窗,我的应聘,安全中心,钱包,阅读", menuIs("").toString());
		assertTrue(home.naviBarHelper.homeFragment.isVisible());

		tap("企业之窗");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(home.naviBarHelper.nologinFragment.isVisible());
	}

	@Test
	public void aTappedEntryOpensItsPageOrTheLoginWithItsTagAndTitlesTheHome() throws Exception {
		start();
		waitFor(menuIs(MENU));
		// Signed out, 个人信息 and 打卡 both lead to LoginActivity, told by showPager which page to show
		// afterwards; 打卡 also retitles the home.
		tap("个人信息");
		assertEquals("pcenter", next("com.veldania.souyue.activity.LoginActivity").getStringExtra("showPager"));
		tap("打卡");
		Intent login = next("com.veldania.souyue.activity.LoginActivity");
		assertEquals("card", login.getStringExtra("showPager"));
		assertEquals("打卡", login.getStringExtra("title"));
		assertEquals("打卡", text(R.id.trade_title).getText().toString());
		// The company entry opens SRPActivity with the company keyword and srpId 1001.
		tap("维达尼亚科技");
		Intent srp = next("com.veldania.souyue.activity.SRPActivity");
		assertEquals("维达尼亚科技", srp.getStringExtra("keyword"));
		assertEquals("1001", srp.getStringExtra("srpId"));
		tap("企业资讯");
		Intent navi = next(CommonNaviActivity.class.getName());
		assertEquals("企业资讯", navi.getStringExtra("title"));
		assertEquals("infolist", navi.getStringExtra("type"));
		assertEquals("1", navi.getStringExtra("id"));
		tap("通讯录");
		next("com.veldania.souyue.trade.oa.contacts.ContactsHomeActivity");
		tap("企业文化节活动…");
		assertEquals(TradeUrlConfig.HOST + "files/cma_1.html", next("com.veldania.souyue.activity.WebSrcViewActivity").getStringExtra("sourceUrl"));

		// Signed in without a profile, the same entries open CardHomeActivity with
		// TradeUrlConfig.SRP_KW and Mine_ItemActivity directly.
		signIn("zhangsan", "张三", false);
		controller.pause().stop().restart().start().resume();
		tap("打卡");
		assertEquals(TradeUrlConfig.SRP_KW, next("com.veldania.souyue.trade.activity.CardHomeActivity").getStringExtra("keyword"));
		tap("个人信息");
		next("com.veldania.souyue.activity.Mine_ItemActivity");

		// the login that "打卡" asked for while signed out opens the punch screen of the app's own company
		Intent card = shadowOf(TestSupport.signIn(login, "zhangsan")).getNextStartedActivity();
		assertEquals(TradeUrlConfig.SRP_KW, card.getStringExtra("keyword"));
	}

	@Test
	public void theHeaderButtonsOpenMineScanSettingsAndChat() {
		start();
		home.findViewById(R.id.userlogin).performClick();
		next("com.veldania.souyue.trade.activity.TradeMineActivity");
		home.findViewById(R.id.bt_home_qr_scan).performClick();
		assertEquals("", next("com.veldania.souyue.activity.ScaningActivity").getStringExtra("fragmentType"));
		home.findViewById(R.id.bt_home_setting_subscribe).performClick();
		next("com.veldania.souyue.activity.SettingActivity");
		home.findViewById(R.id.bt_home_setting_chat).performClick();
		assertEquals(TradeUrlConfig.HOST + "files/goToIM_trade.html", next("com.veldania.souyue.activity.WebSrcViewActivity").getStringExtra("sourceUrl"));
	}

	@Test
	public void theBranchPageListsBranchesThatOpenTheMapAndTheCallDialog() throws Exception {
		start();
		waitFor(menuIs(MENU));
		tap("分支机构");
		TradeBranchActivity page = Robolectric.buildActivity(TradeBranchActivity.class, next(TradeBranchActivity.class.getName())).setup().get();
		ListView branches = (ListView) page.findViewById(R.id.lv_page);
		// The page shows two seeded branches; row 0 is built with getView, and its click handlers
		// are exercised directly.
		waitFor(countIs(branches.getAdapter(), 2));
		View row = branches.getAdapter().getView(0, null, branches);
		row.findViewById(R.id.ll_trade_branch_adapter_address).performClick();
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals("com.veldania.souyue.trade.activity.MapNaviActivity", map.getComponent().getClassName());
		assertEquals("北京市海淀区中关村大街 18 号", map.getStringExtra("address"));
		assertEquals("39.983424", map.getStringExtra("latitude"));
		assertEquals("116.307963", map.getStringExtra("longtitude"));

		// The phone row opens a MyDialog showing the number; its call button starts ACTION_DIAL
		// with a tel: URI, which opens the dialer instead of placing the call.
		row.findViewById(R.id.ll_trade_branch_adapter_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDialog);
		assertEquals("010-62345678", ((TextView) dialog.findViewById(R.id.tv_dialog_phone)).getText().toString());
		dialog.findViewById(R.id.bt_dialog_call).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62345678", dial.getDataString());
	}

	@Test
	public void theProductPageShowsItsCategoryBarAndTheChosenCategorysProducts() throws Exception {
		start();
		waitFor(menuIs(MENU));
		tap("产品中心");
		CommonNaviActivity page = Robolectric.buildActivity(CommonNaviActivity.class, next(CommonNaviActivity.class.getName())).setup().get();
		Adapter products = ((android.widget.GridView) page.findViewById(R.id.gv_navi)).getAdapter();
		waitFor(countIs(products, 3));
		// The category bar's tabs are the children of the first child of tpi_navi; tab 0 is 全部 and
		// tab 2 is 软件服务.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tpi_navi)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("全部", ((TextView) tabs.getChildAt(0).findViewById(R.id.navi_title)).getText().toString());
		assertEquals("软件服务", ((TextView) tabs.getChildAt(2).findViewById(R.id.navi_title)).getText().toString());

		// Choosing tab 2 narrows the grid from 3 products to 1 and marks that tab selected.
		tabs.getChildAt(2).performClick();
		waitFor(countIs(products, 1));
		assertEquals("移动办公套件", ((ProductCenter) products.getItem(0)).title);
		assertTrue(tabs.getChildAt(2).isSelected());
	}

	private void start() {
		// setup() takes the home through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
		home = controller.get();
	}

	private static void signIn(String userName, String name, boolean profile) {
		// The user is built from a JSON string whose token is tk- plus the user name; profile
		// decides whether enterprise_<userName> holds the company profile JSON or an empty string.
		SYUserManager.getInstance().setUser(new Gson().fromJson("{\"userName\":\"" + userName + "\",\"name\":\"" + name
				+ "\",\"userType\":\"1\",\"token\":\"tk-" + userName + "\"}", User.class));
		TradeSharedPreferences.getInstance().putString("enterprise_" + userName,
				profile ? "{\"keyword\":\"维达尼亚科技\",\"shortname\":\"维达尼亚\",\"url\":\"" + TestSupport.HOME_URL + "\"}" : "");
	}

	private ListView list() {
		return (ListView) home.findViewById(R.id.list_slidingmenu);
	}

	private TextView text(int id) {
		return (TextView) home.findViewById(id);
	}

	/** Taps the menu entry with this title. */
	private void tap(String title) {
		for (int i = 0; i < list().getCount(); i++) {
			// The first entry whose title matches is tapped; a missing title fails with an
			// AssertionError.
			if (title.equals(((HomePageItem) list().getItemAtPosition(i)).title())) {
				list().performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no entry " + title);
	}

	/** The next activity the home started, which must be this class. */
	private Intent next(String className) {
		// Takes the oldest started intent not yet consumed; if nothing was started it is null and
		// getComponent throws.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(className, intent.getComponent().getClassName());
		return intent;
	}

	/** Whether the menu lists these titles; its toString is the titles it lists. */
	private Callable<Boolean> menuIs(final String titles) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles.equals(toString());
			}

			@Override
			public String toString() {
				StringBuilder shown = new StringBuilder();
				for (int i = 0; i < list().getCount(); i++) {
					// Titles are joined by commas with no spaces; for example, two entries give
					// 维达尼亚科技,企业之窗.
					shown.append(i == 0 ? "" : ",").append(((HomePageItem) list().getItemAtPosition(i)).title());
				}
				return shown.toString();
			}
		};
	}

	private static Callable<Boolean> textIs(final TextView view, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		};
	}

	private static Callable<Boolean> countIs(final Adapter adapter, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter.getCount() == count;
			}
		};
	}

	/** Idles the main looper, giving the server real time to answer, until the check holds (at most 5 s). */
	private static void waitFor(Callable<Boolean> check) throws Exception {
		// At most 100 rounds of a 50 ms sleep and an idle, about 5 s in all; the sleep gives
		// threads off the main looper real time to answer.
		for (int i = 0; i < 100 && !check.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The message is String.valueOf(check), so a failed menuIs reports the titles actually
		// shown.
		assertTrue(String.valueOf(check), check.call());
	}
}
