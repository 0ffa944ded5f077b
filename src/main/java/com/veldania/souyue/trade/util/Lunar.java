/*
 * Converts a Gregorian Calendar to its Chinese lunar month, day and leap flag once, in the
 * constructor, and renders them as text in toString.
 */
package com.veldania.souyue.trade.util;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 农历日期，如 "农历四月初八"、"农历闰二月十五"
 */
public class Lunar {
	public static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] TENS = { "初", "十", "廿", "三" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private final int month;
	private final int day;
	private final boolean leap;

	public Lunar(Calendar date) {
		ChineseCalendar lunar = new ChineseCalendar(date.getTime());
		// MONTH is zero-based, so it indexes MONTHS directly: 3 gives 四.
		month = lunar.get(ChineseCalendar.MONTH);
		day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	/**
	 * The day text takes TENS by the tens digit and DIGITS by the units digit: day 8 gives 初八, 15
	 * gives 十五, 23 gives 廿三.
	 */
	@Override
	public String toString() {
		// 初十、二十、三十 为整十，其余为 初一、十一、廿一 ……
		String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十" : TENS[day / 10] + DIGITS[day % 10 - 1];
		return "农历" + (leap ? "闰" : "") + MONTHS[month] + "月" + dayText;
	}
}
