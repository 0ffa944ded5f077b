/*
 * Lays a menu panel over the activity's content inside one FrameLayout and slides it in and out
 * with view property animations. After attachToActivity the children are, in order, the content, a
 * black fade view and the panel holding the shadow and the menu. mShowing holds the wanted state
 * and flips at the start of each slide, so toggle, showContent and showMenu can be called
 * mid-slide. setMode should come before setMenu, since the menu's side inside the panel is fixed
 * when it is added.
 */
package com.veldania.souyue.ui.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 侧滑菜单：菜单从屏幕一侧滑入，盖在内容上，内容按 fadeDegree 变暗；点变暗的内容收起菜单。
 * 只由 toggle() / showContent() 开关，不跟手滑动（TOUCHMODE_NONE）。
 */
public class SlidingMenu extends FrameLayout {
	/**
	 * setMode：菜单在左侧，1 为右侧
	 */
	public static final int LEFT = 0;
	/**
	 * Each slide lasts 250 ms.
	 */
	private static final int DURATION = 250;

	private View mContent;
	private View mFade;
	private LinearLayout mBehind;
	private View mShadow;
	private int mMode = LEFT;
	/**
	 * Pixels of content left showing beside the open menu.
	 */
	private int mBehindOffset;
	private int mShadowWidth;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private float mBehindScrollScale;
	private boolean mShowing;

	public SlidingMenu(Context context) {
		super(context);
		mFade = new View(context);
		mFade.setBackgroundColor(Color.BLACK);
		// GONE so the fade catches no taps until the menu opens.
		mFade.setVisibility(GONE);
		mFade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the dimmed content closes the menu.
				showContent();
			}
		});
		addView(mFade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind = new LinearLayout(context);
		// INVISIBLE, unlike GONE, keeps the panel laid out, so hidden() has a real width at the
		// next open.
		mBehind.setVisibility(INVISIBLE);
		mShadow = new View(context);
		// The shadow starts at width 0 until setShadowWidth sets it.
		mBehind.addView(mShadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	/**
	 * 只支持 2（TOUCHMODE_NONE）：不跟手滑动
	 */
	public void setTouchModeAbove(int mode) {
	}

	/**
	 * 菜单打开后内容露出的宽度
	 */
	public void setBehindOffsetRes(int resId) {
		// Converts the dimension resource to pixels; it takes effect at the next measure.
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		// onMeasure also adds this width to the panel's width, so the menu's own width is
		// unchanged.
		mShadow.getLayoutParams().width = width;
	}

	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * 菜单打开时内容随之移动菜单宽度的多少，0 为不动
	 */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	/**
	 * 把 Activity 的内容移进本控件，本控件放进 android.R.id.content（slideStyle 只支持 1，SLIDING_CONTENT）
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		// Takes the content frame's first child, so setContentView must have run before this call.
		// Putting it at index 0 draws it under the fade and the panel.
		mContent = parent.getChildAt(0);
		parent.removeView(mContent);
		addView(mContent, 0);
		parent.addView(this);
	}

	/**
	 * 菜单在阴影靠内容的另一侧
	 */
	public void setMenu(View menu) {
		// Width 0 with weight 1 lets the menu fill the panel beside the shadow. Index 0 in left
		// mode puts the shadow after the menu, on the content side; index 1 puts it before the
		// menu.
		mBehind.addView(menu, mMode == LEFT ? 0 : 1, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void toggle() {
		if (mShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showContent() {
		// A call while closed does nothing.
		if (!mShowing) {
			return;
		}
		mShowing = false;
		mBehind.animate().translationX(hidden()).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				// 收起中又被打开时不再隐藏
				if (!mShowing) {
					mBehind.setVisibility(INVISIBLE);
					mFade.setVisibility(GONE);
				}
			}
		});
		mFade.animate().alpha(0).setDuration(DURATION);
		mContent.animate().translationX(0).setDuration(DURATION);
	}

	public void showMenu() {
		mShowing = true;
		// Each open starts from the off-screen edge: in left mode a 600-pixel panel slides from
		// −600 to 0.
		mBehind.setTranslationX(hidden());
		mBehind.setVisibility(VISIBLE);
		mBehind.animate().translationX(0).setDuration(DURATION);
		mFade.setAlpha(0);
		mFade.setVisibility(VISIBLE);
		// Dims to fadeDegree only when fading is on; otherwise the fade view stays clear but still
		// catches taps to close.
		mFade.animate().alpha(mFadeEnabled ? mFadeDegree : 0).setDuration(DURATION);
		// Content moves by scale times the panel width toward the far side: in left mode a
		// 600-pixel panel with scale 0.5 moves it +300.
		mContent.animate().translationX(-hidden() * mBehindScrollScale).setDuration(DURATION);
	}

	/**
	 * 收起时菜单移出屏幕的位置
	 */
	private float hidden() {
		return mMode == LEFT ? -mBehind.getWidth() : mBehind.getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		// Parent width minus offset plus shadow: 1080 − 200 + 20 = 900, so the menu gets 880
		// pixels and 200 pixels of content stay visible.
		lp.width = MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset + mShadowWidth;
		lp.gravity = mMode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
		// The width and gravity are set before super so the frame measures the panel with them.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 菜单打开后内容露出的宽度（像素）
	 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
	}
}
