/*
 * Tests the contact picker for assigned tasks. It is built from the intent a publish or detail
 * screen started for result, and it loads colleagues into the static
 * AssignContactsActivity.contacts. It shows them in a recent tab, a lettered colleague tab and a
 * department tab, refuses some people with toasts, and returns names and ids in its result intent.
 * The tabs share view ids, so lookups go through the visible tab. loaded() polls the static list
 * rather than a picker, and recent picks are stored in OASPData under a key for each user and
 * mode.
 */
package com.veldania.souyue.trade.oa.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.im.view.AlphaSideBar;
import com.veldania.souyue.trade.oa.OASPData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AssignContactsActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Tasks.fresh();
	}

	/** The list of the picker's tab on screen. */
	private static ListView list(Activity picker, int id) {
		// Several tabs hold a list with the same id, so only a visible child of the frame counts;
		// null when no visible tab has one.
		ViewGroup frame = (ViewGroup) picker.findViewById(R.id.sign_contacts_contain);
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).getVisibility() == View.VISIBLE && frame.getChildAt(i).findViewById(id) != null) {
				return (ListView) frame.getChildAt(i).findViewById(id);
			}
		}
		return null;
	}

	private static void tab(Activity picker, int radio) {
		picker.findViewById(radio).performClick();
		// Idling the main looper runs whatever the tab click queued, so the tab's list is in place
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> rows(ListView list) {
		return Tasks.rowTexts(list);
	}

	/**
	 * Matches by prefix because rows read as name then department; single-letter header rows never
	 * match a full name.
	 */
	private static void tapRow(ListView list, String name) {
		for (int i = 0; i < Tasks.rows(list); i++) {
			if (rows(list).get(i).startsWith(name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(name + " not in " + rows(list));
	}

	private static Callable<Boolean> loaded() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The stub has three colleagues, so a size of 3 means the load is done.
				return AssignContactsActivity.contacts != null && AssignContactsActivity.contacts.size() == 3;
			}
		};
	}

	@Test
	public void colleaguesComeByLetterFilteredByNameAndReachedByTheLetterBar() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		AssignPublishActivity publish = Tasks.openPublish();
		Tasks.click(Tasks.formRow(publish, "执行人").findViewById(R.id.publish_text_content));
		AssignContactsActivity picker = Tasks.openPicker(publish, 10);
		assertEquals("执行人", ((TextView) picker.findViewById(R.id.activity_bar_title)).getText().toString());
		TestSupport.waitFor(loaded());
		tab(picker, R.id.sign_contacts_colleague);
		ListView list = list(picker, R.id.sign_copy_listView);
		// Rows interleave a letter header with the colleagues under it, in letter order.
		assertEquals(Arrays.asList("L", "李四 研发部", "W", "王五 市场部", "Z", "张三 总经办"), rows(list));

		((EditText) picker.findViewById(R.id.sign_copy_content)).setText("王");
		// Filtering keeps a header only while someone under it matches.
		assertEquals(Arrays.asList("W", "王五 市场部"), rows(list));
		picker.findViewById(R.id.sign_copy_cancle).performClick();
		// Cancel clears the filter, giving back all three headers and three people.
		assertEquals(6, Tasks.rows(list));

		// the letter bar jumps to a letter's header; "#" and letters nobody has go nowhere
		AlphaSideBar.AlphaIndexer letters = (AlphaSideBar.AlphaIndexer) list.getAdapter();
		// Positions point at header rows: the W header is the third row, and Z the fifth.
		assertEquals(2, letters.getPositionForAlpha('W'));
		assertEquals(4, letters.getPositionForAlpha('Z'));
		assertEquals(-1, letters.getPositionForAlpha('#'));
		assertEquals(-1, letters.getPositionForAlpha('A'));
		AlphaSideBar bar = (AlphaSideBar) picker.findViewById(R.id.sign_copy_alphaView);
		long t = SystemClock.uptimeMillis();
		// The bar is treated as 27 equal slots, and the touch lands in the middle of slot index
		// 23; only a press and release there is exercised.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 23.5f / 27, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, bar.getHeight() * 23.5f / 27, 0));

		tapRow(list, "张三");
		// Choosing oneself as executor is refused with a toast.
		assertEquals("自己不可以选为执行人", ShadowToast.getTextOfLatestToast());
		tapRow(list, "王五");
		tapRow(list, "李四");
		assertEquals("2个同事", ((TextView) picker.findViewById(R.id.sign_contacts_selectNum)).getText().toString());
		// Tapping a chosen row again unselects it, leaving one colleague.
		tapRow(list, "李四");
		picker.findViewById(R.id.sign_contacts_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("王五", result.getStringExtra("NAMES"));
		assertEquals("3", result.getStringExtra("UID"));
		// With no department chosen, DEPARTID and COPYUID come back empty.
		assertEquals("", result.getStringExtra("DEPARTID"));
		assertEquals("", result.getStringExtra("COPYUID"));
		// Hands the result to the publish screen, whose executor row then shows the name.
		Tasks.returnResult(picker, publish);
		assertEquals("王五", ((TextView) Tasks.formRow(publish, "执行人").findViewById(R.id.publish_text_content)).getText().toString());
	}

	@Test
	public void recentPicksComeFirstAndAtMostThirtyAreKeptPerUserAndMode() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		// Saves 36 ids under key 1contacts1: id 2 followed by 100 to 134.
		StringBuilder old = new StringBuilder("2");
		for (int i = 100; i < 135; i++) {
			old.append(',').append(i);
		}
		AssignPublishActivity publish = Tasks.openPublish();
		OASPData.getInstance().saveContactIds(publish, "1contacts1", old.toString());
		Tasks.click(Tasks.formRow(publish, "执行人").findViewById(R.id.publish_text_content));
		AssignContactsActivity picker = Tasks.openPicker(publish, 10);
		TestSupport.waitFor(loaded());
		ListView recent = list(picker, R.id.sign_lately_listView);
		// Only id 2 matches a loaded colleague, so the recent tab shows a single row.
		assertEquals(Arrays.asList("李四 研发部"), rows(recent));
		tab(picker, R.id.sign_contacts_colleague);
		tapRow(list(picker, R.id.sign_copy_listView), "王五");
		picker.findViewById(R.id.sign_contacts_submit).performClick();
		String kept = OASPData.getInstance().getContactIds(picker, "1contacts1");
		assertEquals(30, kept.split(",").length);
		// The new pick, id 3, goes first and the list is cut to 30, so it keeps 3, 2 and then 100
		// through 127.
		assertTrue(kept.startsWith("3,2,100,"));

		// the copy recipients' recent list is another one
		Tasks.click(Tasks.formRow(publish, "抄送人").findViewById(R.id.publish_text_content));
		// The copy picker, request 11, reads a different key, so its recent list starts empty.
		picker = Tasks.openPicker(publish, 11);
		assertEquals(0, Tasks.rows(list(picker, R.id.sign_lately_listView)));
		picker.finish();
		Tasks.click(Tasks.formRow(publish, "执行人").findViewById(R.id.publish_text_content));
		picker = Tasks.openPicker(publish, 10);
		// The most recent pick comes first.
		assertEquals(Arrays.asList("王五 市场部", "李四 研发部"), rows(list(picker, R.id.sign_lately_listView)));
	}

	@Test
	public void departmentsOpenAndAreChosenForCopiesButTheUserThePublisherAndExecutorsAreNot() throws Exception {
		Tasks.signIn(server, "wangwu", "2");
		AssignDetailActivity detail = Tasks.openDetail("2");
		// Waits until the detail has stored the publisher's id in Logic.currentPublishUid before
		// the picker opens.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(com.veldania.souyue.trade.oa.Logic.currentPublishUid);
			}
		});
		Tasks.click(detail.findViewById(R.id.sign_operation));
		Tasks.choose("增加抄送人");
		AssignContactsActivity picker = Tasks.openPicker(detail, 1);
		assertEquals("抄送人", ((TextView) picker.findViewById(R.id.activity_bar_title)).getText().toString());
		TestSupport.waitFor(loaded());
		tab(picker, R.id.sign_contacts_colleague);
		ListView colleagues = list(picker, R.id.sign_copy_listView);
		// Self, publisher and executor are each refused with their own toast.
		String[][] blocked = { { "王五", "自己不可以选为抄送人" }, { "李四", "发布者不可以选为抄送人" }, { "张三", "执行人不可以选为抄送人" } };
		for (String[] b : blocked) {
			tapRow(colleagues, b[0]);
			assertEquals(b[1], ShadowToast.getTextOfLatestToast());
		}

		tab(picker, R.id.sign_contacts_department);
		ListView departments = list(picker, R.id.sign_copy_listView);
		// At the top level, the department trail shows the whole company.
		assertEquals(Arrays.asList("全公司"), TestSupport.texts(picker.findViewById(R.id.sign_department_last)));
		// Each department row shows its member count in brackets.
		assertEquals(Arrays.asList("总经办 (1)", "研发部 (1)", "市场部 (1)"), rows(departments));
		tapRow(departments, "研发部");
		// Tapping a department row opens it to its members and sets the current label.
		assertEquals(Arrays.asList("李四 研发部"), rows(departments));
		assertEquals("研发部", ((TextView) picker.findViewById(R.id.sign_department_current)).getText().toString());
		picker.findViewById(R.id.sign_department_last).performClick();
		assertEquals(3, Tasks.rows(departments));
		// The checkbox area selects the department itself instead of opening it.
		departments.getAdapter().getView(1, null, departments).findViewById(R.id.sign_copy_checkbox_layout).performClick();
		// With a department chosen, the label lists the names instead of a count.
		assertEquals("王五,研发部", ((TextView) picker.findViewById(R.id.sign_contacts_selectNum)).getText().toString());
		// a chosen department no longer opens
		tapRow(departments, "研发部");
		assertEquals(3, Tasks.rows(departments));
		picker.findViewById(R.id.sign_contacts_submit).performClick();
		// he is a copy recipient already
		assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("UID"));
		// Departments come back separately as ids, here 2.
		assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("DEPARTID"));
		assertEquals("王五,研发部", shadowOf(picker).getResultIntent().getStringExtra("NAMES"));
	}

	@Test
	public void theColleaguesShowWhenTheyArriveAfterTheTabIsOpen() throws Exception {
		Tasks.signIn(server, "zhangsan", "1");
		AssignPublishActivity publish = Tasks.openPublish();
		Tasks.click(Tasks.formRow(publish, "执行人").findViewById(R.id.publish_text_content));
		// The network is off while the picker is set up, so its first load fails and the colleague
		// tab starts empty.
		TestSupport.setNetwork(false);
		ActivityController<AssignContactsActivity> controller = Robolectric.buildActivity(AssignContactsActivity.class,
				Tasks.startedForResult(publish, 10).intent).setup();
		AssignContactsActivity picker = controller.get();
		tab(picker, R.id.sign_contacts_colleague);
		final ListView list = list(picker, R.id.sign_copy_listView);
		assertEquals(0, Tasks.rows(list));
		TestSupport.setNetwork(true);
		// The load button retries once the network is back.
		picker.findViewById(R.id.load).performClick();
		TestSupport.waitFor(loaded());
		TestSupport.waitFor(Tasks.rowsAre(list, 6));
		// Forcing a layout and idling makes the ListView create its row views, since getChildCount
		// counts laid-out rows, not adapter rows.
		picker.findViewById(R.id.sign_contacts_contain).requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, list.getChildCount());

		// the letter window goes with the picker
		int open = letterWindows(picker);
		controller.pause().stop().destroy();
		assertEquals(open - 1, letterWindows(picker));
	}

	/** The windows that are a bare text, as the colleague tab's letter window is. */
	private static int letterWindows(Activity activity) {
		// Walks every view in the activity's window manager and counts those that are a TextView.
		int count = 0;
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		for (View window : windows.getViews()) {
			if (window instanceof TextView) {
				count++;
			}
		}
		return count;
	}
}
