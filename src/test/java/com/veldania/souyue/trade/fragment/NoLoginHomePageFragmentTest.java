/*
 * Builds NewHomeActivity under Robolectric and checks the sections of the home page. Each
 * section's strip is a grid whose first child holds the cells; cells, hasCells and cellText read
 * them. Tests wait until cells appear, then check the counts, which blocks show for signed-out and
 * signed-in users, carousel paging, and clicks that open SRPActivity or the full enterprise list.
 * Offline, each section shows a retry label that reloads it. The helpers read the activity field,
 * so each test sets that field before calling them.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.trade.activity.EnterPriseCommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NoLoginHomePageFragmentTest {
	/**
	 * Each test assigns this before any helper runs; the helpers dereference it.
	 */
	private NewHomeActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
	}

	/** The cells of a section's strip (the last may be "更多"). */
	private ViewGroup cells(int gridId) {
		// The cells are not direct children of the view with this id but of its first child. The
		// result is null-checked nowhere, so a strip without that child fails here.
		return (ViewGroup) ((ViewGroup) activity.findViewById(gridId)).getChildAt(0);
	}

	/**
	 * The condition re-reads the strip on every call. It is true once at least one cell exists.
	 */
	private Callable<Boolean> hasCells(final int gridId) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cells(gridId).getChildCount() > 0;
			}
		};
	}

	private String cellText(int gridId, int index) {
		// getChildAt returns null for an index past the last cell, so an out-of-range index ends
		// in a NullPointerException.
		return ((TextView) cells(gridId).getChildAt(index).findViewById(R.id.tv_hg_item_name)).getText().toString();
	}

	@Test
	public void sectionsFillFromTheServerAndOpenTheirPages() throws Exception {
		activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		TestSupport.waitFor(hasCells(R.id.hg_enter_enterprise));
		TestSupport.waitFor(hasCells(R.id.hg_recomm_company));
		TestSupport.waitFor(hasCells(R.id.hg_category_products));
		// Signed out, the entered-enterprise strip holds 9 cells with its more link shown, and the
		// shop strip holds 6.
		assertEquals(9, cells(R.id.hg_enter_enterprise).getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_enter_enterprise_more).getVisibility());
		assertEquals(6, cells(R.id.hg_attention_store).getChildCount());
		// The followed-enterprise and my-enterprise blocks stay GONE while no user is signed in.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_trade_attention_enterprise).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_my_enterprise_info).getVisibility());
		// The carousel is ready once its ViewPager has an adapter with 3 pages. The null check
		// keeps the condition from throwing before the adapter is set.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewPager slides = (ViewPager) activity.findViewById(R.id.vp_trade_carousel);
				return slides.getAdapter() != null && slides.getAdapter().getCount() == 3;
			}
		});
		assertTrue(((TextView) activity.findViewById(R.id.tv_trade_carousel_notice)).getText().toString().contains("企业之窗新版上线"));
		// the first showing rotates
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After 5 s of looper time the pager has moved exactly one step, from page 0 to page 1.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_trade_carousel)).getCurrentItem());

		cells(R.id.hg_recomm_company).getChildAt(0).performClick();
		Intent srp = shadowOf(activity).getNextStartedActivity();
		assertEquals(SRPActivity.class.getName(), srp.getComponent().getClassName());
		// The expected keyword is "@" plus the name read back from the clicked cell, so this check
		// does not depend on which company the server lists first.
		assertEquals("@" + cellText(R.id.hg_recomm_company, 0), srp.getStringExtra("keyword"));

		activity.findViewById(R.id.ll_enter_enterprise_more).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(EnterPriseCommonActivity.class.getName(), more.getComponent().getClassName());
		// The more link opens EnterPriseCommonActivity and names the list fragment by its class
		// name in the "fragment" extra.
		assertEquals(NewEnterpriseListFragment.class.getName(), more.getStringExtra("fragment"));

		// A reload answers from the cache and then from the server: shops are not listed twice.
		activity.findViewById(R.id.tv_attention_store).performClick();
		TestSupport.waitFor(hasCells(R.id.hg_attention_store));
		// The pause covers the gap between the cached answer and the server answer. The count of 6
		// afterwards shows that the second answer replaced the cells rather than appending to
		// them, which would give 12.
		Thread.sleep(500);
		TestSupport.waitFor(hasCells(R.id.hg_attention_store));
		assertEquals(6, cells(R.id.hg_attention_store).getChildCount());
	}

	@Test
	public void aSignedInUserSeesMyEnterpriseAndFollowedEnterprises() throws Exception {
		TestSupport.signIn();
		activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		// The navigation helper is switched to index 2 before the sections are checked.
		activity.naviBarHelper.showCurrentFragment(2);
		TestSupport.waitFor(hasCells(R.id.hg_attention_enterprise));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_trade_attention_enterprise).getVisibility());
		// Signed in, the followed strip shows 2 enterprises led by the short name, while the
		// my-enterprise block shows the full company name.
		assertEquals(2, cells(R.id.hg_attention_enterprise).getChildCount());
		assertEquals("维达尼亚科技", cellText(R.id.hg_attention_enterprise, 0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_my_enterprise_info).getVisibility());
		assertEquals("维达尼亚科技有限公司", ((TextView) activity.findViewById(R.id.tv_no_login_enterprise_company_name)).getText().toString());
	}

	@Test
	public void withoutNetworkEachSectionOffersARetryThatReloadsIt() throws Exception {
		TestSupport.signIn();
		TestSupport.setNetwork(false);
		activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		activity.naviBarHelper.showCurrentFragment(2);
		// Only the entered-enterprise retry label is waited for. The other two are asserted right
		// after, so they must be visible by then too.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.tv_enter_enterprise).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_attention_enterprise).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_recomm_company).getVisibility());

		// The network comes back before the clicks, so each retry label reloads its own section
		// successfully.
		TestSupport.setNetwork(true);
		activity.findViewById(R.id.tv_enter_enterprise).performClick();
		activity.findViewById(R.id.tv_attention_enterprise).performClick();

		TestSupport.waitFor(hasCells(R.id.hg_enter_enterprise));
		TestSupport.waitFor(hasCells(R.id.hg_attention_enterprise));
		// A retry label hides once its section has cells again.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_enter_enterprise).getVisibility());
	}
}
