/*
 * Drives the approval application form end to end under Robolectric against a stub server. Each
 * test signs in, opens the form of one type through the list's add popup, and fills rows by typing
 * or through the wheel popup. Approvers and notified people are chosen in a picker activity built
 * on its own. The test then submits and reads back the last application the server received.
 * Because the list, the form and the picker are separate built activities, the helpers hand each
 * start intent and each result across by hand, in the order the app would. setUp gives every test
 * its own server.
 */
package com.veldania.souyue.trade.oa.approval;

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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.DevicePictures;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.oa.approval.widgit.WheelView;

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
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApprovalApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OAApprovalApplyActivityTest {
	/**
	 * Replaced before each test; the failure test swaps one route on it and restores the routes in
	 * a finally block.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// lastApplication reads from this server, so it only sees what the current test sent.
		server = Approvals.fresh();
	}

	/** The form of one type, opened from the list's "+" as the app opens it. */
	static ActivityController<OAApprovalApplyActivity> openForm(int type) {
		ApprovalListActivity list = Approvals.openList(null);
		Approvals.click(list.findViewById(R.id.approval_title_right_add_btn));
		// The type list is found as the application's latest popup window, so the add popup must
		// be the last one shown.
		ListView types = (ListView) shadowOf(MainApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.content);
		// Types count from 1 and rows from 0, so type 3 clicks position 2.
		types.performItemClick(null, type - 1, type - 1);
		// Built from the intent the list actually started, so the form gets the extras the app
		// puts there; setup runs it through create, start and resume.
		return Robolectric.buildActivity(OAApprovalApplyActivity.class, shadowOf(list).getNextStartedActivity()).setup();
	}

	/**
	 * Every row holds its own approval_item_content, so the search starts at the row; findViewById
	 * on the whole form would return the first such field in the tree.
	 */
	static EditText field(Activity form, int row) {
		return (EditText) form.findViewById(row).findViewById(R.id.approval_item_content);
	}

	/** Picks a date and time in the wheel popup that a tap on the row opens. */
	static void pickTime(Activity form, int row, int year, int month, int day, int hour, int minute) {
		Approvals.click(field(form, row));
		// The year wheel starts 100 years before the current year, so next year is index 101;
		// month and day wheels start at 1 and so use value minus one, while hour and minute start
		// at 0.
		View popup = shadowOf(MainApplication.getInstance()).getLatestPopupWindow().getContentView();
		((WheelView) popup.findViewById(R.id.year)).setCurrentItem(year - (Calendar.getInstance().get(Calendar.YEAR) - 100));
		((WheelView) popup.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) popup.findViewById(R.id.day)).setCurrentItem(day - 1);
		((WheelView) popup.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) popup.findViewById(R.id.miniute)).setCurrentItem(minute);
		// The picked values reach the row only when submit is clicked.
		popup.findViewById(R.id.submit).performClick();
	}

	/** The picker that a tap on the row starts, built; its result is handed back with OK. */
	static ApprovalNotifyListActivity openPicker(Activity form, int row) throws Exception {
		Approvals.click(field(form, row));
		// Expects the tap to have started an activity for result with request code 10, and takes
		// its intent.
		final ShadowActivity.IntentForResult started = Approvals.startedForResult(form, 10);
		final ApprovalNotifyListActivity picker = Robolectric.buildActivity(ApprovalNotifyListActivity.class, started.intent).setup().get();
		// The picker fills its list later, so rows can only be clicked once the list has an
		// adapter.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) picker.findViewById(R.id.approval_listview)).getAdapter() != null;
			}
		});
		return picker;
	}

	/**
	 * okClick sets the picker's result intent, and receiveResult delivers that intent to the form
	 * as an OK result.
	 */
	static void ok(Activity form, ApprovalNotifyListActivity picker) {
		picker.okClick(null);
		// Robolectric matches this first intent against the intents the form started to find the
		// request code, so it must name the picker's class.
		shadowOf(form).receiveResult(new Intent(form, ApprovalNotifyListActivity.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/**
	 * Polled by waitFor; submit runs in the background, and the form finishing marks its success
	 * path.
	 */
	static Callable<Boolean> finished(final Activity form) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		};
	}

	@Test
	public void leaveFormWithItsPickersIsSent() throws Exception {
		Approvals.signIn("1", "", "");
		// Type 3 opens the leave form, as the title check confirms.
		final OAApprovalApplyActivity form = openForm(3).get();
		assertEquals("请假申请单", ((TextView) form.findViewById(R.id.activity_bar_title)).getText().toString());
		// The notify hint is visible while no approver is set and hides once one is picked.
		assertEquals(View.VISIBLE, form.findViewById(R.id.approval_notify).getVisibility());
		// the leave types arrive from the server; until then the row opens nothing
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Approvals.click(field(form, R.id.approval_1));
				PopupWindow popup = shadowOf(MainApplication.getInstance()).getLatestPopupWindow();
				return popup != null && popup.isShowing();
			}
		});
		// The leave types reuse the day wheel; item 1 is the second type, which the next assert
		// reads back.
		View types = shadowOf(MainApplication.getInstance()).getLatestPopupWindow().getContentView();
		((WheelView) types.findViewById(R.id.day)).setCurrentItem(1);
		types.findViewById(R.id.submit).performClick();
		assertEquals("病假", field(form, R.id.approval_1).getText().toString());

		// Next year's March 1 is walked forward to its first Monday. With d as that day, d+2 is a
		// Wednesday and d+5 a Saturday. For example, if March 1 is a Thursday, d is 5, the start
		// is the 7th and the end the 10th.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		Calendar monday = Calendar.getInstance();
		monday.set(year, Calendar.MARCH, 1);
		while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			monday.add(Calendar.DAY_OF_MONTH, 1);
		}
		int d = monday.get(Calendar.DAY_OF_MONTH);
		// The end is set before the start, so the form warns with a toast and clears the end row,
		// as the next two asserts check.
		pickTime(form, R.id.approval_2, year, 3, d + 2, 9, 0);
		pickTime(form, R.id.approval_3, year, 3, d, 18, 0);
		assertEquals("结束日期应该大于开始日期", Approvals.toast());
		assertEquals("", field(form, R.id.approval_3).getText().toString());
		// Wednesday to Saturday: three working days
		pickTime(form, R.id.approval_3, year, 3, d + 5, 18, 0);
		// The day count is not filled at once after the end time is set, so it is polled.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "3".equals(field(form, R.id.approval_4).getText().toString());
			}
		});
		field(form, R.id.approval_5).setText("看病");

		// With no approver, submit stops at a toast and nothing is sent.
		Approvals.click(form.findViewById(R.id.approval_submit));
		assertEquals("请添加审批人", Approvals.toast());
		ApprovalNotifyListActivity approvers = openPicker(form, R.id.approval_approval_layout);
		((ListView) approvers.findViewById(R.id.approval_listview)).performItemClick(null, 0, 0);
		ok(form, approvers);
		// The picked approver's name fills the row, and the notify hint goes away.
		assertEquals("李四", field(form, R.id.approval_approval_layout).getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.approval_notify).getVisibility());
		// taken back: the picker comes back empty, and there is no approver again
		approvers = openPicker(form, R.id.approval_approval_layout);
		((ListView) approvers.findViewById(R.id.approval_listview)).performItemClick(null, 0, 0);
		ok(form, approvers);
		// Clicking the same row again in a new picker takes the approver back, leaving the row
		// empty.
		assertEquals("", field(form, R.id.approval_approval_layout).getText().toString());
		Approvals.click(form.findViewById(R.id.approval_submit));
		assertEquals("请添加审批人", Approvals.toast());
		approvers = openPicker(form, R.id.approval_approval_layout);
		((ListView) approvers.findViewById(R.id.approval_listview)).performItemClick(null, 0, 0);
		ok(form, approvers);
		ApprovalNotifyListActivity notify = openPicker(form, R.id.approval_inform_layout);
		ListView people = (ListView) notify.findViewById(R.id.approval_listview);
		// Row 1 is clicked with a real row view from the adapter, so the second person is
		// selected.
		people.performItemClick(people.getAdapter().getView(1, null, people), 1, 1);
		ok(form, notify);
		// Each notified name is followed by two spaces, so a single name ends with two spaces.
		assertEquals("王五  ", field(form, R.id.approval_inform_layout).getText().toString());

		Approvals.click(form.findViewById(R.id.approval_submit));
		// The wait ends when the form finishes, and only then is the success toast read.
		TestSupport.waitFor(finished(form));
		assertEquals("提交成功", Approvals.toast());
		// The body the server stored for this submit, parsed as JSON.
		JsonObject sent = Approvals.lastApplication(server);
		assertEquals("3", sent.get("apply_type").getAsString());
		assertEquals("病假", sent.get("leave_type").getAsString());
		assertEquals("3", sent.get("days").getAsString());
		assertEquals("看病", sent.get("apply_reason").getAsString());
		// The applicant's number comes out as zhangsan although sign-in passed an empty name and
		// number.
		assertEquals("zhangsan", sent.get("synumber").getAsString());
		// Notified people and approvers are sent as arrays of objects, each with its own synumber.
		assertEquals("wangwu", sent.getAsJsonArray("notifyList").get(0).getAsJsonObject().get("synumber").getAsString());
		assertEquals("lisi", sent.getAsJsonArray("proccess").get(0).getAsJsonObject().get("synumber").getAsString());
	}

	@Test
	public void submitStopsAtEachMissingFieldAndAtFailures() throws Exception {
		Approvals.signIn("1", "李四", "lisi");
		final OAApprovalApplyActivity form = openForm(1).get();
		// Each submit stops at the first empty field in row order: task, then start, then end.
		Approvals.click(form.findViewById(R.id.approval_submit));
		assertEquals("请输入加班任务", Approvals.toast());
		field(form, R.id.approval_1).setText("上线");
		Approvals.click(form.findViewById(R.id.approval_submit));
		assertEquals("请输入开始时间", Approvals.toast());
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		pickTime(form, R.id.approval_2, year, 5, 8, 19, 30);
		Approvals.click(form.findViewById(R.id.approval_submit));
		assertEquals("请输入结束时间", Approvals.toast());
		// An end of 19:00 is earlier than the 19:30 start, so the form warns and clears the end,
		// and the next submit asks for the end again.
		pickTime(form, R.id.approval_3, year, 5, 8, 19, 0);
		assertEquals("结束时间应该大于开始时间", Approvals.toast());
		Approvals.click(form.findViewById(R.id.approval_submit));
		assertEquals("请输入结束时间", Approvals.toast());
		pickTime(form, R.id.approval_3, year, 5, 8, 22, 0);

		// With the network off, submit is refused at once with a toast.
		TestSupport.setNetwork(false);
		Approvals.click(form.findViewById(R.id.approval_submit));
		assertEquals("网络不可用，请检查网络", Approvals.toast());
		TestSupport.setNetwork(true);
		// The route now throws, so the request fails; the form must show the failure toast and
		// stay open.
		server.route("/approval/addApplyInfo", new StubServer.Endpoint() {
			@Override
			public Object answer(Map<String, String> params) throws Exception {
				throw new Exception("down");
			}
		});
		try {
			Approvals.click(form.findViewById(R.id.approval_submit));
			TestSupport.waitFor(Approvals.toastIs("提交失败"));
			assertFalse(form.isFinishing());
		} finally {
			// Restores the normal routes even when an assert above fails.
			ApprovalApi.register(server);
		}
		// The same filled form, sent again, now succeeds, so a failed submit leaves the fields as
		// they were.
		Approvals.click(form.findViewById(R.id.approval_submit));
		TestSupport.waitFor(finished(form));
		assertEquals("提交成功", Approvals.toast());
		JsonObject sent = Approvals.lastApplication(server);
		// Times are sent as year-MM-dd HH:mm, here the picked 19:30 and 22:00 on May 8.
		assertEquals(year + "-05-08 19:30", sent.get("start_time").getAsString());
		assertEquals(year + "-05-08 22:00", sent.get("end_time").getAsString());
		// No approver was picked in this test, yet the process list carries the signed-in name.
		assertEquals("李四", sent.getAsJsonArray("proccess").get(0).getAsJsonObject().get("handler").getAsString());
	}

	@Test
	public void generalFormSendsItsContentAndAnEmptiedPickerSendsNobody() throws Exception {
		Approvals.signIn("1", "李四", "lisi");
		// Type 6 is the general form; its first row is sent as general_content.
		OAApprovalApplyActivity form = openForm(6).get();
		field(form, R.id.approval_1).setText("申请一台显示器");
		field(form, R.id.approval_2).setText("屏幕坏了");
		ApprovalNotifyListActivity notify = openPicker(form, R.id.approval_inform_layout);
		ListView people = (ListView) notify.findViewById(R.id.approval_listview);
		people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
		ok(form, notify);
		assertEquals("李四  ", field(form, R.id.approval_inform_layout).getText().toString());

		// Clicking the same person in a fresh picker takes them back, so the field empties.
		notify = openPicker(form, R.id.approval_inform_layout);
		people = (ListView) notify.findViewById(R.id.approval_listview);
		people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
		ok(form, notify);
		assertEquals("", field(form, R.id.approval_inform_layout).getText().toString());

		Approvals.click(form.findViewById(R.id.approval_submit));
		TestSupport.waitFor(finished(form));
		JsonObject sent = Approvals.lastApplication(server);
		assertEquals("申请一台显示器", sent.get("general_content").getAsString());
		// An emptied notify pick is still sent, as an empty array.
		assertEquals(0, sent.getAsJsonArray("notifyList").size());
	}

	@Test
	public void longTextIsCutAtTheLimit() throws Exception {
		Approvals.signIn("1", "李四", "lisi");
		OAApprovalApplyActivity form = openForm(6).get();
		// Sets 105 characters in one go; the field keeps 101 and shows the limit toast.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 105; i++) {
			text.append('字');
		}
		field(form, R.id.approval_2).setText(text);
		assertEquals(101, field(form, R.id.approval_2).getText().length());
		assertEquals("输入字符不能超过100个", Approvals.toast());
	}

	@Test
	public void photosAreTakenPreviewedDeletedAndUploaded() throws Exception {
		Approvals.signIn("1", "李四", "lisi");
		// DevicePictures answers MediaStore queries; each round leaves exactly one picture path in
		// it.
		Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
		// Registers a fake camera activity so that an ACTION_IMAGE_CAPTURE intent resolves to
		// something.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		shadowOf(MainApplication.getInstance().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		ActivityController<OAApprovalApplyActivity> controller = openForm(6);
		OAApprovalApplyActivity form = controller.get();
		field(form, R.id.approval_1).setText("团建合影");
		field(form, R.id.approval_2).setText("报销凭证");
		ViewGroup images = (ViewGroup) form.findViewById(R.id.approval_images);
		// Each round copies a bundled png to a temp file, taps add and the first choice in its
		// popup, expects a capture request with code 2, and answers it with OK.
		for (int i = 0; i < 4; i++) {
			File photo = File.createTempFile("photo" + i, ".png");
			Files.copy(new File("src/main/res/drawable/approval_jiaban.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
			DevicePictures.pictures.clear();
			DevicePictures.pictures.add(photo.getPath());
			Approvals.click(form.findViewById(R.id.approval_btn_addpic));
			Approvals.click(((ViewGroup) form.findViewById(R.id.card_pic_layout)).getChildAt(0));
			ShadowActivity.IntentForResult capture = Approvals.startedForResult(form, 2);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
			// the camera covers the form, which comes back with the result
			controller.pause();
			// Pausing before the result and resuming after it matches Android's order, where
			// onActivityResult comes before onResume.
			shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);
			controller.resume();
		}
		// After four photos the add button is hidden.
		assertEquals(4, images.getChildCount());
		assertEquals(View.GONE, form.findViewById(R.id.approval_btn_addpic).getVisibility());

		// The second thumbnail opens the preview, whose title reads position over total.
		Approvals.click(images.getChildAt(1));
		Card_CalenderCommonActivity preview = Approvals.next(form, Card_CalenderCommonActivity.class);
		assertEquals("2/4", ((TextView) preview.findViewById(R.id.activity_bar_title)).getText().toString());
		preview.findViewById(R.id.card_image_delete).performClick();
		// The delete happens inside the preview; the form's thumbnails are checked only after it
		// pauses and resumes, as it would on return.
		assertEquals("2/3", ((TextView) preview.findViewById(R.id.activity_bar_title)).getText().toString());
		controller.pause().resume();
		assertEquals(3, images.getChildCount());
		assertEquals(View.VISIBLE, form.findViewById(R.id.approval_btn_addpic).getVisibility());

		Approvals.click(form.findViewById(R.id.approval_submit));
		TestSupport.waitFor(finished(form));
		// apply_imgs is one comma-joined string of URLs, one for each remaining photo.
		String[] urls = Approvals.lastApplication(server).get("apply_imgs").getAsString().split(",");
		assertEquals(3, urls.length);
		// Fetching the last URL checks that the upload reached the server and is served back with
		// content.
		HttpURLConnection served = (HttpURLConnection) new URL(urls[2]).openConnection();
		assertEquals(200, served.getResponseCode());
		assertTrue(served.getInputStream().readAllBytes().length > 0);
	}
}
