/*
 * Robolectric tests for the task detail screen, run against the stub server. Each test seeds or
 * changes task data through `Tasks`, signs a user in and opens a detail. It then waits with
 * `TestSupport.waitFor` until the list has settled, and checks row texts, menu titles and started
 * intents. The static helpers here (`pull`, `rows`, `loaded`, `menu`) work with the pull gestures
 * of `AssignHomeActivityTest` and the form helpers of `AssignPublishActivityTest`. Counts rest on
 * the first page: eight fixed rows, then at most five replies, newest first.
 */
package com.veldania.souyue.trade.oa.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.activity.CardExceptionAccessoryWatch;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AssignDetailActivityTest {
	/**
	 * Picture URL on the stub server's port. Tests attach it to the first content's `picURL`, then
	 * expect it to reach the picture viewer and to be copied into a repeated task.
	 */
	static final String PICTURE = "http://localhost:" + StubServer.PORT + "/files/assign_default_avatar.png";
	private StubServer server;

	/**
	 * Every test takes its server handle from `Tasks.fresh` before it runs. Tests read seeded
	 * tasks from that handle and override its routes.
	 */
	@Before
	public void setUp() throws Exception {
		server = Tasks.fresh();
	}

	/**
	 * The list sits inside a `PullToRefreshListView`; `getRefreshableView` gives the inner
	 * `ListView` whose adapter rows are counted and read.
	 */
	static PullToRefreshListView pull(Activity detail) {
		return (PullToRefreshListView) detail.findViewById(R.id.sign_detail_listView);
	}

	static List<String> rows(Activity detail) {
		return Tasks.rowTexts(pull(detail).getRefreshableView());
	}

	/**
	 * A condition for `waitFor`: the loading view is `GONE` and the row count matches. A negative
	 * `rows` accepts any non-zero count. For example, `loaded(detail, 13)` waits for exactly 13
	 * rows, and `loaded(detail, -1)` waits for at least one, for tasks whose row count varies.
	 */
	static Callable<Boolean> loaded(final Activity detail, final int rows) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int shown = Tasks.rows(pull(detail).getRefreshableView());
				return detail.findViewById(R.id.load).getVisibility() == View.GONE && (rows < 0 ? shown > 0 : shown == rows);
			}
		};
	}

	/** The titles of the menu that the operation button opens. */
	static List<String> menu(Activity detail) {
		// Clicking first means that calling `menu` also leaves the menu open, which is why tests
		// call it before `Tasks.choose`.
		Tasks.click(detail.findViewById(R.id.sign_operation));
		return Tasks.menu();
	}

	@Test
	public void theDetailShowsTheTaskItsContentsSituationsHistoryAndRepliesPageByPage() throws Exception {
		// Gives task 1's first content a picture, so the content row shows an image to click
		// further down.
		Tasks.task(server, "1").getAsJsonArray("contents").get(0).getAsJsonObject().addProperty("picURL", PICTURE);
		// Six replies by user 3 are posted before opening. With the one reply already seeded, the
		// first page shows the five newest and leaves two for the next page.
		for (int i = 1; i <= 6; i++) {
			Tasks.post("assign/reply", "taskId", "1", "userId", "3", "replyContent", "进度 " + i);
		}
		Tasks.signIn(server, "zhangsan", "1");
		AssignDetailActivity detail = Tasks.openDetail("1");
		// 13 = 8 fixed rows (header, content, situation header, two situations, history header,
		// publish record, reply header) + 5 replies.
		TestSupport.waitFor(loaded(detail, 13));
		assertEquals("任务详情", ((TextView) detail.findViewById(R.id.activity_bar_title)).getText().toString());
		List<String> rows = rows(detail);
		assertTrue(rows.get(0), rows.get(0).startsWith("执行中 整理季度报表 张三"));
		assertTrue(rows.get(0), rows.get(0).endsWith("该任务由  李四完成，应于2030-06-30 18:00前完成。"));
		assertTrue(rows.get(1).endsWith("请汇总第四季度各部门的报表"));
		assertEquals(Arrays.asList("任务现状 抄送人列表", "回复 执行中 李四 2026-12-01 09:00", "回复 执行中 王五 2026-12-01 09:00", "任务历史 查看全部",
				"发布任务 张三 2026-12-01 09:00", "回复"), rows.subList(2, 8));
		assertTrue(rows.get(8), rows.get(8).startsWith("回复 王五 "));
		assertTrue(rows.get(8).endsWith("进度 6"));
		// Replies run newest first: row 8 is "进度 6" and row 12 is "进度 2", so "进度 1" is left for
		// the next page.
		assertTrue(rows.get(12).endsWith("进度 2"));
		// Opening the detail records user "1" as a reader on the server.
		assertTrue(Tasks.task(server, "1").getAsJsonArray("readBy").toString().contains("\"1\""));

		// the content's picture, full size
		ListView list = pull(detail).getRefreshableView();
		// Position 1 is the content row, built straight from the adapter so that its image view
		// can be clicked.
		View content = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, content.findViewById(R.id.approval_image_name1).getVisibility());
		Tasks.click(content.findViewById(R.id.approval_image_name1));
		Intent picture = shadowOf(detail).getNextStartedActivity();
		assertEquals(CardExceptionAccessoryWatch.class.getName(), picture.getComponent().getClassName());
		assertEquals(Arrays.asList(PICTURE), Arrays.asList(picture.getStringArrayExtra("url")));
		// The viewer gets the picture list in `url` and starts at index 0, the only picture.
		assertEquals(0, picture.getIntExtra("position", -1));

		// older replies, page by page, until there are none
		AssignHomeActivityTest.pullUp(pull(detail));
		// The second page adds two rows, "进度 1" and the seeded reply, giving 15. The seeded reply
		// is last because it is the oldest.
		TestSupport.waitFor(loaded(detail, 15));
		assertTrue(rows(detail).get(14).endsWith("收到，本周内完成"));
		// A further pull-up returns no rows, so the count can't be awaited. The test waits for the
		// pull labels to hide and then checks that the count is still 15.
		AssignHomeActivityTest.pullUp(pull(detail));
		TestSupport.waitFor(AssignHomeActivityTest.refreshed(pull(detail)));
		assertEquals(15, rows(detail).size());

		// A new reply from user 2, then a pull-down, reloads only the first page: back to 13 rows,
		// with "进度 7" newest at row 8.
		Tasks.post("assign/reply", "taskId", "1", "userId", "2", "replyContent", "进度 7");
		AssignHomeActivityTest.pullDown(pull(detail));
		TestSupport.waitFor(loaded(detail, 13));
		assertTrue(rows(detail).get(8).endsWith("进度 7"));

		// Row 5 is the history header and row 2 the situation header. Their right tags open the
		// state screen and the copy list; the copy list gets the task id and the executors "2,3".
		View[] headers = { list.getAdapter().getView(5, null, list), list.getAdapter().getView(2, null, list) };
		Tasks.click(headers[0].findViewById(R.id.sign_detail_right_tag));
		Intent state = shadowOf(detail).getNextStartedActivity();
		assertEquals(AssignStateActivity.class.getName(), state.getComponent().getClassName());
		Tasks.click(headers[1].findViewById(R.id.sign_detail_right_tag));
		Intent copies = shadowOf(detail).getNextStartedActivity();
		assertEquals(AssignCopyListActivtiy.class.getName(), copies.getComponent().getClassName());
		assertEquals("1", copies.getStringExtra("taskId"));
		assertEquals("2,3", copies.getStringExtra("executors"));

		// a reload that the server refuses shows the error, and the buttons wait for a task
		server.route("/assign/detail", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return "{\"state\":\"500\",\"msg\":\"维护中\"}";
			}
		});
		AssignHomeActivityTest.pullDown(pull(detail));
		final TextView loading = (TextView) detail.findViewById(R.id.load).findViewById(R.id.tv_data_loading);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.getString(R.string.progress_net_error).equals(loading.getText().toString());
			}
		});
		// Clears any earlier dialog, so the `null` check below sees only what this click opens.
		ShadowDialog.reset();
		Tasks.click(detail.findViewById(R.id.sign_operation));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theOperationMenuFollowsTheUsersRoleAndEachEntryOpensTheScreenOfItsName() throws Exception {
		Tasks.task(server, "1").getAsJsonArray("situations").get(1).getAsJsonObject().addProperty("executeStatus", "2");
		Object[][] cases = { { "zhangsan", "3", Arrays.asList("重复任务", "增加抄送人") }, { "zhangsan", "4", Arrays.asList("增加抄送人") },
				{ "lisi", "1", Arrays.asList("执行完成", "无法完成", "增加抄送人") }, { "lisi", "5", Arrays.asList("取消执行完成", "增加抄送人") },
				{ "wangwu", "1", Arrays.asList("取消无法完成", "增加抄送人") }, { "lisi", "4", Arrays.asList("增加抄送人") } };
		for (Object[] c : cases) {
			Tasks.signIn(server, (String) c[0], "2");
			AssignDetailActivity detail = Tasks.openDetail((String) c[1]);
			TestSupport.waitFor(loaded(detail, -1));
			assertEquals(c[0] + " " + c[1], c[2], menu(detail));
		}

		Tasks.signIn(server, "zhangsan", "1");
		List<String> entries = Arrays.asList("任务完成", "任务取消", "重复任务", "编辑任务", "增加抄送人");
		AssignDetailActivity detail = Tasks.openDetail("1");
		TestSupport.waitFor(loaded(detail, 9));
		assertEquals(entries, menu(detail));
		// Each entry must start a screen whose title bar shows the entry's name, except "增加抄送人",
		// which opens "抄送人". `menu(detail)` reopens the menu for the next entry.
		for (String entry : entries) {
			Tasks.choose(entry);
			Intent started = shadowOf(detail).getNextStartedActivity();
			// The started intent is built into a real activity, so its own layout supplies the
			// title that is checked.
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started).setup().get();
			String title = ((TextView) screen.findViewById(R.id.activity_bar_title)).getText().toString();
			assertEquals(entry.equals("增加抄送人") ? "抄送人" : entry, title);
			menu(detail);
		}
	}

	@Test
	public void withoutAnOfficeProfileTheDetailCloses() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		// Stores an empty enterprise profile under this user's key, after signing in. The detail
		// then finishes during creation and shows the toast.
		TradeSharedPreferences.getInstance().putString(TradeStringUtil.getStringWithUserName("enterprise"), "");
		AssignDetailActivity detail = Tasks.openDetail("1");
		assertTrue(detail.isFinishing());
		assertEquals("获取用户信息失败", Tasks.toast());
	}

	@Test
	public void editingAddsContentAfterConfirmingAndTheDetailShowsIt() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		// The controller is kept so that the detail can be paused and resumed after the edit.
		ActivityController<AssignDetailActivity> controller = Tasks.detail("1");
		AssignDetailActivity detail = controller.get();
		TestSupport.waitFor(loaded(detail, 9));
		menu(detail);
		Tasks.choose("编辑任务");
		AssignPublishActivity form = Tasks.next(detail, AssignPublishActivity.class).get();
		assertEquals("编辑任务", ((TextView) form.findViewById(R.id.activity_bar_title)).getText().toString());
		assertEquals("整理季度报表", AssignPublishActivityTest.title(form).getText().toString());
		assertTrue(!AssignPublishActivityTest.title(form).isEnabled());
		// In edit mode the title can't be changed, the executors show as a count, and publishing
		// stays disabled until new content is typed.
		assertEquals("2个同事", AssignPublishActivityTest.text(form, "执行人").getText().toString());
		assertTrue(!form.findViewById(R.id.trade_card_titlebar_search).isEnabled());
		((TextView) form.findViewById(R.id.sign_publish_content)).setText("另附上年度对比");
		assertTrue(form.findViewById(R.id.trade_card_titlebar_search).isEnabled());
		AssignPublishActivityTest.submit(form);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Adding content needs the confirm dialog's sure button; without it, nothing is sent.
		assertEquals("新增任务内容无法撤销，确定要发布吗？", ((TextView) confirm.findViewById(R.id.common_dialog_content)).getText().toString());
		confirm.findViewById(R.id.common_dialog_btn_sure).performClick();
		TestSupport.waitFor(AssignPublishActivityTest.finished(form));
		JsonObject task = Tasks.task(server, "1");
		// The edit adds a second content and a second operation, "编辑任务", on the server.
		assertEquals(2, task.getAsJsonArray("contents").size());
		assertEquals("编辑任务", task.getAsJsonArray("operations").get(1).getAsJsonObject().get("operation").getAsString());

		// Resuming reloads the detail: 9 rows + the new content + the edit in the history = 11.
		// The new content is row 2, right after the first one.
		controller.pause().resume();
		// the new content and the edit in the history
		TestSupport.waitFor(loaded(detail, 11));
		assertTrue(rows(detail).get(2).endsWith("另附上年度对比"));
	}

	@Test
	public void repeatingStartsANewTaskWithTheContentsAndPictures() throws Exception {
		Tasks.task(server, "1").getAsJsonArray("contents").get(0).getAsJsonObject().addProperty("picURL", PICTURE);
		Tasks.signIn(server, "zhangsan", "1");
		AssignDetailActivity detail = Tasks.openDetail("1");
		// Nine rows: eight fixed rows and the one seeded reply.
		TestSupport.waitFor(loaded(detail, 9));
		menu(detail);
		Tasks.choose("重复任务");
		AssignPublishActivity form = Tasks.next(detail, AssignPublishActivity.class).get();
		assertEquals("重复任务", ((TextView) form.findViewById(R.id.activity_bar_title)).getText().toString());
		// A repeat copies the content text, with "\n \n" after it, and its one picture. It leaves
		// the end time empty, so one must be picked before publishing.
		assertEquals("请汇总第四季度各部门的报表\n \n", ((TextView) form.findViewById(R.id.sign_publish_content)).getText().toString());
		assertEquals(1, ((android.view.ViewGroup) form.findViewById(R.id.sign_images)).getChildCount());
		assertEquals("", AssignPublishActivityTest.text(form, "完成时间").getText().toString());
		AssignPublishActivityTest.pickTime(form, "完成时间", 2031, 6, 1, 9);
		AssignPublishActivityTest.submit(form);
		TestSupport.waitFor(AssignPublishActivityTest.finished(form));
		JsonObject task = Tasks.lastTask(server);
		// The repeat is stored as a new task with id 6, keeping the title, the executors "2,3" and
		// the picture URL.
		assertEquals("6", task.get("taskId").getAsString());
		assertEquals("整理季度报表", task.get("title").getAsString());
		assertEquals("2,3", task.get("executors").getAsString());
		assertEquals(PICTURE, task.getAsJsonArray("contents").get(0).getAsJsonObject().get("picURL").getAsString());
	}
}
