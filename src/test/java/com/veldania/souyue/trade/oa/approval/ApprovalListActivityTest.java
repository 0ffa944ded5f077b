/*
 * Exercises the approval list screen through touch: switching tabs, paging with pull-up and
 * refreshing with pull-down. It also covers the background shown when the signed-in profile does
 * not match the company keyword, network failure and retry, deciding on rows directly, and the
 * plus menu that opens a new form. Helpers reach the list's inner ListView, poll until a given
 * number of rows has loaded with the load view hidden, and synthesize finger drags. Every test
 * starts from Approvals.fresh and a signIn that sets the user type, so the results depend on the
 * seeded applications plus whatever the test posts.
 */
package com.veldania.souyue.trade.oa.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.utils.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApprovalListActivityTest {
	/**
	 * The stub server, replaced before every test; tests read the stored applications from its
	 * database to check the outcome of each decision.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// fresh() reseeds the applications and resets the cache and statics, so the row counts
		// asserted below start from the seed alone.
		server = Approvals.fresh();
	}

	/**
	 * PullToRefreshListView wraps the real ListView; the adapter, the selection and item clicks
	 * all belong to getRefreshableView().
	 */
	private static ListView list(ApprovalListActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_list)).getRefreshableView();
	}

	/**
	 * Both checks are needed, because the adapter can already hold the expected count while a
	 * reload is still showing the load view.
	 */
	private static Callable<Boolean> rows(final ApprovalListActivity activity, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = list(activity);
				return list.getAdapter().getCount() == count && activity.findViewById(R.id.load).getVisibility() != View.VISIBLE;
			}
		};
	}

	/**
	 * The empty state is shown as text inside the load view, so the loop waits for that text
	 * rather than for an adapter count of zero.
	 */
	private static Callable<Boolean> noData(final ApprovalListActivity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TestSupport.texts(activity.findViewById(R.id.load)).contains("暂无数据");
			}
		};
	}

	/** A finger drag on the list, from one height to another. */
	private static void drag(ApprovalListActivity activity, float from, float to) {
		// Builds four events that share one down time, 10 ms apart and all at x 100: down at from,
		// a move halfway, a move to to, then up at to; for example, from 400 to 100 passes through
		// 250 and moves the finger up 300 px.
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_list);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
	}

	private static void pullUp(ApprovalListActivity activity) {
		ListView list = list(activity);
		// Selecting the last row scrolls the list to its end, so an upward drag counts as a
		// pull-up rather than an ordinary scroll.
		list.setSelection(list.getAdapter().getCount() - 1);
		// Approvals.click idles the main looper 600 ms before tapping, so work posted by the
		// selection runs before the drag starts.
		Approvals.click(list);
		drag(activity, 400, 100);
	}

	private static View row(ApprovalListActivity activity, int position) {
		ListView list = list(activity);
		// A null convertView makes the adapter build a new row for that position, even when the
		// row is scrolled off screen.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void approverPagesThroughWhatWaitsForHim() throws Exception {
		Approvals.signIn("2", "", "");
		// Ten applications plus the seeded one make 11 pending rows, one more than the first page
		// shows.
		for (int i = 1; i <= 10; i++) {
			Approvals.postApplication("出差报销" + i);
		}
		ApprovalListActivity activity = Approvals.openList("维达尼亚科技");
		assertTrue(activity.findViewById(R.id.type_daichuli_txt).isSelected());
		// The first page holds 10 rows, newest first, so the ten just posted fill it and the
		// seeded application waits for the next page.
		TestSupport.waitFor(rows(activity, 10));
		List<String> newest = TestSupport.texts(row(activity, 0));
		assertEquals("通用申请单", newest.get(0));
		assertTrue(newest.contains("申请原由："));
		// Row 0 is the last application posted, whose reason ends in 10.
		assertTrue(newest.contains("出差报销10"));
		assertTrue(newest.contains("同意"));

		// Pulling up loads the next page, which adds only the seeded application as row 10.
		pullUp(activity);
		TestSupport.waitFor(rows(activity, 11));
		List<String> oldest = TestSupport.texts(row(activity, 10));
		assertEquals("请假申请单", oldest.get(0));
		assertTrue(oldest.contains("王五  2026-12-14 09:30"));
		assertTrue(oldest.contains("市场部"));
		assertTrue(oldest.contains("2天"));
		assertTrue(oldest.contains("家中有事"));
		// A second pull-up finds nothing more; the list shows a toast and keeps 11 rows instead of
		// adding any.
		pullUp(activity);
		TestSupport.waitFor(Approvals.toastIs("已加载全部"));
		assertEquals(11, list(activity).getAdapter().getCount());

		// Scrolling back to the top lets the downward drag below count as pull-to-refresh, which
		// reloads only the first page of 10.
		list(activity).setSelection(0);
		Approvals.click(list(activity));
		drag(activity, 100, 400);
		TestSupport.waitFor(rows(activity, 10));
	}

	@Test
	public void tabsShowTheirOwnApplicationsWithStamps() throws Exception {
		Approvals.signIn("2", "", "");
		ApprovalListActivity activity = Approvals.openList(null);
		// With nothing posted, the pending tab holds just the seeded application.
		TestSupport.waitFor(rows(activity, 1));

		// The handled tab shows the decided seeded application, with its stamp image visible and
		// the row's action layout hidden.
		Approvals.click(activity.findViewById(R.id.type_yichuli_txt));
		assertTrue(activity.findViewById(R.id.type_yichuli_txt).isSelected());
		TestSupport.waitFor(rows(activity, 1));
		View decided = row(activity, 0);
		assertTrue(TestSupport.texts(decided).contains("加班申请单"));
		assertEquals(View.VISIBLE, decided.findViewById(R.id.approval_signature).getVisibility());
		assertEquals(R.drawable.approval_through,
				shadowOf(((ImageView) decided.findViewById(R.id.approval_signature)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, decided.findViewById(R.id.layout1).getVisibility());

		// This user is notified on no application, so that tab ends in the empty state with an
		// empty adapter.
		Approvals.click(activity.findViewById(R.id.type_zhihuiwo_txt));
		TestSupport.waitFor(noData(activity));
		assertEquals(0, list(activity).getAdapter().getCount());
	}

	@Test
	public void applicantsSeeOnlyTheirTabs() throws Exception {
		// User type 1 hides both approver tabs and selects the tab for the user's own
		// applications; the full company name matches the keyword, so the background stays hidden.
		Approvals.signIn("1", "李四", "lisi");
		ApprovalListActivity activity = Approvals.openList("维达尼亚科技有限公司");
		assertEquals(View.GONE, activity.findViewById(R.id.type_daichuli_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.type_yichuli_layout).getVisibility());
		assertTrue(activity.findViewById(R.id.type_daishenpi_txt).isSelected());
		TestSupport.waitFor(noData(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.approval_default_bg).getVisibility());
	}

	@Test
	public void noNetworkShowsTheErrorAndRetryLoads() throws Exception {
		Approvals.signIn("2", "", "");
		// The network is turned off before the list opens, so the first load fails and the load
		// view shows its retry text.
		TestSupport.setNetwork(false);
		ApprovalListActivity activity = Approvals.openList(null);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TestSupport.texts(activity.findViewById(R.id.load)).contains("网络不给力，点击屏幕重试");
			}
		});
		TestSupport.setNetwork(true);
		// Tapping the load view retries the request, which now succeeds and shows the seeded row.
		activity.findViewById(R.id.load).performClick();
		TestSupport.waitFor(rows(activity, 1));
	}

	@Test
	public void outsideTheCompanyTheBackgroundCoversTheList() throws Exception {
		// An empty user type covers the list with the background, hides the title bar and shows
		// error image 4.
		Approvals.signIn("", "", "");
		ApprovalListActivity noType = Approvals.openList(null);
		assertEquals(View.VISIBLE, noType.findViewById(R.id.approval_default_bg).getVisibility());
		assertEquals(View.GONE, noType.findViewById(R.id.approval_title_bar).getVisibility());
		assertEquals(R.drawable.trade_card_error4,
				shadowOf(((ImageView) noType.findViewById(R.id.trade_card_error)).getDrawable()).getCreatedFromResId());

		Approvals.signIn("2", "", "");
		// A known user type with another company's keyword still covers the list, this time with
		// error image 2.
		ApprovalListActivity otherCompany = Approvals.openList("星河贸易");
		assertEquals(View.VISIBLE, otherCompany.findViewById(R.id.approval_default_bg).getVisibility());
		assertEquals(R.drawable.trade_card_error2,
				shadowOf(((ImageView) otherCompany.findViewById(R.id.trade_card_error)).getDrawable()).getCreatedFromResId());

		UserEnterpriseInfo noKeyword = Approvals.signIn("2", "", "");
		noKeyword.keyword = null;
		// serializeNulls writes the keyword field as null, replacing the profile that signIn
		// stored; with no stored keyword, even the matching company name shows error image 2.
		TradeSharedPreferences.getInstance().putString(TradeStringUtil.getStringWithUserName("enterprise"), new GsonBuilder().serializeNulls().create().toJson(noKeyword));
		ApprovalListActivity keywordless = Approvals.openList("维达尼亚科技");
		assertEquals(R.drawable.trade_card_error2,
				shadowOf(((ImageView) keywordless.findViewById(R.id.trade_card_error)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void rowsRefuseOrApproveAndPassOn() throws Exception {
		// One posted application plus the seeded one makes the two rows the list waits for.
		Approvals.postApplication("采购申请");
		// zhangsan, the leader, signs in with his seeded profile; the list opens after it
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// Opens the list through the sign-in path: gotoLogin starts sign-in, TestSupport.signIn
		// completes it for the named user, and the list is the screen started next.
		IntentUtil.gotoLogin(from, "oaappro", "", "维达尼亚科技", "");
		ApprovalListActivity activity = Approvals.next(TestSupport.signIn(shadowOf(from).getNextStartedActivity(), "zhangsan"),
				ApprovalListActivity.class);
		TestSupport.waitFor(rows(activity, 2));

		// Refusing row 0, the newest, stores apply_status 3 on the posted application and removes
		// it, leaving one row.
		Approvals.click(row(activity, 0).findViewById(R.id.approval_no));
		TestSupport.waitFor(rows(activity, 1));
		assertEquals("审批成功", Approvals.toast());
		assertEquals("3", Approvals.lastApplication(server).get("apply_status").getAsString());

		// Here agree-and-pass does not submit at once: it starts a person picker for request code
		// 10, which the loop below waits for.
		Approvals.click(row(activity, 0).findViewById(R.id.approval_ok));
		PopupWindow popup = shadowOf(MainApplication.getInstance()).getLatestPopupWindow();
		Approvals.click(popup.getContentView().findViewById(R.id.btn_agreeand));
		// A one-element array lets the anonymous Callable hand the intent it found back to the
		// test.
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// startedForResult skips activities started with another request code, so only the
				// picker's launch is returned.
				started[0] = Approvals.startedForResult(activity, 10);
				return started[0] != null;
			}
		});
		ShadowActivity.IntentForResult picker = started[0];
		// The picker built from the captured intent lists one candidate, who is tapped and
		// confirmed.
		ApprovalNotifyListActivity leaders = Robolectric.buildActivity(ApprovalNotifyListActivity.class, picker.intent).setup().get();
		ListView people = (ListView) leaders.findViewById(R.id.approval_listview);
		assertEquals(1, people.getAdapter().getCount());
		people.performItemClick(null, 0, 0);
		leaders.okClick(null);
		// Delivers the picker's result to the list as the system would on return; this is what
		// sends the agree-and-pass request.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(leaders).getResultIntent());

		TestSupport.waitFor(noData(activity));
		JsonObject forwarded = Approvals.application(server, "1");
		// After the handover the application's apply_status is 1, the first step's status is 2,
		// and the second step names the picked person.
		assertEquals("1", forwarded.get("apply_status").getAsString());
		assertEquals("2", forwarded.getAsJsonArray("proccess").get(0).getAsJsonObject().get("status").getAsString());
		JsonObject next = forwarded.getAsJsonArray("proccess").get(1).getAsJsonObject();
		assertEquals("lisi", next.get("synumber").getAsString());
		assertEquals("李四", next.get("handler").getAsString());
	}

	@Test
	public void aFailedLeaderListLeavesRefusingPossible() throws Exception {
		Approvals.signIn("2", "", "");
		ApprovalListActivity activity = Approvals.openList(null);
		TestSupport.waitFor(rows(activity, 1));
		// With the network off, the leader list cannot load, so agree-and-pass starts no picker.
		TestSupport.setNetwork(false);
		Approvals.click(row(activity, 0).findViewById(R.id.approval_ok));
		PopupWindow popup = shadowOf(MainApplication.getInstance()).getLatestPopupWindow();
		Approvals.click(popup.getContentView().findViewById(R.id.btn_agreeand));
		assertNull(shadowOf(activity).getNextStartedActivity());

		TestSupport.setNetwork(true);
		// With the network back, refusing the same row still works and stores apply_status 3.
		Approvals.click(row(activity, 0).findViewById(R.id.approval_no));
		TestSupport.waitFor(noData(activity));
		assertEquals("3", Approvals.application(server, "1").get("apply_status").getAsString());
	}

	@Test
	public void plusOpensTheSixTypesAndAChoiceOpensItsForm() throws Exception {
		Approvals.signIn("2", "", "");
		ApprovalListActivity activity = Approvals.openList(null);
		// The plus button opens a popup listing six application types.
		Approvals.click(activity.findViewById(R.id.approval_title_right_add_btn));
		PopupWindow popup = shadowOf(MainApplication.getInstance()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView types = (ListView) popup.getContentView().findViewById(R.id.content);
		assertEquals(6, types.getAdapter().getCount());
		assertEquals("请假", ((ApprovalBean) types.getAdapter().getItem(2)).name);
		// The item at position 2 reaches the form as APPROVALTYPE 3.
		types.performItemClick(null, 2, 2);

		Intent form = shadowOf(activity).getNextStartedActivity();
		assertEquals(OAApprovalApplyActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(3, form.getIntExtra("APPROVALTYPE", 0));
		// The form opens for editing, with a bean already filled with the type's title and the
		// signed-in user's name and department.
		assertTrue(form.getBooleanExtra("ISEDIT", false));
		ApprovalBean bean = (ApprovalBean) form.getSerializableExtra("ApprovalListModel");
		assertEquals("请假申请单", bean.txt1);
		assertEquals("张三", bean.username);
		assertEquals("总经办", bean.department);
		// Choosing a type also dismisses the popup.
		assertFalse(popup.isShowing());
	}
}
