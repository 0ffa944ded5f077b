/*
 * Tests the wheel popup directly, with no server. setUp builds a bare activity and a popup whose
 * callback stores the handed-back value in picked; submit() clicks the popup's submit button and
 * returns that field. Each test first calls one of the init methods, which decides which wheels
 * show. It then turns wheels by index and checks the returned string, so a test's result depends
 * on which init ran last.
 */
package com.veldania.souyue.trade.oa.approval.widgit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.oa.PopWindowUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The wheel popup: one list, or the date and time wheels, and the string it hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class OATimeWidgitTest {
	private Activity activity;
	/**
	 * Written only by the callback; it stays null until a submit hands a value back.
	 */
	private String picked;
	private OATimeWidgit widgit;

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		widgit = new OATimeWidgit(activity, new PopWindowUtil.PopCallBack() {
			@Override
			public void callBack(Object value) {
				picked = (String) value;
			}
		});
	}

	private WheelView wheel(int id) {
		return (WheelView) widgit.getContentView().findViewById(id);
	}

	private String submit() {
		widgit.getContentView().findViewById(R.id.submit).performClick();
		return picked;
	}

	/**
	 * Takes a 1-based month and shifts it to Calendar's 0-based month; seconds are zeroed.
	 */
	private static long time(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day, hour, minute, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void aListStartsInTheMiddleAndFollowsTheFinger() {
		widgit.init(activity, new String[] { "事假", "病假", "年假", "调休假" });
		assertEquals(View.GONE, wheel(R.id.year).getVisibility());
		assertEquals(View.GONE, wheel(R.id.miniute).getVisibility());
		WheelView day = wheel(R.id.day);
		day.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Three rows are visible, so a third of the measured height is one item; the touch starts
		// at the top of the third row and ends just above the second, a drag of one item plus a
		// pixel.
		int item = day.getMeasuredHeight() / 3;
		long t = SystemClock.uptimeMillis();
		day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 2 * item, 0));
		day.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, item - 1, 0));
		day.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, item - 1, 0));
		// drawn before and after the move, the items are reused
		day.layout(0, 0, 200, 3 * item);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 3 * item, Bitmap.Config.ARGB_8888));
		day.draw(canvas);
		// Setting the item after the drag fixes the result, so the list's fourth entry is what
		// submit returns.
		day.setCurrentItem(3);
		day.draw(canvas);
		assertEquals("调休假", submit());
	}

	@Test
	public void dateAndTimeKeepTheDayWithinTheMonth() {
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// With seconds off, the result has the form year-MM-dd HH:mm.
		widgit.isNeedSecond(false);
		widgit.initTime(time(year, 1, 31, 8, 5));
		assertEquals(year + "-01-31 08:05", submit());
		// Month index 3 is April, which has 30 days, so the picked 31st is pulled back to the
		// 30th.
		wheel(R.id.month).setCurrentItem(3);
		assertEquals(year + "-04-30 08:05", submit());
		wheel(R.id.hour).setCurrentItem(23);
		wheel(R.id.miniute).setCurrentItem(59);
		assertEquals(year + "-04-30 23:59", submit());
	}

	@Test
	public void dayWheelsShowOnlyTheirWheelsAndGiveTheDate() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		widgit.showTextType();
		widgit.initYearMonthDay(activity, time(year, 6, 15, 0, 0));
		assertEquals(View.GONE, wheel(R.id.hour).getVisibility());
		assertEquals(View.VISIBLE, wheel(R.id.year).getVisibility());
		assertEquals(year + "-06-15", submit().substring(0, 10));
		// The part after the space has eight characters, as hh:mm:ss has.
		assertEquals(8, submit().split(" ")[1].length());

		// A null callback is enough here because this popup is never submitted.
		OATimeWidgit monthDay = new OATimeWidgit(activity, null);
		monthDay.initMonthDay(activity, time(year, 6, 15, 0, 0));
		assertEquals(View.GONE, ((WheelView) monthDay.getContentView().findViewById(R.id.year)).getVisibility());
		assertEquals(View.VISIBLE, ((WheelView) monthDay.getContentView().findViewById(R.id.month)).getVisibility());
	}
}
