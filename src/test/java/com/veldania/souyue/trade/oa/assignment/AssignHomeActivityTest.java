/*
 * Robolectric tests for the task home screen: status tabs, the round menu that switches between
 * lists, paging, errors, and the screens it starts. The tabs are children of one frame, and the
 * current one is the child that is visible. `shows` checks the rows of that tab's pull list. Pull
 * gestures are built from raw `MotionEvent`s by `drag`, after `pullUp` or `pullDown` has scrolled
 * to the matching end. `AssignDetailActivityTest` uses those gestures and `refreshed`, and
 * `Tasks.fresh` gives each test its server before it runs.
 */
package com.veldania.souyue.trade.oa.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TaskApi;

@RunWith(RobolectricTestRunner.class)
public class AssignHomeActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Tasks.fresh();
	}

	/** The status tab on screen. */
	static View tab(Activity home) {
		// Returns the first visible child, or `null` if none is visible.
		ViewGroup frame = (ViewGroup) home.findViewById(R.id.fl_sign_home_fragment);
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
				return frame.getChildAt(i);
			}
		}
		return null;
	}

	static PullToRefreshListView list(Activity home) {
		return (PullToRefreshListView) tab(home).findViewById(R.id.sign_home_fragment_listView);
	}

	/**
	 * A condition for `waitFor`. The joined row texts must contain each title, the loading view
	 * must be `GONE`, and the row count must equal the number of titles. With no titles, the empty
	 * image must also be visible. For example, `shows(home)` waits for an empty list, not for one
	 * that hasn't loaded yet.
	 */
	static Callable<Boolean> shows(final Activity home, final String... titles) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String rows = String.valueOf(Tasks.rowTexts(list(home).getRefreshableView()));
				for (String title : titles) {
					if (!rows.contains(title)) {
						return false;
					}
				}
				// the answer has come (a reload shows the loading view until then); with no rows, the empty view
				return tab(home).findViewById(R.id.load).getVisibility() == View.GONE && Tasks.rows(list(home).getRefreshableView()) == titles.length
						&& (titles.length > 0 || tab(home).findViewById(R.id.iv_assign_home_default_img).getVisibility() == View.VISIBLE);
			}
		};
	}

	private static String title(Activity home) {
		return ((TextView) home.findViewById(R.id.sign_home_head).findViewById(R.id.activity_bar_title)).getText().toString();
	}

	/** A finger drag on a pull list, from one height to another. */
	static void drag(PullToRefreshListView list, float from, float to) {
		// All four events share down time `t` and x = 100, 10 ms apart, with one move at the
		// midpoint and one at the target. Going from 400 to 100 moves the finger up, which pulls
		// up; going from 100 to 400 pulls down.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** The pull has ended: neither of its labels shows. */
	static Callable<Boolean> refreshed(final PullToRefreshListView pull) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Children 0 and 2 of the pull view are read as its two labels; both must be
				// `GONE`.
				return pull.getChildAt(0).getVisibility() == View.GONE && pull.getChildAt(2).getVisibility() == View.GONE;
			}
		};
	}

	static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Selecting the last row and idling puts the list at its end before the drag, so the
		// gesture counts as a pull-up from the bottom.
		list.setSelection(list.getAdapter().getCount() - 1);
		Tasks.idle();
		drag(pull, 400, 100);
	}

	static void pullDown(PullToRefreshListView pull) {
		// Likewise for a pull-down: the drag starts with the list at its first row.
		pull.getRefreshableView().setSelection(0);
		Tasks.idle();
		drag(pull, 100, 400);
	}

	@Test
	public void theHomeListsTheUsersTasksByStatusAndByTheRoundMenu() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		ActivityController<AssignHomeActivity> controller = Tasks.openHome(Tasks.KEYWORD);
		AssignHomeActivity home = controller.get();
		assertEquals("我的任务", title(home));
		TestSupport.waitFor(shows(home, "准备新版发布会"));
		// The first row of the first tab is an overdue task. The execution dot shows and the
		// approval dot doesn't.
		assertTrue(Tasks.rowTexts(list(home).getRefreshableView()).get(0).contains("该任务已超时"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_assign_home_execution_point).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.iv_assign_home_approval_point).getVisibility());

		// The approval-pending tab of this list is empty.
		home.findViewById(R.id.fl_assign_home_approval_pending).performClick();
		TestSupport.waitFor(shows(home));

		home.findViewById(R.id.rl_assign_home_fuction_button).performClick();
		// The "我发布的" item shows in the round menu until chosen; after that it hides, since it is
		// the current list.
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_assign_home_my_release).getVisibility());
		home.findViewById(R.id.iv_assign_home_my_release).performClick();
		assertEquals("我发布的", title(home));
		assertEquals(View.GONE, home.findViewById(R.id.iv_assign_home_my_release).getVisibility());
		TestSupport.waitFor(shows(home, "更新员工手册"));

		home.findViewById(R.id.rl_assign_home_fuction_button).performClick();
		home.findViewById(R.id.iv_assign_home_cc_my).performClick();
		assertEquals("抄送我的", title(home));
		TestSupport.waitFor(shows(home));
		home.findViewById(R.id.fl_assign_home_canceled).performClick();
		TestSupport.waitFor(shows(home, "市场调研问卷"));

		home.findViewById(R.id.trade_card_titlebar_search).performClick();
		assertEquals(AssignSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.trade_card_titlebar_add).performClick();
		// The publish form is started for result with request code 1.
		assertEquals(AssignPublishActivity.class.getName(), Tasks.startedForResult(home, 1).intent.getComponent().getClassName());
		// a published task: back on "我发布的", executing
		shadowOf(home).receiveResult(new Intent(home, AssignPublishActivity.class), 1, null);
		assertEquals("我发布的", title(home));
		TestSupport.waitFor(shows(home, "整理季度报表"));

		// recreated, it shows its first tab alone
		controller.recreate();
		// After recreation the frame holds one tab, however many were opened before.
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fl_sign_home_fragment)).getChildCount());
	}

	@Test
	public void someoneOutsideTheCompanyOrFromAnotherOneSeesTheNotJoinedView() throws Exception {
		// Each case is an enterprise argument for `signIn` and the company name the home is opened
		// with. The first case has an empty argument; the second has a name that differs from
		// `Tasks.KEYWORD`.
		String[][] cases = { { "", Tasks.KEYWORD }, { "1", "星河贸易" } };
		for (String[] c : cases) {
			Tasks.signIn(server, "wangwu", c[0]);
			AssignHomeActivity home = Tasks.openHome(c[1]).get();
			assertEquals(View.VISIBLE, home.findViewById(R.id.ll_assign_home_not_join_company).getVisibility());
			// Not joined: no title, and no search or add buttons.
			assertEquals("", title(home));
			assertEquals(View.GONE, home.findViewById(R.id.trade_card_titlebar_search).getVisibility());
			assertEquals(View.GONE, home.findViewById(R.id.trade_card_titlebar_add).getVisibility());
		}
		UserEnterpriseInfo noKeyword = Tasks.signIn(server, "wangwu", "1");
		noKeyword.keyword = null;
		// `serializeNulls` keeps the `keyword` key, stored as `null`. A profile with a null
		// keyword also gets the not-joined view.
		TradeSharedPreferences.getInstance().putString(TradeStringUtil.getStringWithUserName("enterprise"), new GsonBuilder().serializeNulls().create().toJson(noKeyword));
		assertEquals(View.VISIBLE, Tasks.openHome(Tasks.KEYWORD).get().findViewById(R.id.ll_assign_home_not_join_company).getVisibility());
		Tasks.signIn(server, "wangwu", "2");
		// With this sign-in and this full company name, the home counts the user as joined and
		// offers the add button.
		AssignHomeActivity home = Tasks.openHome("维达尼亚科技有限公司").get();
		assertEquals(View.GONE, home.findViewById(R.id.ll_assign_home_not_join_company).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.trade_card_titlebar_add).getVisibility());
	}

	@Test
	public void aListPagesByPullUpRefreshesByPullDownAndOpensTheDetailAndTheStatus() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Eleven tasks for executor 1, published by user 2, are more than one page of ten.
			Tasks.post("assign/publish", "title", "巡检 " + i, "content", "检查设备", "endTime", "2030-01-01 09:00", "executors", "1", "releaserId", "2");
		}
		Tasks.signIn(server, "zhangsan", "1");
		final AssignHomeActivity home = Tasks.openHome(Tasks.KEYWORD).get();
		PullToRefreshListView pull = list(home);
		ListView list = pull.getRefreshableView();
		TestSupport.waitFor(Tasks.rowsAre(list, 10));
		// The newest comes first, so the first row is "巡检 11".
		assertTrue(Tasks.rowTexts(list).get(0).startsWith("巡检 11"));
		// a pull-up that the server refuses leaves the next one the same page
		server.route("/assign/homeList", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return "{\"state\":\"500\",\"msg\":\"维护中\"}";
			}
		});
		// The refused pull-up only shows the server's `msg` as a toast.
		pullUp(pull);
		TestSupport.waitFor(Tasks.toastIs("维护中"));
		TaskApi.register(server);
		// After `TaskApi.register` restores the routes, the next pull-up still fetches page two.
		// 12 rows = 10 + the remaining "巡检 1" + the seeded "准备新版发布会" at index 11. The failed pull
		// didn't move the page on.
		pullUp(pull);
		TestSupport.waitFor(Tasks.rowsAre(list, 12));
		assertTrue(Tasks.rowTexts(list).get(11).startsWith("准备新版发布会"));
		// A pull-down reloads only the first page: back to 10 rows.
		pullDown(pull);
		TestSupport.waitFor(Tasks.rowsAre(list, 10));

		// unread until the detail is opened
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_assign_home_approval_point).getVisibility());
		list.performItemClick(row, 0, 0);
		// The detail is started for result with request code 0x10000 and gets the task id in the
		// `TASKID` extra.
		Intent detail = Tasks.startedForResult(home, 0x10000).intent;
		assertEquals(AssignDetailActivity.class.getName(), detail.getComponent().getClassName());
		String taskId = Tasks.lastTask(server).get("taskId").getAsString();
		assertEquals(taskId, detail.getStringExtra("TASKID"));
		// Opening the detail on the server as user 1 marks the task read, as the real detail
		// screen would. Returning a cancelled result makes the home reload and drop the unread
		// dot.
		Tasks.post("assign/detail", "taskId", taskId, "userId", "1");
		shadowOf(home).receiveResult(detail, Activity.RESULT_CANCELED, null);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView l = list(home).getRefreshableView();
				return l.getAdapter().getView(0, null, l).findViewById(R.id.iv_assign_home_approval_point).getVisibility() == View.GONE;
			}
		});

		// The status icon opens the state screen with the whole bean, not just an id.
		row.findViewById(R.id.iv_assign_home_status).performClick();
		Intent state = shadowOf(home).getNextStartedActivity();
		assertEquals(AssignStateActivity.class.getName(), state.getComponent().getClassName());
		assertEquals(taskId, ((AssignmentBean) state.getSerializableExtra("ASSIGNMENTBEAN")).taskId);
	}

	@Test
	public void aListShowsItsErrorViewOfflineOrOnAServerErrorAndRetries() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		// Offline, the first load shows the network error text in the tab's loading view. Clicking
		// that view retries once the network is back.
		TestSupport.setNetwork(false);
		AssignHomeActivity home = Tasks.openHome(Tasks.KEYWORD).get();
		final View load = tab(home).findViewById(R.id.load);
		assertEquals(home.getString(R.string.progress_net_error), ((TextView) load.findViewById(R.id.tv_data_loading)).getText().toString());
		TestSupport.setNetwork(true);
		load.performClick();
		TestSupport.waitFor(shows(home, "准备新版发布会"));
		assertEquals(View.GONE, load.getVisibility());

		// An endpoint that throws leads to the generic "服务器请求失败!" toast, and the pull-down leaves
		// the loading view visible.
		server.route("/assign/homeList", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				throw new IllegalStateException("down");
			}
		});
		pullDown(list(home));
		TestSupport.waitFor(Tasks.toastIs("服务器请求失败!"));
		assertEquals(View.VISIBLE, load.getVisibility());
	}

	@Test
	public void aPullUpAfterAFailedPullDownShowsTheNextPageInEveryTab() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		AssignHomeActivity home = Tasks.openHome(Tasks.KEYWORD).get();
		TestSupport.waitFor(shows(home, "准备新版发布会"));
		// Switches to "我发布的" so the tabs under test belong to that list; tab 0 keeps the one
		// already on screen.
		home.findViewById(R.id.rl_assign_home_fuction_button).performClick();
		home.findViewById(R.id.iv_assign_home_my_release).performClick();
		failThenPage(home, 0, "更新员工手册");
		failThenPage(home, R.id.fl_assign_home_executions, "整理季度报表");
		failThenPage(home, R.id.fl_assign_home_completed, "采购办公用品");
		home.findViewById(R.id.rl_assign_home_fuction_button).performClick();
		home.findViewById(R.id.iv_assign_home_cc_my).performClick();
		failThenPage(home, R.id.fl_assign_home_canceled, "市场调研问卷");
	}

	/** On a tab (0: the one on screen), a pull-down that the server refuses, then a pull-up: the second page, which is empty, in place of the rows. */
	private void failThenPage(AssignHomeActivity home, int tab, String row) throws Exception {
		if (tab != 0) {
			home.findViewById(tab).performClick();
		}
		TestSupport.waitFor(shows(home, row));
		server.route("/assign/homeList", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return "{\"state\":\"500\",\"msg\":\"维护中\"}";
			}
		});
		// Drops earlier toasts, so a "维护中" left from a previous tab can't satisfy the wait below.
		ShadowToast.reset();
		pullDown(list(home));
		TestSupport.waitFor(Tasks.toastIs("维护中"));
		TaskApi.register(server);
		pullUp(list(home));
		// A pull-up after the failed pull-down loads page two, which is empty, and it replaces the
		// rows. So the wait is for the empty view.
		TestSupport.waitFor(shows(home));
	}
}
