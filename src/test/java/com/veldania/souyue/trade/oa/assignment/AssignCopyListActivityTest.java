/*
 * Tests the copy-recipient list of a task. Recipients are added from the detail screen's menu or
 * from the list's add button through the contact picker. The stub server's stored task is read to
 * see which department ids were saved. A second test makes the list's endpoint answer with a body
 * that is not JSON and waits for the loading label to show the network error text.
 */
package com.veldania.souyue.trade.oa.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AssignCopyListActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Tasks.fresh();
	}

	@Test
	public void copyRecipientsAreAddedFromTheDetailOrTheListOnlyWhenNew() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		AssignDetailActivity detail = Tasks.openDetail("5");
		TestSupport.waitFor(AssignDetailActivityTest.loaded(detail, -1));
		AssignDetailActivityTest.menu(detail);
		Tasks.choose("增加抄送人");
		Tasks.pick(detail, 1, "#市场部");
		TestSupport.waitFor(Tasks.toastIs("添加抄送人成功"));
		// The server now stores that department's id, 3, for task 5.
		assertEquals("3", Tasks.task(server, "5").get("ccDepartmentIds").getAsString());

		// Pulling to refresh reloads the detail; row 2 holds the link to the copy list.
		ListView rows = AssignDetailActivityTest.pull(detail).getRefreshableView();
		TestSupport.waitFor(AssignDetailActivityTest.loaded(detail, -1));
		Tasks.click(rows.getAdapter().getView(2, null, rows).findViewById(R.id.sign_detail_right_tag));
		AssignCopyListActivtiy copies = Tasks.next(detail, AssignCopyListActivtiy.class).get();
		ListView list = (ListView) copies.findViewById(R.id.lv_assign_copy_list);
		TestSupport.waitFor(Tasks.rowsAre(list, 1));
		assertEquals(Arrays.asList("王五 市场部"), Tasks.rowTexts(list));
		// The detail's static refresh flag is set by this point.
		assertTrue(AssignDetailActivity.IFNEEDREDRESH);

		// the same choice again adds nothing
		copies.findViewById(R.id.ll_assign_copy_list_add).performClick();
		// Picking nobody new sends nothing and only shows a toast.
		Tasks.pick(copies, 1);
		assertEquals("没有选择新的抄送人和部门", Tasks.toast());
		copies.findViewById(R.id.ll_assign_copy_list_add).performClick();
		Tasks.pick(copies, 1, "#总经办");
		TestSupport.waitFor(Tasks.rowsAre(list, 2));
		// The list shows both recipients in this order.
		assertEquals(Arrays.asList("张三 总经办", "王五 市场部"), Tasks.rowTexts(list));
		// The new department id is added after the stored one, giving 3,1.
		assertEquals("3,1", Tasks.task(server, "5").get("ccDepartmentIds").getAsString());
	}

	@Test
	public void anAnswerThatIsNoJsonShowsTheNetworkError() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		// The route answers with a plain word instead of JSON.
		server.route("/assign/copyList", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return "busy";
			}
		});
		// Built directly with a task id extra, without going through the detail screen.
		Intent intent = new Intent(MainApplication.getInstance(), AssignCopyListActivtiy.class).putExtra("taskId", "5");
		final AssignCopyListActivtiy copies = Robolectric.buildActivity(AssignCopyListActivtiy.class, intent).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return copies.getString(R.string.progress_net_error).equals(
						((TextView) copies.findViewById(R.id.tv_data_loading)).getText().toString());
			}
		});
	}
}
