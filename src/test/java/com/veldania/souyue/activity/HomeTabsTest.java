/*
 * Checks the five-tab home screen under Robolectric: which page and title bar each bottom tab
 * shows, the signed-in home page with its one-time guide dialog and flip on a repeated tap, and
 * the social tab's grid of circles. The helpers shows, tab and title read state only through the
 * activity's views. tab advances the main looper by one second after each click, so fragment
 * transactions and delayed posts finish before anything is asserted. Each test starts from
 * TestSupport.fresh().
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.pop.LeadDialog;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
	}

	/** The tab page that shows, told by a view of its own. */
	private static boolean shows(NewHomeActivity activity, int viewId) {
		// The search is limited to home_content, so a view with the same id elsewhere in the
		// activity cannot count. isShown is true only when the view and all its parents are
		// visible, so a page hidden at any level reads false.
		View view = activity.findViewById(R.id.home_content).findViewById(viewId);
		return view != null && view.isShown();
	}

	private static void tab(NewHomeActivity activity, String tag) {
		activity.findViewById(R.id.bottom_bar).findViewWithTag(tag).performClick();
		// idleFor moves Robolectric's clock forward as well as running tasks, so work posted with
		// a delay of up to one second also runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String title(NewHomeActivity activity) {
		return ((TextView) activity.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void eachTabSetsItsTitleBarsAndFragment() {
		NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		assertTrue(shows(activity, R.id.ll_view_pager));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.trade_title_bar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.left_menu_btn).getVisibility());

		tab(activity, "1");
		assertTrue(shows(activity, R.id.socially_tjqz_grid));
		assertEquals("社交", title(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.trade_title_bar).getVisibility());

		tab(activity, "2");
		assertTrue(shows(activity, R.id.webView));
		assertEquals("商城", title(activity));
		// The WebView's shadow records the last URL passed to loadUrl. The mall tab is expected to
		// load TradeUrlConfig.YUEMALL_INDEX.
		assertEquals(TradeUrlConfig.YUEMALL_INDEX, shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

		tab(activity, "4");
		assertTrue(shows(activity, R.id.msg_tab_empty));
		assertEquals("消息", title(activity));

		tab(activity, "5");
		assertTrue(shows(activity, R.id.souyue_news_list));
		assertEquals("要闻", title(activity));

		tab(activity, "3");
		assertTrue(shows(activity, R.id.ll_view_pager));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.trade_title_bar).getVisibility());
	}

	@Test
	public void withAProfileHomeIsTheEnterprisePageAndTappingHomeFlips() {
		TestSupport.signIn();
		// an earlier home of the same process, left with back: the new one starts as the first did
		Robolectric.buildActivity(NewHomeActivity.class).setup().pause().stop().destroy();
		NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		// Five seconds of looper time lets the splash dialog and the home's delayed loading finish
		// before the fragment is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Fragment home = activity.naviBarHelper.homeFragment;
		assertTrue(home.isVisible());
		// The show_nologin_index flag still reads true here. The first repeated tap on tab 3 below
		// shows the guide and writes it false.
		assertTrue(TradeSharedPreferences.getInstance().getBoolean("show_nologin_index", true));
		assertEquals("维达尼亚", ((TextView) activity.findViewById(R.id.trade_title)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.right_btn).getVisibility());
		// Only the prefix is compared: the home URL with "&appname=qiyezhichuang&version="
		// appended. The version value that follows is not checked.
		assertTrue(shadowOf((android.webkit.WebView) home.getView().findViewById(R.id.webView)).getLastLoadedUrl()
				.startsWith(TestSupport.HOME_URL + "&appname=qiyezhichuang&version="));
		// The cookie store must hold the signed-in user's token for the home URL's domain before
		// the page loads.
		assertTrue(CookieManager.getInstance().getCookie(TestSupport.HOME_URL).contains("token=tk-zhangsan"));

		// Tapping tab 3 while already on the home switches from the web page to the view pager.
		// This first flip also shows the LeadDialog guide and clears the flag.
		tab(activity, "3");
		assertTrue(shows(activity, R.id.ll_view_pager));
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide instanceof LeadDialog && guide.isShowing());
		assertFalse(TradeSharedPreferences.getInstance().getBoolean("show_nologin_index", true));
		guide.dismiss();

		// A second tap flips back to the web page. The last dialog is still the dismissed guide,
		// which shows no new guide was opened now that the flag is false.
		tab(activity, "3");
		assertTrue(shows(activity, R.id.webView));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theSocialTabListsTheRecommendedCircles() throws Exception {
		final NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		tab(activity, "1");
		final GridView grid = (GridView) activity.findViewById(R.id.socially_tjqz_grid);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() > 0;
			}
		});
		// The row is built by calling the adapter's getView with no view to reuse, so it can be
		// read without the grid laying out its children. The test expects exactly four circles.
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("文章：123.5万", ((TextView) first.findViewById(R.id.trade_tjqz_content1)).getText().toString());
	}
}
