/*
 * A vertical strip of 27 index labels, '#' then A to Z, drawn evenly spaced. A touch maps its Y
 * position to one label and shows it in the optional overlay. If the list's adapter implements
 * AlphaIndexer, the list scrolls to that label's first item. Lifting or cancelling hides the
 * overlay. Both the list and the overlay are optional, and either step is skipped when its target
 * is null.
 */
package com.veldania.souyue.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表右侧的字母条（#、A-Z）：按住某个字母时在浮层显示它，列表跳到该字母的第一项
 */
public class AlphaSideBar extends View {
	/**
	 * Index 0 is '#', so letters sit at indices 1 to 26.
	 */
	private static final String ALPHAS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * 列表的 adapter 实现它：字母对应的位置，没有时为 -1
	 */
	public interface AlphaIndexer {
		int getPositionForAlpha(char alpha);
	}

	private ListView mListView;
	private TextView mOverlay;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AlphaSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The text size is 11 sp, converted to pixels so it follows the user's font scale.
		mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setTextView(TextView overlay) {
		mOverlay = overlay;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each label gets height/27; a baseline a quarter step above the cell's bottom roughly
		// centres it, so a 540 px bar gives step 20 and baselines at 15, 35 and so on.
		float step = (float) getHeight() / ALPHAS.length();
		for (int i = 0; i < ALPHAS.length(); i++) {
			canvas.drawText(ALPHAS.substring(i, i + 1), getWidth() / 2f, step * (i + 1) - step / 4, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Lifting or cancelling only hides the overlay; no jump happens.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mOverlay != null) {
				mOverlay.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// Y maps proportionally to an index: y=270 on a 540 px bar gives 13.5, truncated to 13,
		// which is 'M'.
		int index = (int) (event.getY() / getHeight() * ALPHAS.length());
		// Clamping makes a drag above the bar pick '#' and one below it pick 'Z'.
		char alpha = ALPHAS.charAt(Math.max(0, Math.min(ALPHAS.length() - 1, index)));
		if (mOverlay != null) {
			mOverlay.setText(String.valueOf(alpha));
			mOverlay.setVisibility(View.VISIBLE);
		}
		if (mListView != null && mListView.getAdapter() instanceof AlphaIndexer) {
			int position = ((AlphaIndexer) mListView.getAdapter()).getPositionForAlpha(alpha);
			// -1 means no item starts with that label, so the list stays where it is.
			if (position != -1) {
				mListView.setSelection(position);
			}
		}
		// Returning true keeps move events coming for the rest of the drag.
		return true;
	}
}
