/*
 * Robolectric tests for the task publish form, each run after signing in as "zhangsan". Rows are
 * found by their label through `Tasks.formRow`: the title row holds an `EditText`, while the other
 * rows show their value in a `TextView`. Submitting clicks the title-bar button, and `finished`
 * waits for the form to close after the server answers. The tests cover the checks made on submit
 * and on input, the values sent to the server, and pictures added from an album or a camera.
 */
package com.veldania.souyue.trade.oa.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.DevicePictures;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.circle.activity.CircleSelImgGroupActivity;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AssignPublishActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Tasks.fresh();
		Tasks.signIn(server, "zhangsan", "1");
	}

	static EditText title(Activity form) {
		return (EditText) Tasks.formRow(form, "标题").findViewById(R.id.publish_edit_content);
	}

	static TextView text(Activity form, String row) {
		return (TextView) Tasks.formRow(form, row).findViewById(R.id.publish_text_content);
	}

	static void pickTime(Activity form, String row, int year, int month, int day, int hour) {
		Tasks.click(text(form, row));
		Tasks.pickTime(year, month, day, hour, 0);
	}

	static void submit(Activity form) {
		// The publish action uses the title bar's `trade_card_titlebar_search` view; it stays
		// disabled until there is a title or, in edit mode, new content.
		Tasks.click(form.findViewById(R.id.trade_card_titlebar_search));
	}

	static Callable<Boolean> finished(final Activity form) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		};
	}

	@Test
	public void aTaskIsCheckedInOrderAndPublishedWithItsPeopleTimesAndContent() throws Exception {
		// The checks run in a fixed order, one toast per submit: executor, then end time, then
		// content. Each missing field is reported only once those before it are filled.
		AssignPublishActivity form = Tasks.openPublish();
		View publish = form.findViewById(R.id.trade_card_titlebar_search);
		assertFalse(publish.isEnabled());
		title(form).setText("季度总结");
		assertTrue(publish.isEnabled());
		submit(form);
		assertEquals("任务执行人不能为空！", Tasks.toast());

		Tasks.pickPeople(form, "执行人", 10, "李四");
		assertEquals("李四", text(form, "执行人").getText().toString());
		Tasks.pickPeople(form, "抄送人", 11, "王五", "#市场部");
		// A "#" name picks a department, shown without the "#" after the person.
		assertEquals("王五,市场部", text(form, "抄送人").getText().toString());
		submit(form);
		assertEquals("任务完成时间不能为空！", Tasks.toast());

		pickTime(form, "提醒时间", 2031, 3, 1, 9);
		pickTime(form, "完成时间", 2031, 3, 5, 18);
		assertEquals("2031-03-05 18:00", text(form, "完成时间").getText().toString());
		submit(form);
		assertEquals("任务内容不能为空！", Tasks.toast());

		((EditText) form.findViewById(R.id.sign_publish_content)).setText("写出本季度的工作总结");
		submit(form);
		TestSupport.waitFor(finished(form));
		assertEquals("提交成功", Tasks.toast());
		// On success the form toasts "提交成功" and finishes with result code 1.
		assertEquals(1, shadowOf(form).getResultCode());
		JsonObject task = Tasks.lastTask(server);
		assertEquals("季度总结", task.get("title").getAsString());
		assertEquals("2", task.get("executors").getAsString());
		assertEquals("3", task.get("copys").getAsString());
		assertEquals("3", task.get("ccDepartmentIds").getAsString());
		// Picked times appear as minutes, for example "2031-03-05 18:00", and are sent with ":00"
		// seconds added. The publisher is sent as `releaserId` "1", the signed-in user.
		assertEquals("2031-03-01 09:00:00", task.get("warnTime").getAsString());
		assertEquals("2031-03-05 18:00:00", task.get("endTime").getAsString());
		assertEquals("写出本季度的工作总结", task.getAsJsonArray("contents").get(0).getAsJsonObject().get("content").getAsString());
		assertEquals("1", task.get("releaserId").getAsString());
	}

	@Test
	public void theTitleIsCutAtFortyWithoutEmojiAndTimesMustLieAheadInOrder() throws Exception {
		AssignPublishActivity form = Tasks.openPublish();
		// An emoji, written as a surrogate pair, is rejected with a toast and removed, leaving
		// "周报".
		title(form).setText("周报\uD83D\uDE00");
		assertEquals("不支持输入表情符号", Tasks.toast());
		assertEquals("周报", title(form).getText().toString());
		String fortyFive = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五";
		title(form).setText(fortyFive);
		assertEquals("输入字符不能超过40个", Tasks.toast());
		// A 45-character title is cut to its first 40 characters, with a toast.
		assertEquals(fortyFive.substring(0, 40), title(form).getText().toString());

		pickTime(form, "完成时间", 2031, 1, 1, 9);
		// A reminder time after the end time is refused and cleared; the end time stays.
		pickTime(form, "提醒时间", 2031, 2, 1, 9);
		assertEquals("完成时间应该大于提醒时间", Tasks.toast());
		assertEquals("", text(form, "提醒时间").getText().toString());
		// a past time takes the time away
		pickTime(form, "完成时间", 2020, 1, 1, 9);
		assertEquals("选择时间不能小于当前时间", Tasks.toast());
		assertEquals("", text(form, "完成时间").getText().toString());
		Tasks.pickPeople(form, "执行人", 10, "李四");
		((EditText) form.findViewById(R.id.sign_publish_content)).setText("内容");
		submit(form);
		assertEquals("任务完成时间不能为空！", Tasks.toast());

		pickTime(form, "完成时间", 2031, 1, 1, 9);
		// Once an end time is set, its row shows a delete button.
		assertEquals(View.VISIBLE, Tasks.formRow(form, "完成时间").findViewById(R.id.publish_item_del).getVisibility());
		submit(form);
		TestSupport.waitFor(finished(form));
		assertEquals(fortyFive.substring(0, 40), Tasks.lastTask(server).get("title").getAsString());
	}

	@Test
	public void picturesFromTheAlbumAndTheCameraAreReviewedAndUploadedWithTheTask() throws Exception {
		// Serves three temporary copies of a drawable PNG as device pictures, through
		// `DevicePictures` registered under the `MediaStore` authority.
		Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
		DevicePictures.pictures.clear();
		for (int i = 0; i < 3; i++) {
			File picture = File.createTempFile("picture" + i, ".png");
			Files.copy(new File("src/main/res/drawable/assign_home_my_assign.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
			DevicePictures.pictures.add(picture.getPath());
		}
		AssignHomeActivity home = Tasks.openHome(Tasks.KEYWORD).get();
		// Opens the form from the home's add button, so it gets the same start intent as in the
		// app.
		home.findViewById(R.id.trade_card_titlebar_add).performClick();
		ActivityController<AssignPublishActivity> controller = Robolectric.buildActivity(AssignPublishActivity.class, Tasks.startedForResult(home, 1).intent)
				.setup();
		AssignPublishActivity form = controller.get();
		ViewGroup images = (ViewGroup) form.findViewById(R.id.sign_images);
		ViewGroup panel = (ViewGroup) form.findViewById(R.id.card_pic_layout);

		Tasks.click(form.findViewById(R.id.sign_btn_addpic));
		assertEquals(View.VISIBLE, panel.getVisibility());
		Tasks.click(panel.getChildAt(1));
		// Panel child 1 opens the album picker with request code 1 and a `piclen` limit of 4.
		ShadowActivity.IntentForResult album = Tasks.startedForResult(form, 1);
		assertEquals(4, album.intent.getIntExtra("piclen", 0));
		CircleSelImgGroupActivity picker = Robolectric.buildActivity(CircleSelImgGroupActivity.class, album.intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.circle_sel_img_grid);
		assertEquals(3, grid.getAdapter().getCount());
		// Picks grid items 0 and 2 of the three pictures.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		picker.onDoneClick(null);
		// The result is delivered between pause and resume, as Android does for a started
		// activity. Two pictures are shown, and the add-picture hint hides.
		controller.pause();
		shadowOf(form).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		controller.resume();
		assertEquals(2, images.getChildCount());
		assertEquals(View.GONE, form.findViewById(R.id.sign_btn_addpic_text).getVisibility());

		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		// Registers a camera activity for `ACTION_IMAGE_CAPTURE`, so the capture intent resolves.
		// Panel child 0 then starts it with request code 2.
		shadowOf(MainApplication.getInstance().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Tasks.click(form.findViewById(R.id.sign_btn_addpic));
		Tasks.click(panel.getChildAt(0));
		ShadowActivity.IntentForResult capture = Tasks.startedForResult(form, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		controller.pause();
		// An OK result with no data still adds a picture, making three.
		shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);
		controller.resume();
		assertEquals(3, images.getChildCount());

		Tasks.click(images.getChildAt(0));
		Card_CalenderCommonActivity preview = Tasks.next(form, Card_CalenderCommonActivity.class).get();
		// Tapping the first picture opens the preview at "1/3". Deleting there and resuming the
		// form leaves two pictures.
		assertEquals("1/3", ((TextView) preview.findViewById(R.id.activity_bar_title)).getText().toString());
		preview.findViewById(R.id.card_image_delete).performClick();
		controller.pause().resume();
		assertEquals(2, images.getChildCount());

		title(form).setText("设备照片");
		Tasks.pickPeople(form, "执行人", 10, "王五");
		pickTime(form, "完成时间", 2031, 1, 1, 9);
		((EditText) form.findViewById(R.id.sign_publish_content)).setText("拍下设备铭牌");
		submit(form);
		TestSupport.waitFor(finished(form));
		// The task stores the picture URLs as one comma-separated `picURL`. Each of the two must
		// be served by the stub server with status 200 and a non-empty body.
		String[] urls = Tasks.lastTask(server).getAsJsonArray("contents").get(0).getAsJsonObject().get("picURL").getAsString().split(",");
		assertEquals(2, urls.length);
		for (String url : urls) {
			HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, served.getResponseCode());
			assertTrue(served.getInputStream().readAllBytes().length > 0);
		}
	}
}
