/*
 * Opens the status screen from the home's completed list of tasks the user published. It checks
 * the rows: the current-situation section, then the history newest first. A failing reload then
 * leaves the error view showing.
 */
package com.veldania.souyue.trade.oa.assignment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AssignStateActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Tasks.fresh();
	}

	@Test
	public void theStatusScreenShowsEverySituationAndTheWholeHistory() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		AssignHomeActivity home = Tasks.openHome(Tasks.KEYWORD).get();
		// The function button, "my release" and the completed tab together filter the home down to
		// the seeded completed task.
		home.findViewById(R.id.rl_assign_home_fuction_button).performClick();
		home.findViewById(R.id.iv_assign_home_my_release).performClick();
		home.findViewById(R.id.fl_assign_home_completed).performClick();
		TestSupport.waitFor(AssignHomeActivityTest.shows(home, "采购办公用品"));
		ListView tasks = AssignHomeActivityTest.list(home).getRefreshableView();
		// The status icon of the first row opens the status screen.
		tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.iv_assign_home_status).performClick();
		AssignStateActivity state = Tasks.next(home, AssignStateActivity.class).get();
		assertEquals("执行状况", ((TextView) state.findViewById(R.id.activity_bar_title)).getText().toString());
		ListView list = ((PullToRefreshListView) state.findViewById(R.id.sign_state_listView)).getRefreshableView();
		// Six rows: two section headers, one situation and three history entries.
		TestSupport.waitFor(Tasks.rowsAre(list, 6));
		assertEquals(Arrays.asList("任务现状", "回复 执行完成 王五 2026-11-12 16:00", "任务历史", "任务完成 张三 2026-11-13 09:00",
				"执行完成 王五 2026-11-12 16:00", "发布任务 张三 2026-11-10 09:00"), Tasks.rowTexts(list));

		// a pull reloads; a server error shows the error view
		Tasks.post("assign/reply", "taskId", "3", "userId", "1", "replyContent", "归档");
		server.route("/assign/history", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				throw new IllegalStateException("down");
			}
		});
		AssignHomeActivityTest.pullDown((PullToRefreshListView) state.findViewById(R.id.sign_state_listView));
		TestSupport.waitFor(AssignHomeActivityTest.refreshed((PullToRefreshListView) state.findViewById(R.id.sign_state_listView)));
		// After the refresh ends, the load view is visible again, showing the error.
		assertEquals(View.VISIBLE, state.findViewById(R.id.load).getVisibility());
	}
}
