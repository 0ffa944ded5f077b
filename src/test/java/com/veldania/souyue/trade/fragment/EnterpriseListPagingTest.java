/*
 * Drives the enterprise list screens under Robolectric: each test starts EnterPriseCommonActivity
 * through its static starter, takes the Intent that Robolectric recorded on the application
 * shadow, builds the activity from it and finds the pull-to-refresh list. The helpers fake a
 * finger drag as one touch gesture, scroll to the last row and flush the main looper, and build
 * row-count conditions for TestSupport.waitFor. The paging test expects a first page of 10 rows
 * and a failed offline pull-up that does not skip the next page. It then expects a second page of
 * one row, an end-of-list toast, a pull-down that resets the list to 10 rows, and a row click that
 * opens SRPActivity.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.trade.activity.EnterPriseCommonActivity;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseListPagingTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
	}

	/** A finger drag on the list, from one height to another. */
	private static void drag(PullToRefreshListView list, float from, float to) {
		// All four events share the down time t and step their event times by 10 ms, so the list
		// reads them as one gesture. For drag(pull, 400, 100) the finger moves up through 250 to
		// 100, a pull-up; for 100 to 400 it moves down, a pull-down.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
	}

	private static void toEnd(ListView list) {
		// Selecting index count - 1 (9 for 10 rows) brings the list's end into view, so the next
		// upward drag starts at the bottom. Idling the main looper lets the selection's layout run
		// before the drag.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The adapter is read each time the condition is called, not when it is built, so repeated
	 * waits see the current count.
	 */
	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		};
	}

	@Test
	public void pullUpPagesToTheEndAndPullDownStartsAgain() throws Exception {
		// Robolectric records the start instead of launching it, so the next two lines pick up
		// that Intent and build the activity by hand.
		EnterPriseCommonActivity.startActivity(MainApplication.getInstance(), NewEnterpriseListFragment.class, "列表页", "");
		Intent intent = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
		EnterPriseCommonActivity activity = Robolectric.buildActivity(EnterPriseCommonActivity.class, intent).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh);
		ListView list = pull.getRefreshableView();
		// Paging starts only after the first page of 10 rows is in.
		TestSupport.waitFor(rows(list, 10));

		// a pull-up that fails leaves the page for the next one
		toEnd(list);
		// The network is off during the drag and the looper idle, so this pull-up fails. The
		// online pull-up after it must still reach 11 rows, which shows the failure did not
		// consume the page.
		TestSupport.setNetwork(false);
		drag(pull, 400, 100);
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.setNetwork(true);
		toEnd(list);
		drag(pull, 400, 100);
		TestSupport.waitFor(rows(list, 11));
		// A third pull-up past the last page must show the end-of-list toast and leave the count
		// at 11.
		toEnd(list);
		drag(pull, 400, 100);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已加载全部".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(11, list.getAdapter().getCount());

		// The list goes back to the top first, so the downward drag refreshes instead of
		// scrolling. The refresh must replace the 11 rows with a fresh first page of 10.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, 100, 400);
		TestSupport.waitFor(rows(list, 10));

		// A row click after the refresh opens SRPActivity with that row's company name as the
		// keyword extra.
		list.performItemClick(null, 1, 1);
		Intent srp = shadowOf(activity).getNextStartedActivity();
		assertEquals(SRPActivity.class.getName(), srp.getComponent().getClassName());
		assertEquals("星河贸易", srp.getStringExtra("keyword"));
	}

	/**
	 * Uses the same launch steps as the paging test but returns only the inner ListView. Callers
	 * reach the activity through the list's context.
	 */
	private static ListView open(Class<?> fragment) {
		EnterPriseCommonActivity.startActivity(MainApplication.getInstance(), fragment, "列表页", "");
		Intent intent = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
		EnterPriseCommonActivity activity = Robolectric.buildActivity(EnterPriseCommonActivity.class, intent).setup().get();
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh)).getRefreshableView();
	}

	@Test
	public void theCompanyAndFollowedListsOpenTheirSrp() throws Exception {
		ListView companies = open(CompanyListFragment.class);
		TestSupport.waitFor(rows(companies, 10));
		companies.performItemClick(null, 0, 0);
		Intent srp = shadowOf((android.app.Activity) companies.getContext()).getNextStartedActivity();
		// Unlike the enterprise list, the company list's keyword carries a leading "@".
		assertEquals("@华信电子有限公司", srp.getStringExtra("keyword"));

		// The followed list needs a signed-in user and is expected to hold 2 rows.
		TestSupport.signIn();
		ListView followed = open(AttentionEnterpriseListFragment.class);
		TestSupport.waitFor(rows(followed, 2));
	}
}
