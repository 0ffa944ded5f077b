/*
 * Draws a three-row wheel from a WheelViewAdapter. onDraw renders the items around currentItem
 * through one reused item view, and onTouchEvent turns vertical drags into setCurrentItem calls.
 * setCurrentItem is the one place that changes the selection and notifies the listeners.
 */
package com.veldania.souyue.trade.oa.approval.widgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示当前项和上下各一项，上下拖动换项，当前项变化时通知 OnWheelChangedListener
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 3;
	private WheelViewAdapter adapter;
	private int currentItem;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int itemHeight;
	private float lastY;
	private View itemView;
	private Paint centerPaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 40dp converted to pixels: at density 2.0 a row is 80 px, so onMeasure makes the view 240
		// px tall.
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		centerPaint.setColor(0xFFE8F0FB);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 超出范围的位置被忽略；动画不做，立即生效
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Iterates over a copy, so a listener can add listeners during the callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, itemHeight, getWidth(), itemHeight * 2, centerPaint);
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			int index = currentItem - 1 + i;
			// Rows past either end stay blank; with currentItem 0, the top row is empty.
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			// The previous item view is passed back as the cache, so one view is re-bound,
			// measured and laid out for each row in turn.
			itemView = adapter.getItem(index, itemView, null);
			itemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			itemView.layout(0, 0, getWidth(), itemHeight);
			itemView.setAlpha(i == 1 ? 1f : 0.4f);
			canvas.save();
			canvas.translate(0, i * itemHeight);
			itemView.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * 手指每移动一项的高度，当前项就往反方向走一项
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Loops so that a fast move spanning several rows advances several items. With 80 px
			// rows, a touch down at y 300 and a move to 130 first steps to the next item and sets
			// lastY to 220. The gap is still 90, so it steps again to 140, then stops with 10 px
			// left over.
			while (Math.abs(event.getY() - lastY) >= itemHeight) {
				int step = event.getY() < lastY ? 1 : -1;
				setCurrentItem(currentItem + step);
				lastY -= step * itemHeight;
			}
		}
		return true;
	}
}
