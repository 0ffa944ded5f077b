/*
 * Drives the approval detail screen the way a user reaches it. Each test posts applications to the
 * stub server over HTTP and signs in with a given user type. It then opens the list on one tab,
 * taps rows to capture the intents they start, and builds the detail activity from each intent.
 * The first test checks what a read-only viewer sees: the fields, the notified people, the
 * attachment images and the process steps. The second test decides three pending applications from
 * the detail screen and reads each outcome back from the server's stored applications.
 */
package com.veldania.souyue.trade.oa.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.activity.CardExceptionAccessoryWatch;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * An application opened from the list: what it shows, and deciding on it there.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalDetailTest {
	/**
	 * The stub server whose database the assertions read; it is replaced before every test, so
	 * applications posted by one test never appear in another.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// fresh() reseeds the approvals, clears the request cache and resets the picker selection,
		// the toast and the fast-click timer; without it, rows or selections left by an earlier
		// test would change the counts below.
		server = Approvals.fresh();
	}

	/** The intents of the rows of one tab, as tapping them builds them. */
	private static List<Intent> openRows(final ApprovalListActivity list, int tab, final int count) throws Exception {
		// Approvals.click first idles the main looper 600 ms, so the tab tap is not dropped as a
		// fast click after an earlier tap.
		Approvals.click(list.findViewById(tab));
		final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_list)).getRefreshableView();
		// Waits for the exact row count and for the load view to be hidden; checking both keeps
		// the loop from reading rows while the tab is still loading.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == count && list.findViewById(R.id.load).getVisibility() != View.VISIBLE;
			}
		});
		List<Intent> intents = new ArrayList<Intent>();
		for (int i = 0; i < count; i++) {
			// Each item click starts the detail screen, and getNextStartedActivity pops that
			// intent from the shadow's queue, so the result is in row order: a count of 3 yields
			// the intents for rows 0, 1 and 2.
			rows.performItemClick(null, i, i);
			intents.add(shadowOf(list).getNextStartedActivity());
		}
		return intents;
	}

	private static OAApprovalApplyActivity detail(Intent intent) {
		// setup() runs create, start and resume, so the views are laid out before any
		// findViewById.
		return Robolectric.buildActivity(OAApprovalApplyActivity.class, intent).setup().get();
	}

	/**
	 * row is the id of an included row layout; every row uses the same inner approval_item_content
	 * id, so the outer id picks which row is read.
	 */
	private static String text(Activity root, int row) {
		return ((TextView) root.findViewById(row).findViewById(R.id.approval_item_content)).getText().toString();
	}

	@Test
	public void viewingShowsFieldsNotifiedPeoplePhotosAndTheSteps() throws Exception {
		// The same drawable is uploaded twice under two names, which gives the application two
		// distinct URLs and therefore two image rows on the detail screen.
		String picture = Base64.encodeToString(Files.readAllBytes(new File("src/main/res/drawable/approval_waichu.png").toPath()), Base64.NO_WRAP);
		String first = JsonParser.parseString(Approvals.post("upload/image", "uid=2&name=a.png&image=" + Approvals.enc(picture))).getAsJsonObject().get("url").getAsString();
		String second = JsonParser.parseString(Approvals.post("upload/image", "uid=2&name=b.png&image=" + Approvals.enc(picture))).getAsJsonObject().get("url").getAsString();
		// Application type 2 carries an address, start and end times and a reason; the + inside
		// each time value form-decodes to the space seen in the displayed times.
		Approvals.post("approval/addApplyInfo", "synumber=lisi&username=" + Approvals.enc("李四") + "&department=" + Approvals.enc("研发部")
				+ "&apply_type=2&address=" + Approvals.enc("客户公司") + "&start_time=2026-12-20+09:00&end_time=2026-12-20+12:00&apply_reason="
				+ Approvals.enc("签合同") + "&apply_imgs=" + Approvals.enc(first + "," + second) + "&notifyList="
				+ Approvals.enc("[{\"username\":\"张三\",\"synumber\":\"zhangsan\"}]") + "&psynumber=zhangsan&handler=" + Approvals.enc("张三"));
		// lastApplication reads the final element of the stored approvals, which holds the
		// application just posted; its id addresses the processing request.
		String id = Approvals.lastApplication(server).get("id").getAsString();
		// Processing the application with state 3 and a next approver adds the later steps checked
		// below: the first approver with a passed result, then the next approver still waiting.
		Approvals.post("approval/processApply", "aid=" + id + "&synumber=zhangsan&state=3&psynumber=wangwu&phandler=" + Approvals.enc("王五") + "&content=");
		// User type 2 with no leader; this user is only a notified person on the application, so
		// the detail opens with its submit area hidden.
		Approvals.signIn("2", "", "");

		// The notified-person tab is expected to hold exactly one row, so its single intent opens
		// the application posted above.
		OAApprovalApplyActivity detail = detail(openRows(Approvals.openList(null), R.id.type_zhihuiwo_txt, 1).get(0));
		assertEquals("李四的外出申请", ((TextView) detail.findViewById(R.id.activity_bar_title)).getText().toString());
		assertTrue(TestSupport.texts(detail.findViewById(R.id.approval_head_time)).contains("研发部"));
		assertEquals("客户公司", text(detail, R.id.approval_1));
		assertEquals("2026-12-20 09:00", text(detail, R.id.approval_2));
		assertEquals("2026-12-20 12:00", text(detail, R.id.approval_3));
		assertEquals("签合同", text(detail, R.id.approval_4));
		// The notified names are padded after each name: one name shows as the name followed by
		// four spaces.
		assertEquals("张三    ", text(detail, R.id.approval_inform_layout));
		assertEquals(View.GONE, detail.findViewById(R.id.approval_submit).getVisibility());
		// texts lists the TextViews under the state layout in order; index 0 is the applicant, 2–3
		// the first approver and result, 5–6 the next approver and waiting state, while indexes 1
		// and 4 are not checked.
		List<String> steps = TestSupport.texts(detail.findViewById(R.id.approval_state_layout));
		assertEquals("李四", steps.get(0));
		assertEquals(steps.subList(2, 4), Arrays.asList("张三", "审核通过"));
		assertEquals(steps.subList(5, 7), Arrays.asList("王五", "等待审核"));

		ViewGroup images = (ViewGroup) detail.findViewById(R.id.approval_images);
		assertEquals(2, images.getChildCount());
		// Tapping the second image's name opens the attachment viewer at that image.
		Approvals.click(images.getChildAt(1).findViewById(R.id.approval_image_name));
		CardExceptionAccessoryWatch watch = Approvals.next(detail, CardExceptionAccessoryWatch.class);
		// The index reads position plus one over the total, so the second of two images shows 2/2.
		assertEquals("2/2", ((TextView) watch.findViewById(R.id.accessory_index)).getText().toString());
	}

	@Test
	public void approverAgreesPassesOnOrRefusesWithHisOpinion() throws Exception {
		// The two applications posted here join the seeded one; the first posted is stored under
		// id 3 and the second under id 4, as the later lookups show.
		Approvals.postApplication("采购电脑");
		Approvals.postApplication("参加展会");
		// This approver's profile names a leader, so agreeing and passing on can route to that
		// leader without opening a person picker.
		Approvals.signIn("2", "李四", "lisi");
		// newest first: 参加展会, 采购电脑, 王五's leave
		List<Intent> rows = openRows(Approvals.openList(null), R.id.type_daichuli_txt, 3);

		// Rows are newest first, so row 2 is the seeded application stored under id 1.
		OAApprovalApplyActivity leave = detail(rows.get(2));
		assertEquals(View.VISIBLE, leave.findViewById(R.id.approval_layout).getVisibility());
		assertEquals("张三", ((TextView) leave.findViewById(R.id.approval_name)).getText().toString());
		assertEquals("第一审批人", ((TextView) leave.findViewById(R.id.approval_text)).getText().toString());
		((EditText) leave.findViewById(R.id.approval_content)).setText("同意，请李四复核");
		Approvals.click(leave.findViewById(R.id.approval_agree));
		// The popup's agree-and-pass button submits straight to the configured leader, which is
		// why step 1 of the process carries the leader's synumber.
		Approvals.click(shadowOf(MainApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_agreeand));
		// Waits until the detail activity has finished, which happens once the submission is
		// answered.
		TestSupport.waitFor(OAApprovalApplyActivityTest.finished(leave));
		assertEquals("审批成功", Approvals.toast());
		JsonArray steps = Approvals.application(server, "1").getAsJsonArray("proccess");
		assertEquals("同意，请李四复核", steps.get(0).getAsJsonObject().get("content").getAsString());
		assertEquals("lisi", steps.get(1).getAsJsonObject().get("synumber").getAsString());

		OAApprovalApplyActivity agreed = detail(rows.get(1));
		Approvals.click(agreed.findViewById(R.id.approval_agree));
		// The plain agree button ends the approval here; the application's apply_status becomes 2
		// with no further step.
		Approvals.click(shadowOf(MainApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_agree));
		TestSupport.waitFor(OAApprovalApplyActivityTest.finished(agreed));
		JsonObject purchase = Approvals.application(server, "3");
		assertEquals("2", purchase.get("apply_status").getAsString());

		OAApprovalApplyActivity refused = detail(rows.get(0));
		((EditText) refused.findViewById(R.id.approval_content)).setText("展会已取消");
		// Refusing needs no popup: the typed opinion is sent as the first step's content, and
		// apply_status becomes 3.
		Approvals.click(refused.findViewById(R.id.approval_refuse));
		TestSupport.waitFor(OAApprovalApplyActivityTest.finished(refused));
		JsonObject fair = Approvals.application(server, "4");
		assertEquals("3", fair.get("apply_status").getAsString());
		assertEquals("展会已取消", fair.getAsJsonArray("proccess").get(0).getAsJsonObject().get("content").getAsString());
	}
}
