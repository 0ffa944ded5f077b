/*
 * The item count is inclusive: min 1 and max 12 give 12 items. Index 0 shows minValue plus the
 * suffix, so index 4 with suffix "月" shows "5月".
 */
package com.veldania.souyue.trade.oa.approval.widgit;

import android.content.Context;

/**
 * minValue 到 maxValue 的数字滚轮，可加单位（年、月、日、时、分）
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	/**
	 * Empty by default, so items show the bare number.
	 */
	private String textType = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setTextType(String textType) {
		this.textType = textType;
	}

	@Override
	public CharSequence getItemText(int index) {
		return (minValue + index) + textType;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
