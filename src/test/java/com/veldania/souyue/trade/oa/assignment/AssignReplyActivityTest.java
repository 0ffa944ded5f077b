/*
 * Drives the reply screen of a task against a stub server that is rebuilt before each test, then
 * checks what the server stored. The reply screen is reached from the detail in one of three ways:
 * the detail's reply button, an executor's row, or an entry of the detail's operation menu
 * (operate). send types the content and taps the title-bar button that submits it. lastReply and
 * status read results back from the server's task JSON. The tests cover plain and addressed
 * replies, picture uploads across failed submits, the publisher's confirmed completion or
 * cancellation, and an executor's status changes.
 */
package com.veldania.souyue.trade.oa.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.DevicePictures;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.circle.activity.CircleSelImgGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import stubserver.StubServer;
import stubserver.TaskApi;

@RunWith(RobolectricTestRunner.class)
public class AssignReplyActivityTest {
	/**
	 * Rebuilt for each test; assertions read its db to see what the screens posted.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Tasks.fresh reseeds the tasks and clears the statics the screens keep, so no test sees
		// another's state.
		server = Tasks.fresh();
	}

	/** The detail of a task, loaded, as the user signed in sees it. */
	private static ActivityController<AssignDetailActivity> detail(String taskId) throws Exception {
		// The wait runs before returning, so callers only tap a detail that has finished loading.
		ActivityController<AssignDetailActivity> detail = Tasks.detail(taskId);
		TestSupport.waitFor(AssignDetailActivityTest.loaded(detail.get(), -1));
		return detail;
	}

	/** The reply screen that the detail's menu entry opens. */
	private static AssignReplyActivity operate(AssignDetailActivity detail, String entry) {
		// menu opens the operation dialog. choose taps the grid entry with this title, or throws
		// AssertionError if there is none. next builds the screen the detail started.
		AssignDetailActivityTest.menu(detail);
		Tasks.choose(entry);
		return Tasks.next(detail, AssignReplyActivity.class).get();
	}

	/**
	 * Tasks.click idles the main looper 600 ms before tapping, so TradeStringUtil.isFastClick does
	 * not drop taps that follow each other.
	 */
	private static void send(AssignReplyActivity reply, String text) throws Exception {
		((EditText) reply.findViewById(R.id.sign_reply_content)).setText(text);
		// On this screen the title bar's search view is the submit button.
		Tasks.click(reply.findViewById(R.id.trade_card_titlebar_search));
	}

	/**
	 * The newest reply is the last element of "replys"; an empty array makes the get fail.
	 */
	private static JsonObject lastReply(StubServer server, String taskId) {
		JsonArray replys = Tasks.task(server, taskId).getAsJsonArray("replys");
		return replys.get(replys.size() - 1).getAsJsonObject();
	}

	/**
	 * situation indexes the task's "situations" array; the executor test reads index 0.
	 */
	private static String status(StubServer server, String taskId, int situation) {
		return Tasks.task(server, taskId).getAsJsonArray("situations").get(situation).getAsJsonObject().get("executeStatus").getAsString();
	}

	@Test
	public void aReplyGoesToTheTaskOrToOnePerson() throws Exception {
		Tasks.signIn(server, "lisi", "2");
		ActivityController<AssignDetailActivity> controller = detail("1");
		AssignDetailActivity detail = controller.get();
		Tasks.click(detail.findViewById(R.id.sign_reply));
		AssignReplyActivity reply = Tasks.next(detail, AssignReplyActivity.class).get();
		assertEquals("回复", ((TextView) reply.findViewById(R.id.activity_bar_title)).getText().toString());
		assertEquals("请在此输入回复内容", ((EditText) reply.findViewById(R.id.sign_reply_content)).getHint().toString());
		// Submit starts disabled while the content box is empty.
		assertFalse(reply.findViewById(R.id.trade_card_titlebar_search).isEnabled());
		send(reply, "数据已汇总一半");
		// A successful post closes the reply screen, which is what this wait observes.
		TestSupport.waitFor(AssignPublishActivityTest.finished(reply));
		assertEquals("提交成功", Tasks.toast());
		assertEquals("李四", lastReply(server, "1").get("replyUserName").getAsString());
		assertEquals("数据已汇总一半", lastReply(server, "1").get("replyContent").getAsString());
		// The detail is paused and resumed before the second loaded wait, so the rows read next
		// come from a fresh load.
		controller.pause().resume();
		TestSupport.waitFor(AssignDetailActivityTest.loaded(detail, 10));

		// to one executor, from his row
		ListView list = AssignDetailActivityTest.pull(detail).getRefreshableView();
		// Row 4 of the detail's list is the executor 王五, as the hint checked next shows.
		Tasks.click(list.getAdapter().getView(4, null, list).findViewById(R.id.sign_detail_actuality_reply));
		reply = Tasks.next(detail, AssignReplyActivity.class).get();
		// A reply started from a row hints "@name", and the server stores the content prefixed
		// "@王五：".
		assertEquals("@王五", ((EditText) reply.findViewById(R.id.sign_reply_content)).getHint().toString());
		send(reply, "市场部的报表呢");
		TestSupport.waitFor(AssignPublishActivityTest.finished(reply));
		assertEquals("@王五：市场部的报表呢", lastReply(server, "1").get("replyContent").getAsString());
	}

	@Test
	public void aRetryUploadsEachPictureOnceAndPostsOnceAndAServerErrorAllowsIt() throws Exception {
		// DevicePictures answers MediaStore queries, so the album picker lists exactly the two
		// files added below after the clear.
		Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
		DevicePictures.pictures.clear();
		for (int i = 0; i < 2; i++) {
			File picture = File.createTempFile("reply" + i, ".png");
			// Each temp file is a copy of a real drawable, so the upload sends a valid PNG.
			Files.copy(new File("src/main/res/drawable/assign_home_cc_my.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
			DevicePictures.pictures.add(picture.getPath());
		}
		Tasks.signIn(server, "wangwu", "2");
		AssignDetailActivity detail = detail("1").get();
		Tasks.click(detail.findViewById(R.id.sign_reply));
		// The reply screen is built here instead of through Tasks.next, so the test keeps its
		// controller and can pause and resume it around the picker's result.
		ActivityController<AssignReplyActivity> controller = Robolectric.buildActivity(AssignReplyActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		AssignReplyActivity reply = controller.get();
		Tasks.click(reply.findViewById(R.id.sign_btn_addpic));
		// The second child of the picture layout starts the album picker with request code 1,
		// which is fetched next.
		Tasks.click(((ViewGroup) reply.findViewById(R.id.card_pic_layout)).getChildAt(1));
		ShadowActivity.IntentForResult album = Tasks.startedForResult(reply, 1);
		CircleSelImgGroupActivity picker = Robolectric.buildActivity(CircleSelImgGroupActivity.class, album.intent).setup().get();
		((GridView) picker.findViewById(R.id.circle_sel_img_grid)).performItemClick(null, 0, 0);
		((GridView) picker.findViewById(R.id.circle_sel_img_grid)).performItemClick(null, 1, 1);
		// Grid items 0 and 1 are selected; done sets the picker's result to those two pictures.
		picker.onDoneClick(null);
		// The result is delivered between a pause and a resume, as it would be on a device, and
		// should show as two thumbnails.
		controller.pause();
		shadowOf(reply).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		controller.resume();
		assertEquals(2, ((ViewGroup) reply.findViewById(R.id.sign_images)).getChildCount());

		// The post is refused with state 500. The counts taken next are baselines for checking
		// uploads and replies.
		server.route("/assign/reply", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				return "{\"state\":\"500\",\"msg\":\"稍后再试\"}";
			}
		});
		int uploads = server.db.getAsJsonArray("uploads").size();
		int replies = Tasks.task(server, "1").getAsJsonArray("replys").size();
		send(reply, "照片在此");
		TestSupport.waitFor(Tasks.toastIs("提交失败"));
		// Both pictures are uploaded before the refused post.
		assertEquals(uploads + 2, server.db.getAsJsonArray("uploads").size());

		// an HTTP error leaves submit open too
		server.route("/assign/reply", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) {
				// The endpoint throws, so the request fails without a JSON answer.
				throw new IllegalStateException("down");
			}
		});
		// Resetting the toast keeps the wait from matching the previous "提交失败".
		ShadowToast.reset();
		Tasks.click(reply.findViewById(R.id.trade_card_titlebar_search));
		TestSupport.waitFor(Tasks.toastIs("提交失败"));

		// Re-registering TaskApi restores the real reply endpoint.
		TaskApi.register(server);
		Tasks.click(reply.findViewById(R.id.trade_card_titlebar_search));
		TestSupport.waitFor(AssignPublishActivityTest.finished(reply));
		Tasks.idle();
		// Uploads are still the baseline plus 2 after three submits, so the retries reused the
		// uploaded pictures. Exactly one reply was added, with two comma-separated picture URLs.
		assertEquals(uploads + 2, server.db.getAsJsonArray("uploads").size());
		assertEquals(replies + 1, Tasks.task(server, "1").getAsJsonArray("replys").size());
		assertEquals(2, lastReply(server, "1").get("replyPicURL").getAsString().split(",").length);
	}

	@Test
	public void thePublisherCompletesOrCancelsOnlyAfterConfirming() throws Exception {
		// zhangsan, uid 1, is the publisher, so the menu offers completion and cancellation.
		Tasks.signIn(server, "zhangsan", "1");
		AssignReplyActivity reply = operate(detail("1").get(), "任务完成");
		assertEquals("请在此输入任务完成说明", ((EditText) reply.findViewById(R.id.sign_reply_content)).getHint().toString());
		send(reply, "提前收尾");
		// Submitting first shows a confirmation dialog. Task 1 still has unfinished executors, so
		// the warning mentions them.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("任务完成后不可更改,还有执行者未完成,确定要标记为任务完成吗？", ((TextView) confirm.findViewById(R.id.common_dialog_content)).getText().toString());
		confirm.findViewById(R.id.common_dialog_btn_sure).performClick();
		TestSupport.waitFor(AssignPublishActivityTest.finished(reply));
		// Seeded taskStatus "1" becomes "2" once completion is confirmed.
		assertEquals("2", Tasks.task(server, "1").get("taskStatus").getAsString());
		assertEquals("任务完成", lastReply(server, "1").get("operationWithReply").getAsString());

		reply = operate(detail("5").get(), "任务取消");
		send(reply, "不再需要");
		confirm = ShadowDialog.getLatestDialog();
		assertEquals("任务取消后不可更改,确定要标记为任务取消吗？", ((TextView) confirm.findViewById(R.id.common_dialog_content)).getText().toString());
		// Cancelling the dialog posts nothing: task 5 stays "1" after idling. Submitting again
		// asks again, and confirming sets "3".
		confirm.findViewById(R.id.common_dialog_btn_cancel).performClick();
		Tasks.idle();
		assertEquals("1", Tasks.task(server, "5").get("taskStatus").getAsString());
		Tasks.click(reply.findViewById(R.id.trade_card_titlebar_search));
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_btn_sure).performClick();
		TestSupport.waitFor(AssignPublishActivityTest.finished(reply));
		assertEquals("3", Tasks.task(server, "5").get("taskStatus").getAsString());
	}

	@Test
	public void anExecutorMarksDoneOrNotPossibleAndUndoesEitherWhileTheServerKeepsTheOrder() throws Exception {
		Tasks.signIn(server, "lisi", "2");
		// Each pair is a menu entry and the executeStatus that situation 0 should take after it,
		// so each undo returns the status to "0".
		String[][] steps = { { "执行完成", "1" }, { "取消执行完成", "0" }, { "无法完成", "2" }, { "取消无法完成", "0" } };
		for (String[] step : steps) {
			AssignReplyActivity reply = operate(detail("1").get(), step[0]);
			assertEquals(step[0], ((TextView) reply.findViewById(R.id.activity_bar_title)).getText().toString());
			send(reply, step[0] + "说明");
			TestSupport.waitFor(AssignPublishActivityTest.finished(reply));
			// step[0] is the assertion message, so a failure names its step. The task's last
			// "operations" entry must record the same title.
			assertEquals(step[0], step[1], status(server, "1", 0));
			assertEquals(step[0], Tasks.task(server, "1").getAsJsonArray("operations").get(Tasks.task(server, "1").getAsJsonArray("operations").size() - 1)
					.getAsJsonObject().get("operation").getAsString());
		}
		// once every executor has answered, the task waits for its publisher
		Tasks.post("assign/notComplete", "taskId", "1", "userId", "3", "replyContent", "缺少数据");
		AssignDetailActivity detail = detail("1").get();
		AssignReplyActivity reply = operate(detail, "执行完成");
		send(reply, "完成");
		TestSupport.waitFor(AssignPublishActivityTest.finished(reply));
		assertEquals("1", Tasks.task(server, "1").get("taskStatus").getAsString());

		// the detail, not reloaded, still has him executing; the server has him done
		reply = operate(detail, "执行完成");
		send(reply, "再次完成");
		TestSupport.waitFor(Tasks.toastIs("提交失败"));
		// A refused post leaves the reply screen open.
		assertTrue(!reply.isFinishing());
	}
}
