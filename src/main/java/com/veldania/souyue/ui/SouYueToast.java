/*
 * Exposes Toast's two durations and two makeText variants, passing each call straight to Toast, so
 * callers still have to call show on the result.
 */
package com.veldania.souyue.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: a plain Toast.
 */
public class SouYueToast {
	public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
	public static final int LENGTH_LONG = Toast.LENGTH_LONG;

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}
}
