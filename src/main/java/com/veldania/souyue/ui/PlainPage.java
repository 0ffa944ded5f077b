/*
 * Replaces an activity's content with the plain_page layout and sets its title and single item
 * text.
 */
package com.veldania.souyue.ui;

import android.app.Activity;
import android.widget.TextView;

import com.veldania.qiyezhichuang.R;

/**
 * 简单页面：标题和它要显示的一项
 */
public class PlainPage {

	public static void show(Activity activity, String title, String item) {
		// Has to come first, since the two findViewById calls look in this layout.
		activity.setContentView(R.layout.plain_page);
		((TextView) activity.findViewById(R.id.title)).setText(title);
		((TextView) activity.findViewById(R.id.tv_plain_item)).setText(item);
	}
}
