/*
 * Debounces clicks with a static last-accepted time shared by every caller, measured by wall-clock
 * time.
 */
package com.veldania.souyue.utils;

public class FastDoubleCliceUtils {
	private static long lastClickTime;

	/**
	 * 距上次有效点击不到 500 毫秒时为 true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// If the clock goes backwards the difference is not positive, so the click is accepted and
		// the time resets.
		if (0 < time - lastClickTime && time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
