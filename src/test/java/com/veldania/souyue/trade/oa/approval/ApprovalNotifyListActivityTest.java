/*
 * Tests the person picker opened from the application form. For notified people it allows several
 * selections, up to ten; for the approver it allows only one. In both cases a confirmed choice
 * comes back in the result bundle and shows as already selected when the picker opens again. The
 * picker is opened through OAApprovalApplyActivityTest helpers, and its result is handed to the
 * form with receiveResult.
 */
package com.veldania.souyue.trade.oa.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldania.qiyezhichuang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The person picker as the form opens it: many notify persons, or one approver.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalNotifyListActivityTest {
	/**
	 * The stub server; the first test changes its users list and restores it afterward.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Approvals.fresh();
	}

	/**
	 * Passes the row view built by getView, so the click handler has a real row whose checkbox or
	 * selection it can change.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static ArrayList<ApprovalBean> chosen(Intent result) {
		// The picker returns its choices as a serializable list stored under selectBean in the
		// bundle extra.
		return (ArrayList<ApprovalBean>) result.getBundleExtra("bundle").getSerializable("selectBean");
	}

	@Test
	public void notifyPersonsAreTenAtMostAndComeBackPreselected() throws Exception {
		JsonArray users = server.db.getAsJsonArray("users");
		// A deep copy of the seeded users, put back in the finally block so later tests see the
		// original list.
		JsonArray seeded = users.deepCopy();
		try {
			for (int i = 1; i <= 10; i++) {
				JsonObject user = new JsonObject();
				user.addProperty("userName", "staff" + i);
				user.addProperty("name", "员工" + i);
				users.add(user);
			}
			Approvals.signIn("1", "李四", "lisi");
			OAApprovalApplyActivity form = OAApprovalApplyActivityTest.openForm(6).get();
			ApprovalNotifyListActivity picker = OAApprovalApplyActivityTest.openPicker(form, R.id.approval_inform_layout);
			ListView people = (ListView) picker.findViewById(R.id.approval_listview);
			// The ten added users make the list hold 12 rows.
			assertEquals(12, people.getAdapter().getCount());
			// Eleven taps select ten people; the eleventh is refused with a toast, and row 10
			// stays unchecked.
			for (int i = 0; i < 11; i++) {
				tap(people, i);
			}
			assertEquals("知会人最多10个", Approvals.toast());
			assertFalse(((CheckBox) people.getAdapter().getView(10, null, people).findViewById(R.id.notify_txt)).isChecked());
			picker.okClick(null);
			assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
			assertEquals(10, chosen(shadowOf(picker).getResultIntent()).size());
			// Feeds the ten choices to the form, so that the form preselects them when it reopens
			// the picker.
			shadowOf(form).receiveResult(new Intent(form, ApprovalNotifyListActivity.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());

			picker = OAApprovalApplyActivityTest.openPicker(form, R.id.approval_inform_layout);
			people = (ListView) picker.findViewById(R.id.approval_listview);
			// Row 9, the last of the ten chosen, comes back checked, and row 11, never chosen,
			// does not.
			assertTrue(((CheckBox) people.getAdapter().getView(9, null, people).findViewById(R.id.notify_txt)).isChecked());
			assertFalse(((CheckBox) people.getAdapter().getView(11, null, people).findViewById(R.id.notify_txt)).isChecked());
			// With an earlier choice present, back returns RESULT_OK and the same ten people
			// instead of cancelling.
			picker.onBackPressClick(null);
			assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
			assertEquals(10, chosen(shadowOf(picker).getResultIntent()).size());
		} finally {
			server.db.add("users", seeded);
		}
	}

	@Test
	public void oneApproverIsPickedAndShownAgain() throws Exception {
		// User type 1 with no leader, so the approver picker opens with no one selected.
		Approvals.signIn("1", "", "");
		OAApprovalApplyActivity form = OAApprovalApplyActivityTest.openForm(1).get();
		ApprovalNotifyListActivity picker = OAApprovalApplyActivityTest.openPicker(form, R.id.approval_approval_layout);
		ListView people = (ListView) picker.findViewById(R.id.approval_listview);
		assertEquals("李四", ((ApprovalBean) people.getAdapter().getItem(0)).uname);
		// without a choice, back hands nothing back
		picker.onBackPressClick(null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

		picker = OAApprovalApplyActivityTest.openPicker(form, R.id.approval_approval_layout);
		people = (ListView) picker.findViewById(R.id.approval_listview);
		tap(people, 0);
		// An approver row marks its choice through the selected state of approval_txt rather than
		// a checkbox.
		assertTrue(people.getAdapter().getView(0, null, people).findViewById(R.id.approval_txt).isSelected());
		picker.okClick(null);
		ArrayList<ApprovalBean> chosen = chosen(shadowOf(picker).getResultIntent());
		assertEquals("lisi", chosen.get(0).synumber);
		assertEquals(0, chosen.get(0).img);
		shadowOf(form).receiveResult(new Intent(form, ApprovalNotifyListActivity.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		picker = OAApprovalApplyActivityTest.openPicker(form, R.id.approval_approval_layout);
		people = (ListView) picker.findViewById(R.id.approval_listview);
		assertTrue(people.getAdapter().getView(0, null, people).findViewById(R.id.approval_txt).isSelected());
		picker.onBackPressClick(null);
		// Back still returns the person chosen in the earlier round.
		assertEquals("lisi", chosen(shadowOf(picker).getResultIntent()).get(0).synumber);
	}
}
