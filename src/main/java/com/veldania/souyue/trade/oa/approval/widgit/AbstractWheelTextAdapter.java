/*
 * Supplies wheel items as TextViews. Subclasses give the item count and the text for each index,
 * and getItem creates or reuses a TextView, applies the current size and color, and then sets the
 * text.
 */
package com.veldania.souyue.trade.oa.approval.widgit;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的文字项：每项是一个居中的 TextView，文字由 getItemText 给出
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	private int textSize = 18;
	/**
	 * ARGB value for opaque dark grey; the size 18 goes through TextView.setTextSize, which reads
	 * it as scaled pixels (sp).
	 */
	private int textColor = 0xFF333333;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	protected void configureTextView(TextView view) {
		view.setTextSize(textSize);
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// A cached view that is not a TextView is dropped, and a new one is made.
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : null;
		if (view == null) {
			view = new TextView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Styled on every call, so a reused view picks up any size or color change made since it
		// was created.
		configureTextView(view);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		return cachedView != null ? cachedView : new TextView(context);
	}

	// 各项不变，没有需要通知的观察者
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
