/*
 * Debounces taps with one timestamp shared by all callers.
 */
package com.veldania.souyue.trade.util;

import android.os.SystemClock;

/**
 * 防止连续点击
 */
public class FastClick {
	private static final long DELAY = 500;
	private static long lastClickTime;

	/**
	 * 距上次点击不到 0.5 秒时为 true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		boolean fast = time - lastClickTime < DELAY;
		// Stored even for fast taps, so taps 400 ms apart keep returning true.
		lastClickTime = time;
		return fast;
	}
}
