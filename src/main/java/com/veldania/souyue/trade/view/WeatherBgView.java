/*
 * Draws a fixed-size circle whose color is taken from COLORS by weatherCode.
 */
package com.veldania.souyue.trade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 天气图标：0 晴、1 多云、2 阴、3 雾霾、4 夜间、5 雪、6 雨，各画一个颜色不同的圆
 */
public class WeatherBgView extends View {
	private static final int[] COLORS = { 0xFFFFC107, 0xFFE0E0E0, 0xFF9E9E9E, 0xFFA1887F, 0xFFFFF59D, 0xFFFFFFFF, 0xFF64B5F6 };
	public final int weatherCode;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mSize;

	public WeatherBgView(Context context, int weatherCode) {
		super(context);
		this.weatherCode = weatherCode;
		// 60 dp in pixels: on a screen of density 2 that is 120 pixels.
		mSize = (int) (60 * context.getResources().getDisplayMetrics().density);
		// A code outside 0 to 6 draws a white circle.
		mPaint.setColor(weatherCode >= 0 && weatherCode < COLORS.length ? COLORS[weatherCode] : Color.WHITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes mSize by mSize.
		setMeasuredDimension(mSize, mSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is 2 pixels less than half, so the circle's edge is not clipped by the view's
		// bounds.
		canvas.drawCircle(mSize / 2f, mSize / 2f, mSize / 2f - 2, mPaint);
	}
}
