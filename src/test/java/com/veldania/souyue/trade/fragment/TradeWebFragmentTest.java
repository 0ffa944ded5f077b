/*
 * Tests the web-based pages that NewHomeActivity hosts. The click helper finds the home fragment's
 * WebView, takes the bridge object registered as "JavascriptInterface" from the WebView's
 * Robolectric shadow and calls onJSClick with a JSON string, as a page would, then idles the
 * looper 1 s. The tests check several behaviors: native card clicks open one module with the
 * enterprise keyword, a shop click opens WebSrcViewActivity, and a push flag makes a resume reload
 * the home page. Signed out, card clicks route to login with a showPager tag; offline, the mall's
 * loading view retries on click; and a recreated home restores the mall's URL. The shadow's last
 * loaded URL is the state under test, so several tests first load about:blank to make any later
 * load show up.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.ui.webview.JavascriptInterface;
import com.veldania.souyue.utils.SYUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TradeWebFragmentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
	}

	/** The enterprise home's page bridge, as a page click reaches it. */
	private static void click(NewHomeActivity activity, String json) {
		// This reaches through naviBarHelper.homeFragment, so it works only after setup() has
		// created the fragment's view. The 1 s idle runs work the bridge posts, such as starting
		// an activity, before the caller reads the intents.
		WebView web = (WebView) activity.naviBarHelper.homeFragment.getView().findViewById(R.id.webView);
		((JavascriptInterface) shadowOf(web).getJavascriptInterface("JavascriptInterface")).onJSClick(json);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * For example, card("clock") gives {"category":"nativeCard","pageName":"clock"}.
	 */
	private static String card(String page) {
		return "{\"category\":\"nativeCard\",\"pageName\":\"" + page + "\"}";
	}

	@Test
	public void pageClicksOpenTheModulesWithTheEnterpriseKeywordOnce() {
		TestSupport.signIn();
		NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// Each pair holds a page name and the class name of the activity it must open, given as a
		// string.
		String[][] cases = { { "clock", "com.veldania.souyue.trade.activity.CardHomeActivity" },
				{ "ApprovalProcess", "com.veldania.souyue.trade.oa.approval.ApprovalListActivity" },
				{ "contacts", "com.veldania.souyue.trade.oa.contacts.ContactsHomeActivity" },
				{ "Task", "com.veldania.souyue.trade.oa.assignment.AssignHomeActivity" } };
		for (String[] c : cases) {
			click(activity, card(c[0]));
			Intent started = shadow.getNextStartedActivity();
			assertEquals(c[1], started.getComponent().getClassName());
			assertEquals("维达尼亚科技", started.getStringExtra("keyword"));
			// The null second read shows that a click started exactly one activity. It also leaves
			// the queue empty, so the next case reads only its own intent.
			assertNull(shadow.getNextStartedActivity());
		}

		// A shop click carries its own URL, which must arrive unchanged as the PAGE_URL extra.
		click(activity, "{\"category\":\"shop\",\"url\":\"" + TradeUrlConfig.YUEMALL_INDEX + "\"}");
		Intent shop = shadow.getNextStartedActivity();
		assertEquals(WebSrcViewActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(TradeUrlConfig.YUEMALL_INDEX, shop.getStringExtra(WebSrcViewActivity.PAGE_URL));
	}

	@Test
	public void aPushReloadsTheEnterpriseHomeOnResume() {
		TestSupport.signIn();
		ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
		NewHomeActivity activity = controller.get();
		WebView web = (WebView) activity.naviBarHelper.homeFragment.getView().findViewById(R.id.webView);
		// The 2 s idle lets the start-up load run first, so about:blank stays the last URL unless
		// a later resume loads again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		web.loadUrl("about:blank");
		// With no push pending, a pause and resume must not reload, so the last URL stays
		// about:blank.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

		// With mHasPushInfo set to 1, the next resume must load the home URL. startsWith allows
		// anything appended after it.
		activity.mHasPushInfo = 1;
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(TestSupport.HOME_URL));
	}

	@Test
	public void signedOutPageClicksAskForSignInWithTheirTag() {
		TestSupport.signIn();
		ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
		NewHomeActivity activity = controller.get();
		// The home is built signed in, then the user is cleared and the activity paused and
		// resumed, so the page sees the signed-out state.
		SYUserManager.getInstance().setUser(null);
		controller.pause().resume();
		// Each pair maps a page name to the showPager tag expected on the login intent.
		String[][] cases = { { "clock", "card" }, { "ApprovalProcess", "oaappro" }, { "contacts", "contacts" }, { "Task", "task" } };
		for (String[] c : cases) {
			click(activity, card(c[0]));
			Intent login = shadowOf(activity).getNextStartedActivity();
			assertEquals("com.veldania.souyue.activity.LoginActivity", login.getComponent().getClassName());
			assertEquals(c[1], login.getStringExtra("showPager"));
		}
	}

	@Test
	public void withoutNetworkTheMallShowsTheErrorAndRetryReloads() throws Exception {
		NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		TestSupport.setNetwork(false);
		// The tab tagged "2" opens the mall. With the network off, its load fails and
		// ll_data_loading stays visible.
		activity.findViewById(R.id.bottom_bar).findViewWithTag("2").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		WebView web = (WebView) activity.findViewById(R.id.webView);
		View loading = activity.findViewById(R.id.ll_data_loading);
		assertEquals(View.VISIBLE, loading.getVisibility());

		TestSupport.setNetwork(true);
		// Loading a blank page first means the assertion can only pass if the click triggers a new
		// load of YUEMALL_INDEX.
		web.loadUrl("about:blank");
		loading.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(TradeUrlConfig.YUEMALL_INDEX, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aRecreatedHomeLoadsTheMallItHeld() {
		ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
		controller.get().findViewById(R.id.bottom_bar).findViewWithTag("2").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The mall tab was opened before recreate, so its state goes through save and restore into
		// the new activity instance.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the new home has not added its own mall yet: this page is the restored one
		WebView web = (WebView) controller.get().findViewById(R.id.webView);
		assertEquals(TradeUrlConfig.YUEMALL_INDEX, shadowOf(web).getLastLoadedUrl());
	}
}
