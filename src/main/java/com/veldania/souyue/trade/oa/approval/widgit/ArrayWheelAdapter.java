/*
 * Wheel adapter over an array held by reference; the item count is the array length, and every
 * element must be non-null because toString is called on it.
 */
package com.veldania.souyue.trade.oa.approval.widgit;

import android.content.Context;

/**
 * 数组滚轮，每项显示 toString()
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
