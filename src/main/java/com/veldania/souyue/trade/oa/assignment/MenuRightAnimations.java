/*
 * Static helpers that show or hide every child of a menu container, scaling the children in from
 * the container's bottom-right corner. A third helper builds a centered rotation that keeps its
 * end angle.
 */
package com.veldania.souyue.trade.oa.assignment;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * 任务首页圆形按钮弹出的菜单：按钮从右下角展开、收起
 */
public class MenuRightAnimations {

	/**
	 * 展开：按钮立即可见，从右下角放大出来
	 */
	public static void startAnimationsIn(ViewGroup wrapper, int durationMillis) {
		for (int i = 0; i < wrapper.getChildCount(); i++) {
			View button = wrapper.getChildAt(i);
			button.setVisibility(View.VISIBLE);
			ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 1f);
			scale.setDuration(durationMillis);
			// Staggers the children: with 300 ms, child 0 starts at once, child 1 after 50 ms and
			// child 2 after 100 ms. Integer division drops any remainder.
			scale.setStartOffset(i * durationMillis / 6);
			button.startAnimation(scale);
		}
	}

	/**
	 * 收起：按钮立即隐藏
	 */
	public static void startAnimationsOut(ViewGroup wrapper, int durationMillis) {
		for (int i = 0; i < wrapper.getChildCount(); i++) {
			// Cleared first, so any scale-in still pending or running is cancelled before the
			// child is hidden.
			wrapper.getChildAt(i).clearAnimation();
			wrapper.getChildAt(i).setVisibility(View.GONE);
		}
	}

	/**
	 * 绕中心旋转，停在结束角度
	 */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		return rotate;
	}
}
