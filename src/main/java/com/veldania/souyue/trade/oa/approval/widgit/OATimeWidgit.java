/*
 * Shows a picker popup that returns the chosen value as a string to a PopCallBack when the submit
 * button is tapped. It has up to five wheels for year, month, day, hour and minute, or a single
 * wheel of given strings. One of the init methods must run after construction. Each one seeds the
 * mCur* wheel indexes and then builds the adapters, and the date setters also hide the wheels they
 * do not use. Every change on a date or time wheel runs updateDays, which resizes the day wheel
 * for the chosen month and rewrites the shared age string. Call showTextType and isNeedSecond
 * before init, because only adapters and strings built after the call see them.
 */
package com.veldania.souyue.trade.oa.approval.widgit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.oa.PopWindowUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OATimeWidgit extends PopupWindow implements View.OnClickListener {
	private View mMenuView;
	private DateNumericAdapter yearAdapter;
	private DateNumericAdapter monthAdapter;
	private DateNumericAdapter dayAdapter;
	private DateNumericAdapter hourAdapter;
	private DateNumericAdapter minuteaAdapter;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView minute;
	private Button btn_submit, btn_cancel;
	/**
	 * Result handed to the callback. It is null until an init method runs, then holds either the
	 * picked list entry or a formatted date such as 1990-05-14 09:05:00.
	 */
	private String age;
	/**
	 * Wheel index of the selected year. The year wheel spans the current year minus 100 to plus
	 * 100, so index 100 is the current year and the default 80 is twenty years earlier.
	 */
	private int mCurYear = 80;
	/**
	 * Month and day are zero-based indexes. Hour and minute indexes equal their values because
	 * those wheels start at 0.
	 */
	private int mCurMonth = 5;
	private int mCurDay = 14;
	private int mCurHour = 11;
	private int mCurMin = 29;
	private Activity mContext;
	/**
	 * When true, updateDays appends :00 to the time part of age.
	 */
	private boolean isNeedSecond = true;
	private PopWindowUtil.PopCallBack callBack;
	/**
	 * Makes each numeric adapter add a unit suffix to its items. It is read only when adapters are
	 * built.
	 */
	boolean needTextType;

	/**
	 * Numeric adapter with text size 22, dark grey text and a sans-serif font. currentItem records
	 * the last index whose text was requested.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		int currentValue;
		int currentItem;

		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(22);
			setTextColor(Color.parseColor("#333333"));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			this.currentItem = index;
			return super.getItemText(index);
		}
	}

	public OATimeWidgit(Activity context, PopWindowUtil.PopCallBack callBack) {
		super(context);
		mContext = context;
		this.callBack = callBack;
		// All five wheels and both buttons are looked up in this one layout. A missing button id
		// would fail when its click listener is set below.
		mMenuView = LinearLayout.inflate(context, R.layout.oa_approval_birthday, null);

		year = (WheelView) mMenuView.findViewById(R.id.year);
		month = (WheelView) mMenuView.findViewById(R.id.month);
		day = (WheelView) mMenuView.findViewById(R.id.day);
		hour = (WheelView) mMenuView.findViewById(R.id.hour);
		minute = (WheelView) mMenuView.findViewById(R.id.miniute);

		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
		// 设置弹出窗体可点击
		setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.update();
	}

	/**
	 * Single-list mode keeps only the day wheel visible, shows the given strings and starts on the
	 * middle entry, for example index 2 of five. age follows the selected entry through the change
	 * listener.
	 */
	public void init(Context context, final String[] data) {
		this.year.setVisibility(View.GONE);
		this.month.setVisibility(View.GONE);
		this.hour.setVisibility(View.GONE);
		this.minute.setVisibility(View.GONE);

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, data);
		this.day.setViewAdapter(adapter);
		day.setCurrentItem(data.length / 2);

		this.age = data[day.getCurrentItem()];
		this.day.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				age = data[day.getCurrentItem()];
			}
		});
	}

	public void initYearMonthDay(Context context, long timeStamp) {
		this.hour.setVisibility(View.GONE);
		this.minute.setVisibility(View.GONE);
		Date date = new Date(timeStamp);
		// Formats the timestamp in the device's default time zone, then splits it back into year,
		// month and day to seed the wheel indexes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(date);
		if (time != null && time.contains("-")) {
			// With a current year of 2024 and a 1990 timestamp, the year index becomes 1990 - 1924
			// = 66.
			String[] str = time.split("-");
			// 年份滚轮从当前年份-100开始
			this.mCurYear = Integer.parseInt(str[0]) - (Calendar.getInstance().get(Calendar.YEAR) - 100);
			// Month and day become zero-based indexes, so 2024-03-07 gives month index 2 and day
			// index 6.
			this.mCurMonth = Integer.parseInt(str[1]) - 1;
			this.mCurDay = Integer.parseInt(str[2]) - 1;
		}
		init(context);
	}

	public void initMonthDay(Context context, long timeStamp) {
		this.hour.setVisibility(View.GONE);
		this.minute.setVisibility(View.GONE);
		this.year.setVisibility(View.GONE);
		Date date = new Date(timeStamp);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(date);
		if (time != null && time.contains("-")) {
			String[] str = time.split("-");
			// The year wheel is hidden but its index is still seeded. updateDays therefore sizes
			// February and writes the year from the timestamp.
			this.mCurYear = Integer.parseInt(str[0]) - (Calendar.getInstance().get(Calendar.YEAR) - 100);
			this.mCurMonth = Integer.parseInt(str[1]) - 1;
			this.mCurDay = Integer.parseInt(str[2]) - 1;
		}
		init(context);
	}
	
	/**
	 * Adds the 年/月/日/时/分 suffixes. Only adapters built after this call get them, so call it before
	 * any init method.
	 */
	public void showTextType(){
		needTextType = true;
	}

	/**
	 * Builds the numeric adapters and positions each wheel from the mCur* indexes. Each wheel is
	 * set before its change listener is attached, so the initial positioning does not run
	 * updateDays.
	 */
	private void init(Context context) {

		final Calendar calendar = Calendar.getInstance();
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day, hour, minute);
			}
		};
		int curYear = calendar.get(Calendar.YEAR);
		// The wheel spans 201 years, which keeps index 100 on the current year. That matches the
		// offset used when seeding mCurYear and in updateDays.
		yearAdapter = new DateNumericAdapter(context, curYear - 100, curYear + 100, 80);
		if (needTextType) {
			yearAdapter.setTextType("年");
		}
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(mCurYear);
		year.addChangingListener(listener);

		monthAdapter = new DateNumericAdapter(context, 1, 12, 5);
		if (needTextType) {
			monthAdapter.setTextType("月");
		}
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(mCurMonth);
		month.addChangingListener(listener);

		// Hour and minute wheels start at 0, so a stored hour or minute can be used directly as
		// the index.
		hourAdapter = new DateNumericAdapter(context, 0, 23, 14);
		if (needTextType) {
			hourAdapter.setTextType("时");
		}
		hour.setViewAdapter(hourAdapter);
		hour.setCurrentItem(mCurHour);
		hour.addChangingListener(listener);

		minuteaAdapter = new DateNumericAdapter(context, 0, 59, 11);
		if (needTextType) {
			minuteaAdapter.setTextType("分");
		}
		minute.setViewAdapter(minuteaAdapter);
		minute.setCurrentItem(mCurMin);
		minute.addChangingListener(listener);

		// The first call builds a day adapter sized for the chosen month so the day index can be
		// set. The second call clamps that index, for example index 30 in a 30-day month becomes
		// 29, and writes age from the final positions.
		updateDays(year, month, day, hour, minute);
		day.setCurrentItem(mCurDay);

		updateDays(year, month, day, hour, minute);
		day.addChangingListener(listener);
	}

	/**
	 * Seeds the date indexes like the other setters but keeps all five wheels visible. Hour and
	 * minute are taken from the Date in the default time zone.
	 */
	public void initTime(long timeStamp) {
		Date date = new Date(timeStamp);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(date);
		if (time != null && time.contains("-")) {
			String[] str = time.split("-");
			this.mCurYear = Integer.parseInt(str[0]) - (Calendar.getInstance().get(Calendar.YEAR) - 100);
			this.mCurMonth = Integer.parseInt(str[1]) - 1;
			this.mCurDay = Integer.parseInt(str[2]) - 1;
		}
		initTime(date.getHours(), date.getMinutes());
	}

	/**
	 * Takes hour 0–23 and minute 0–59 as wheel indexes and builds the wheels with the activity
	 * given to the constructor.
	 */
	public void initTime(int hour, int min) {
		this.mCurHour = hour;
		this.mCurMin = min;
		init(mContext);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	public void isNeedSecond(boolean isNeedSecond) {
		this.isNeedSecond = isNeedSecond;
	}

	private void updateDays(WheelView year, WheelView month, WheelView day, WheelView hour, WheelView min) {
		Calendar calendar = Calendar.getInstance();
		// 先置为1号，避免切换年月时日期溢出到下个月
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// 选中的年份：序号 100 为当前年份
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem() - 100);

		// Month wheel indexes 0–11 match Calendar.MONTH directly.
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		dayAdapter = new DateNumericAdapter(mContext, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		if (needTextType) {
			dayAdapter.setTextType("日");
		}
		day.setViewAdapter(dayAdapter);
		// Keeps the chosen day when the month still has it. For example, the 31st (index 30) after
		// switching to a 28-day February becomes the 28th, index 27.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);

		// The calendar holds the year shown on the wheel: index 100 gives the current year.
		int years = calendar.get(Calendar.YEAR);
		// getFormatNum adds 1 to every value, so month and day indexes print 1-based, while hour
		// and minute are lowered by 1 first so they print unchanged. Year 1990, month index 4, day
		// index 13, hour 9 and minute 5 give 1990-05-14 09:05.
		age = years + "-" + getFormatNum(month.getCurrentItem()) + "-" + getFormatNum(day.getCurrentItem()) + " "
				+ getFormatNum(hour.getCurrentItem() - 1) + ":" + getFormatNum(min.getCurrentItem() - 1);
		if (isNeedSecond) {
			age += ":00";
		}
	}

	/**
	 * Turns a zero-based index into its 1-based value and pads values below 10 with a zero, so 3
	 * becomes 04 and 11 becomes 12.
	 */
	private String getFormatNum(int num) {
		num += 1;
		return num < 10 ? "0" + num : num + "";
	}

	@Override
	public void onClick(View v) {
		// Only submit reports a value. Every click, cancel included, then dismisses the popup.
		switch (v.getId()) {
		case R.id.submit:
			// Sends age as last written, which is null if no init method has run.
			callBack.callBack(age);
			break;
		default:
			break;
		}
		dismiss();
	}

}
