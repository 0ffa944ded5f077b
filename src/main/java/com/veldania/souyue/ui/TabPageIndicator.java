/*
 * A horizontal scroll row of tabs built from an adapter's views; tapping a tab or calling
 * setCurrentItem marks it selected, scrolls it toward the center and tells the listener.
 * setAdapter rebuilds every tab and selects the first, so a listener set before setAdapter
 * receives that first selection.
 */
package com.veldania.souyue.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动的分类栏：每个 tab 由 adapter 的 getView 生成，点击时选中并回调
 */
public class TabPageIndicator extends HorizontalScrollView {

	public interface OnTabSelectedItemListener {
		void onTabSelectedItem(View tabView, int position);
	}

	private LinearLayout mTabLayout;
	private OnTabSelectedItemListener mListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout);
	}

	public void setOnTabSelectedItemListener(OnTabSelectedItemListener listener) {
		mListener = listener;
	}

	/**
	 * 按 adapter 重建各个 tab，并选中第一个
	 */
	public void setAdapter(ListAdapter adapter) {
		mTabLayout.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied per tab so each click selects its own position.
			final int position = i;
			// No convertView is passed, so the adapter builds a fresh view for each tab.
			View tab = adapter.getView(i, null, mTabLayout);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
				}
			});
			mTabLayout.addView(tab);
		}
		if (adapter.getCount() > 0) {
			setCurrentItem(0);
		}
	}

	/**
	 * 选中的 tab 处于 selected 状态（显示下划线）
	 */
	public void setCurrentItem(int position) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setSelected(i == position);
		}
		// position must lie between 0 and the tab count minus one.
		View tab = mTabLayout.getChildAt(position);
		// Centers the tab: a 100-pixel tab at left 500 in a 400-pixel view scrolls to 500 − 150 =
		// 350; smoothScrollTo keeps the target within the scroll range.
		smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		if (mListener != null) {
			mListener.onTabSelectedItem(tab, position);
		}
	}
}
