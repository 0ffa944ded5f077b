/*
 * Tests the attendance month calendar that opens from the card home menu. It covers the marks on
 * days, the list of abnormal punches, the day detail and exception description pages, switching
 * months, and the error view when a month cannot load. It reuses CardHomeActivityTest's fresh
 * seeding, record, open and text helpers, and destroys the opened card homes after each test.
 * Every page here is a Card_CalenderCommonActivity hosting the fragment named in its intent. page
 * and month both wait for the ll_data_loading view to be gone before anything is asserted.
 */
package com.veldania.souyue.trade.activity;

import static com.veldania.souyue.trade.activity.CardHomeActivityTest.FAR_LAT;
import static com.veldania.souyue.trade.activity.CardHomeActivityTest.KEYWORD;
import static com.veldania.souyue.trade.activity.CardHomeActivityTest.LAT;
import static com.veldania.souyue.trade.activity.CardHomeActivityTest.record;
import static com.veldania.souyue.trade.activity.CardHomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.fragment.Card_ExceptionDescriptionFragment;
import com.veldania.souyue.trade.ui.CustomCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardCalendarTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The card data is seeded and the singletons reset before signing in.
		server = CardHomeActivityTest.fresh();
		TestSupport.signIn();
	}

	@After
	public void tearDown() {
		CardHomeActivityTest.closePages();
	}

	/** Opens a page the way the app does: from its started intent, waiting until it has loaded. */
	private static Card_CalenderCommonActivity page(Intent intent) throws Exception {
		final Card_CalenderCommonActivity page = Robolectric.buildActivity(Card_CalenderCommonActivity.class, intent).setup().get();
		TestSupport.waitFor(loaded(page));
		return page;
	}

	private static Callable<Boolean> loaded(final Card_CalenderCommonActivity page) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.findViewById(R.id.ll_data_loading).getVisibility() == View.GONE;
			}
		};
	}

	private static int rows(Card_CalenderCommonActivity page, int listId) {
		return ((ListView) page.findViewById(listId)).getAdapter().getCount();
	}

	/** The fragment's own view (the support library wraps it in a frame). */
	private static View content(Card_CalenderCommonActivity page) {
		// The frame's first child is the support library's wrapper, and that wrapper's first child
		// is the fragment's root. The ListView and TextView casts in the tests depend on this
		// depth.
		return ((ViewGroup) ((ViewGroup) page.findViewById(R.id.fl_card_common_content)).getChildAt(0)).getChildAt(0);
	}

	/** The month's "<" or ">" in the calendar's header. */
	private static void month(Card_CalenderCommonActivity page, int arrow) throws Exception {
		((ViewGroup) ((ViewGroup) page.findViewById(R.id.calendar)).getChildAt(0)).getChildAt(arrow).performClick();
		// Changing the month reloads it, so the same loaded check is waited on as when the page
		// opens. The header's child 0 is the previous-month arrow and child 2 the next.
		TestSupport.waitFor(loaded(page));
	}

	@Test
	public void theMonthMarksDaysListsAbnormalPunchesAndOpensTheirPages() throws Exception {
		// Two punches today: a normal on-work one at LAT and an abnormal off-work one at FAR_LAT.
		// Today should therefore carry the error mark and list one abnormal punch.
		record(server, "0", "1", "维达尼亚科技大厦附近", LAT);
		record(server, "3", "2", "朝阳公园附近", FAR_LAT);
		CardHomeActivity home = CardHomeActivityTest.open(KEYWORD);
		home.findViewById(R.id.card_menu_calendar).performClick();
		Card_CalenderCommonActivity page = page(shadowOf(home).getNextStartedActivity());
		assertEquals("考勤月历", text(page, R.id.tv_card_common_title));
		String today = LocalDate.now().toString();
		CustomCalendarView calendar = (CustomCalendarView) page.findViewById(R.id.calendar);
		// Day cells are tagged with ISO dates, so LocalDate.now().toString() finds today's cell.
		// Its background's resource id shows which mark it carries.
		View day = calendar.findViewWithTag(today);
		assertEquals(R.color.trade_card_error_textcolor, shadowOf(day.getBackground()).getCreatedFromResId());
		assertEquals(1, rows(page, R.id.exception));

		day.performClick();
		// Clicking a day starts another calendar page, which is loaded the same way. Its fragment
		// lists both of today's punches.
		Card_CalenderCommonActivity detail = page(shadowOf(page).getNextStartedActivity());
		assertEquals("考勤明细", text(detail, R.id.tv_card_common_title));
		assertEquals(2, ((ListView) content(detail)).getAdapter().getCount());

		ListView exceptions = (ListView) page.findViewById(R.id.exception);
		// The row is built from the adapter and passed as the clicked view. Position 0 is the
		// single abnormal punch, which opens Card_ExceptionDescriptionFragment.
		exceptions.performItemClick(exceptions.getAdapter().getView(0, null, exceptions), 0, 0);
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(Card_ExceptionDescriptionFragment.class.getName(), started.getStringExtra("fragment"));
		Card_CalenderCommonActivity description = Robolectric.buildActivity(Card_CalenderCommonActivity.class, started).setup().get();
		String shown = ((TextView) content(description)).getText().toString();
		// The text is passed as the assert message, so a failure shows what the description
		// actually contained.
		assertTrue(shown, shown.contains("不在考勤范围") && shown.contains("朝阳公园附近") && shown.contains("未说明"));

		// getCardYearAndmonth is compared with the first seven characters of an ISO date, the year
		// and month part. This month's value is kept so that the return trip can be checked.
		String thisMonth = calendar.getCardYearAndmonth();
		month(page, 0);
		assertEquals(LocalDate.now().minusMonths(1).toString().substring(0, 7), calendar.getCardYearAndmonth());
		// The previous month lists no abnormal punch. Going forward again must restore today's
		// one.
		assertEquals(0, rows(page, R.id.exception));
		month(page, 2);
		assertEquals(thisMonth, calendar.getCardYearAndmonth());
		assertEquals(1, rows(page, R.id.exception));
	}

	@Test
	public void aFailedMonthShowsTheErrorViewThatRetries() throws Exception {
		CardHomeActivity home = CardHomeActivityTest.open(KEYWORD);
		home.findViewById(R.id.card_menu_calendar).performClick();
		final Card_CalenderCommonActivity page = page(shadowOf(home).getNextStartedActivity());
		// no answer kept from before, and no network
		for (File cached : AQUtility.getCacheDir(MainApplication.getInstance()).listFiles()) {
			cached.delete();
		}
		// With the cache files deleted and the network off, the month's request has no stored
		// answer to fall back on.
		TestSupport.setNetwork(false);
		((ViewGroup) ((ViewGroup) page.findViewById(R.id.calendar)).getChildAt(0)).getChildAt(0).performClick();
		View error = page.findViewById(R.id.ll_data_loading);
		// The failed load leaves ll_data_loading shown, now as an error view carrying the
		// progress_net_error text.
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(page.getString(R.string.progress_net_error), text(error, R.id.tv_data_loading));

		TestSupport.setNetwork(true);
		// Tapping the error view retries the load. With the network back on, the load completes
		// and the view hides.
		error.performClick();
		TestSupport.waitFor(loaded(page));
	}
}
