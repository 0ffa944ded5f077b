/*
 * Animates falling rain or snow by keeping arrays of particle x and y positions and moving each
 * one down on every draw. LoadSnowImage and SetView must both be called before anything appears;
 * until then onDraw returns at once. The public flag picks snow at 2 and rain for any other value.
 * onDraw schedules its own next draw 40 ms later, so the animation keeps going while the view
 * draws.
 */
package com.veldania.souyue.trade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 下雨、下雪：flag 1 为雨滴（蓝色短线），2 为雪花（白色圆点），从上往下落，落出底部后回到顶部
 */
public class RaindropView extends View {
	public int flag;
	private Paint mPaint;
	private float[] mX;
	private float[] mY;
	private Random mRandom = new Random();

	public RaindropView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 准备画雨滴、雪花的画笔
	 */
	public void LoadSnowImage() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeWidth(3);
	}

	/**
	 * 在 width 宽内随机放 count 个雨滴或雪花
	 */
	public void SetView(int count, int width) {
		mX = new float[count];
		mY = new float[count];
		for (int i = 0; i < count; i++) {
			// max with 1 keeps nextInt from getting 0 when the width is not known yet.
			mX[i] = mRandom.nextInt(Math.max(width, 1));
			// Start positions reach up to 999 pixels above the top, so particles enter at
			// staggered times.
			mY[i] = -mRandom.nextInt(1000);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPaint == null || mX == null) {
			return;
		}
		boolean snow = flag == 2;
		mPaint.setColor(snow ? Color.WHITE : 0xFF64B5F6);
		for (int i = 0; i < mX.length; i++) {
			if (snow) {
				canvas.drawCircle(mX[i], mY[i], 4, mPaint);
			} else {
				canvas.drawLine(mX[i], mY[i], mX[i], mY[i] + 20, mPaint);
			}
			// Snow falls 3 pixels per frame and rain 12, at most about 25 frames a second with the
			// 40 ms delay.
			mY[i] += snow ? 3 : 12;
			if (mY[i] > getHeight()) {
				// A particle past the bottom restarts within 99 pixels above the top, keeping its
				// x.
				mY[i] = -mRandom.nextInt(100);
			}
		}
		postInvalidateDelayed(40);
	}
}
