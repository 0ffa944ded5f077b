/*
 * Hides the soft keyboard for the view that has focus in the wrapped activity, using that view's
 * window token.
 */
package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class SYInputMethodManager {
	private Activity activity;

	public SYInputMethodManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 收起有焦点的输入框的软键盘
	 */
	public void hideSoftInput() {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no token to hide from, so nothing happens.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
