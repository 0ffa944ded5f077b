/*
 * Tests the task search screen opened from the home's title bar. Keyword search is checked with
 * paging, opening a result, and a keyword history kept per user. The advanced filter panel is
 * checked with its reset, date checks and error handling. search types the words, taps search and
 * waits for the loading view to be GONE; row counts are then awaited through Tasks.rowsAre, since
 * the list can fill after that. route replaces the server's advanced-search endpoint with a fixed
 * answer.
 */
package com.veldania.souyue.trade.oa.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AssignSearchActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Tasks.fresh();
	}

	/** The search as the home's header opens it. */
	private static AssignSearchActivity open() {
		// Tasks.openHome starts the home through IntentHelper.startSignActivity with the test
		// keyword, the way the app opens it.
		AssignHomeActivity home = Tasks.openHome(Tasks.KEYWORD).get();
		home.findViewById(R.id.trade_card_titlebar_search).performClick();
		return Tasks.next(home, AssignSearchActivity.class).get();
	}

	private static PullToRefreshListView results(Activity search) {
		return (PullToRefreshListView) search.findViewById(R.id.sign_search_listView);
	}

	/** Searches for the words and waits until the answer has taken the loading view away. */
	private static void search(final Activity search, String words) throws Exception {
		((EditText) search.findViewById(R.id.autotv_assgin_search_input)).setText(words);
		search.findViewById(R.id.iv_assgin_search_search).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The loading view going GONE is the sign that the answer arrived, whether it had
				// rows or not.
				return search.findViewById(R.id.load).getVisibility() == View.GONE;
			}
		});
	}

	private static String label(Activity search, int id) {
		return ((TextView) search.findViewById(id)).getText().toString();
	}

	@Test
	public void aKeywordSearchPagesOpensTheDetailAndKeepsTheLastTenKeywordsOfEachUser() throws Exception {
		// Eleven matching tasks make the first page hold 10 and a pull-up add the 11th.
		for (int i = 1; i <= 11; i++) {
			Tasks.post("assign/publish", "title", "巡检 " + i, "content", "检查设备", "endTime", "2030-01-01 09:00", "executors", "1", "releaserId", "2");
		}
		Tasks.signIn(server, "zhangsan", "1");
		AssignSearchActivity search = open();
		ListView list = results(search).getRefreshableView();
		search(search, "巡检");
		TestSupport.waitFor(Tasks.rowsAre(list, 10));
		AssignHomeActivityTest.pullUp(results(search));
		TestSupport.waitFor(Tasks.rowsAre(list, 11));
		search(search, "没有这样的任务");
		TestSupport.waitFor(Tasks.rowsAre(list, 0));
		// An empty result shows the no-data image.
		assertEquals(View.VISIBLE, search.findViewById(R.id.iv_assign_search_no_data_img).getVisibility());
		search(search, "报表");
		TestSupport.waitFor(Tasks.rowsAre(list, 1));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The detail is started for result code 0 with the row's task id in "TASKID".
		Intent detail = Tasks.startedForResult(search, 0).intent;
		assertEquals("1", detail.getStringExtra("TASKID"));
		// A matching task is published while the detail is open. Returning with RESULT_CANCELED
		// still reruns the search, giving 2 rows.
		Tasks.post("assign/publish", "title", "报表复核", "content", "核对", "endTime", "2030-01-01 09:00", "executors", "2", "releaserId", "1");
		shadowOf(search).receiveResult(detail, Activity.RESULT_CANCELED, null);
		TestSupport.waitFor(Tasks.rowsAre(list, 2));

		// Before this loop the history holds 巡检, 没有这样的任务 and 报表. Nine more keywords make twelve,
		// and only the last ten are kept, newest first: 关键字9 down to 关键字1 at index 8, then 报表 at
		// index 9.
		for (int i = 1; i <= 9; i++) {
			search(search, "关键字" + i);
		}
		search.findViewById(R.id.autotv_assgin_search_input).performClick();
		ListView history = (ListView) search.findViewById(R.id.lv_assign_search_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		// ten keywords and the footer that clears them, newest first
		assertEquals(11, history.getAdapter().getCount());
		assertEquals("关键字9", history.getAdapter().getItem(0));
		assertEquals("报表", history.getAdapter().getItem(9));
		// Position 1 is 关键字8, which fills the input.
		history.performItemClick(null, 1, 1);
		assertEquals("关键字8", label(search, R.id.autotv_assgin_search_input));

		Tasks.signIn(server, "lisi", "2");
		AssignSearchActivity other = open();
		// The history belongs to zhangsan, so lisi's fresh search shows none.
		assertEquals(View.GONE, other.findViewById(R.id.lv_assign_search_history).getVisibility());

		Tasks.signIn(server, "zhangsan", "1");
		// Clearing stores "" under "searchData1" and empties the adapter.
		search.findViewById(R.id.ll_search_history).performClick();
		assertEquals("", TradeSharedPreferences.getInstance().getString("searchData1", null));
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void anAdvancedSearchFiltersByPeopleDatesAndStatusAndResets() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		AssignSearchActivity search = open();
		ListView list = results(search).getRefreshableView();
		// The advanced button shows the condition panel.
		search.findViewById(R.id.iv_assgin_search_advanced).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_condition).getVisibility());

		search.findViewById(R.id.rl_assign_search_username).performClick();
		// Tasks.pick opens the contacts picker started with code 1 and returns 李四.
		Tasks.pick(search, 1, "李四");
		assertEquals("李四", label(search, R.id.tv_assign_search_username));
		// the picker closed without a choice keeps the filter
		search.findViewById(R.id.rl_assign_search_username).performClick();
		// A cancelled picker result leaves the chosen name in place.
		shadowOf(search).receiveResult(Tasks.startedForResult(search, 1).intent, Activity.RESULT_CANCELED, null);
		assertEquals("李四", label(search, R.id.tv_assign_search_username));
		search.findViewById(R.id.tv_assign_search_implementation).performClick();
		// The name and status filters together match one task.
		search.findViewById(R.id.tv_assign_search_confirm).performClick();
		TestSupport.waitFor(Tasks.rowsAre(list, 1));
		assertEquals(View.GONE, search.findViewById(R.id.load).getVisibility());
		assertTrue(Tasks.rowTexts(list).get(0).startsWith("准备新版发布会"));

		search.findViewById(R.id.iv_assgin_search_advanced).performClick();
		// Reset clears the name filter.
		search.findViewById(R.id.tv_assign_search_reset).performClick();
		assertEquals("", label(search, R.id.tv_assign_search_username));
		// nothing has the focus when the date is picked
		search.getWindow().getDecorView().clearFocus();
		search.findViewById(R.id.tv_assign_search_start_time).performClick();
		// pickTime sets the year wheel to year minus (current year minus 100), so the wheel starts
		// a century back.
		Tasks.pickTime(2026, 12, 1, 0, 0);
		search.findViewById(R.id.tv_assign_search_end_time).performClick();
		Tasks.pickTime(2026, 11, 1, 0, 0);
		// An end date before the start date is refused with a toast and left empty.
		assertEquals("后面日期应大于前面日期", Tasks.toast());
		assertEquals(Arrays.asList("2026-12-01", ""), Arrays.asList(label(search, R.id.tv_assign_search_start_time),
				label(search, R.id.tv_assign_search_end_time)));
		search.findViewById(R.id.tv_assign_search_confirm).performClick();
		// With only the start date set, two tasks match.
		TestSupport.waitFor(Tasks.rowsAre(list, 2));

		// a refused search takes the loading view away, a broken answer shows the error in its place
		route(server, "{\"state\":\"500\",\"msg\":\"稍后再试\"}");
		search.findViewById(R.id.iv_assgin_search_advanced).performClick();
		search.findViewById(R.id.tv_assign_search_confirm).performClick();
		TestSupport.waitFor(Tasks.toastIs("稍后再试"));
		assertEquals(View.GONE, search.findViewById(R.id.load).getVisibility());
		// "{}" has no state, so the loading view shows the network error text instead of going
		// away.
		route(server, "{}");
		search.findViewById(R.id.iv_assgin_search_advanced).performClick();
		search.findViewById(R.id.tv_assign_search_confirm).performClick();
		final TextView loading = (TextView) search.findViewById(R.id.load).findViewById(R.id.tv_data_loading);
		final String error = search.getString(R.string.progress_net_error);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return error.equals(loading.getText().toString());
			}
		});
	}

	/**
	 * Each call replaces the endpoint; the final answer string is captured by the anonymous class.
	 */
	private static void route(StubServer server, final String answer) {
		server.route("/assign/advancedSearch", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return answer;
			}
		});
	}
}
