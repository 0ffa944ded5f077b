/*
 * Robolectric tests for the contacts search, opened from a loaded directory. type() sets the
 * search text and idles the main looper so the delayed search runs; results and history are read
 * with Contacts.names, which skips null items such as a header or footer. One test covers matching
 * by pinyin and by Chinese, how tapped results and submitted searches enter the history newest
 * first, and clearing the history through a confirm dialog; the other covers the no-result row.
 */
package com.veldania.souyue.trade.oa.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.db.SearchHistoryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactsSearchActivityTest {

	@Before
	public void setUp() throws Exception {
		Contacts.fresh();
		Contacts.signIn("1");
	}

	/** The search, opened from the loaded directory. */
	private static ContactsSearchActivity open() throws Exception {
		ContactsHomeActivity home = Contacts.open();
		// Waits for the four top-level rows so the directory has finished loading before the
		// search opens.
		Contacts.rows(home, 4);
		home.findViewById(R.id.oa_search_ly).performClick();
		return Robolectric.buildActivity(ContactsSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Types the text and waits out the search's delay. */
	private static void type(ContactsSearchActivity search, String text) {
		((EditText) search.findViewById(R.id.trade_qy_search_et)).setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static ListView results(ContactsSearchActivity search) {
		return (ListView) search.findViewById(R.id.trade_qy_search_lv);
	}

	private static ListView history(ContactsSearchActivity search) {
		return (ListView) search.findViewById(R.id.trade_qy_searchH_lv);
	}

	@Test
	public void namesAreFoundByPinyinOrChineseAndTheSearchesKeptNewestFirst() throws Exception {
		ContactsSearchActivity search = open();
		type(search, "zha");
		// zha is a prefix of the pinyin of both names (zhang, zhao), so both names match.
		assertEquals(Arrays.asList("张三", "赵六"), Contacts.names(results(search)));
		results(search).performItemClick(null, 1, 1);
		Intent card = shadowOf(search).getNextStartedActivity();
		assertEquals(ContactsUserDetialActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("赵六", ((ContactInfo) card.getSerializableExtra("userinfo")).uname);

		// Submitting with the search action saves the typed text 李 to the history, not the person
		// it found.
		type(search, "李");
		((EditText) search.findViewById(R.id.trade_qy_search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("李四"), Contacts.names(results(search)));

		type(search, "");
		assertTrue(Contacts.shown(search, R.id.trade_qy_searchH_lv));
		assertEquals(Arrays.asList("李", "赵六"), Contacts.names(history(search)));
		// The history list holds one null item besides its two entries, so position 2 is the last
		// entry, 赵六.
		history(search).performItemClick(null, 2, 2);
		assertEquals("赵六", ((EditText) search.findViewById(R.id.trade_qy_search_et)).getText().toString());
		assertEquals(Arrays.asList("赵六"), Contacts.names(results(search)));

		type(search, "");
		search.findViewById(R.id.qy_footer_parent).performClick();
		// The footer opens a confirm dialog; its positive button clears the history, idle runs
		// whatever that queued on the main looper, and getAllContact then returns null.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Contacts.shown(search, R.id.trade_qy_searchH_lv));
		assertNull(SearchHistoryHelper.getAllContact());
	}

	@Test
	public void noMatchShowsItsRowAndAnEmptyHistoryNothing() throws Exception {
		ContactsSearchActivity search = open();
		assertFalse(Contacts.shown(search, R.id.qy_header_parent));
		assertFalse(Contacts.shown(search, R.id.qy_footer_parent));
		type(search, "xyz");
		// The no-result message is itself a list item; tapping it starts nothing and records
		// nothing in the history.
		assertEquals(Arrays.asList("无搜索结果"), Contacts.names(results(search)));
		results(search).performItemClick(null, 0, 0);
		assertNull(shadowOf(search).getNextStartedActivity());
		assertNull(SearchHistoryHelper.getAllContact());
	}
}
