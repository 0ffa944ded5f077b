/*
 * Builds the whole grid once in the constructor (a header row, a weekday row and 42 day cells),
 * and fill rewrites the cells' text and tags whenever the month changes. mMonth is always kept on
 * day 1 of the shown month, and fill, changeMonth and getCardYearAndmonth all read it. The
 * "yyyy-MM-dd" tag links the parts: onClick parses it back into a Date, and setCardStatus finds a
 * cell by matching it.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.model.Card_CalendarItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 考勤月历：标题栏（上月、年月、下月）、星期和 6 行日期。日期格的 tag 为 "yyyy-MM-dd"；
 * 有记录的日子按 isnormal 着色：1 正常（绿），2 有异常（红）
 */
public class CustomCalendarView extends LinearLayout implements View.OnClickListener {
	/**
	 * Starts on Sunday to match DAY_OF_WEEK minus 1 in fill, where Sunday is 1.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Calendar mMonth = Calendar.getInstance();
	private TextView mTitle;
	/**
	 * Six weeks of seven cells cover any month: the latest start is offset 6, and the longest
	 * month of 31 days ends at cell 36.
	 */
	private TextView[] mCells = new TextView[42];
	private OnItemClickListener mItemListener;
	private OnLeftOrRightClickListener mMonthListener;

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}

	public interface OnLeftOrRightClickListener {
		/**
		 * @param date 换到的月份的第一天
		 */
		void onLeftOrRightClick(Date date);
	}

	public CustomCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Kept on the first, so fill can read the month's starting weekday from it and adding
		// months never clamps a late day into a shorter month.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		LinearLayout header = row();
		TextView prev = cell(header, "<");
		mTitle = cell(header, "");
		TextView next = cell(header, ">");
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(-1);
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(1);
			}
		});
		LinearLayout week = row();
		for (String w : WEEK) {
			cell(week, w);
		}
		for (int r = 0; r < 6; r++) {
			LinearLayout days = row();
			for (int c = 0; c < 7; c++) {
				mCells[r * 7 + c] = cell(days, "");
				mCells[r * 7 + c].setOnClickListener(this);
			}
		}
		fill();
	}

	private LinearLayout row() {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView cell(LinearLayout row, String text) {
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(Color.BLACK);
		cell.setPadding(0, 16, 0, 16);
		row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	/**
	 * 按当前月份填日期格，清掉着色
	 */
	private void fill() {
		mTitle.setText(new SimpleDateFormat("yyyy年MM月").format(mMonth.getTime()));
		Calendar day = (Calendar) mMonth.clone();
		// A month starting on a Wednesday gives DAY_OF_WEEK 4, so first is 3: cells 0 to 2 stay
		// blank and cell 3 shows day 1. With 31 days, cells 3 to 33 are filled and cells 34 to 41
		// are blank.
		int first = day.get(Calendar.DAY_OF_WEEK) - 1;
		int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < mCells.length; i++) {
			TextView cell = mCells[i];
			// Clears the previous month's status colors before the new days are written.
			cell.setBackgroundColor(Color.TRANSPARENT);
			if (i < first || i >= first + count) {
				cell.setText("");
				cell.setTag(null);
			} else {
				day.set(Calendar.DAY_OF_MONTH, i - first + 1);
				cell.setText(String.valueOf(i - first + 1));
				cell.setTag(mDayFormat.format(day.getTime()));
			}
		}
	}

	private void changeMonth(int months) {
		mMonth.add(Calendar.MONTH, months);
		fill();
		if (mMonthListener != null) {
			// Called after fill, so the listener can call setCardStatus on the freshly tagged
			// cells of the new month.
			mMonthListener.onLeftOrRightClick(mMonth.getTime());
		}
	}

	@Override
	public void onClick(View v) {
		// Blank cells have a null tag and are ignored; the header and weekday cells never reach
		// this listener.
		if (v.getTag() != null && mItemListener != null) {
			try {
				mItemListener.OnItemClick(mDayFormat.parse((String) v.getTag()));
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 当前月份，如 "2024-05"
	 */
	public String getCardYearAndmonth() {
		return new SimpleDateFormat("yyyy-MM").format(mMonth.getTime());
	}

	/**
	 * 给当前月有记录的日子着色
	 */
	public void setCardStatus(List<Card_CalendarItem.Days> days) {
		for (Card_CalendarItem.Days d : days) {
			// findViewWithTag compares with equals, so daynum must use the same "yyyy-MM-dd" form;
			// days outside the shown month find no cell.
			View cell = findViewWithTag(d.daynum);
			// Any other isnormal value leaves the cell uncolored.
			if (cell != null && (d.isnormal == 1 || d.isnormal == 2)) {
				cell.setBackgroundResource(d.isnormal == 1 ? R.color.trade_card_normal_textcolor : R.color.trade_card_error_textcolor);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemListener = listener;
	}

	public void setOnLeftOrRightClickListener(OnLeftOrRightClickListener listener) {
		mMonthListener = listener;
	}
}
