package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.veldania.souyue.trade.activity.CardHomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 表盘时钟：每秒走一次，并把 "HH:mm" 交给打卡首页显示
 */
public class MyAnalogClock extends View {
	private CardHomeActivity mObject;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
	private int mSize;

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mObject != null) {
				mObject.setTime(mFormat.format(Calendar.getInstance().getTime()));
			}
			invalidate();
			postDelayed(this, 1000);
		}
	};

	public MyAnalogClock(Context context) {
		super(context);
		mSize = (int) (100 * context.getResources().getDisplayMetrics().density);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
	}

	/**
	 * 接收时间文字的打卡首页
	 */
	public void setObject(CardHomeActivity object) {
		mObject = object;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(mTick);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mSize, mSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float c = mSize / 2f;
		float r = c - 4;
		mPaint.setStrokeWidth(4);
		canvas.drawCircle(c, c, r, mPaint);
		Calendar now = Calendar.getInstance();
		float minute = now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f;
		float hour = now.get(Calendar.HOUR) + minute / 60f;
		hand(canvas, c, hour * 30, r * 0.5f, 6);
		hand(canvas, c, minute * 6, r * 0.75f, 4);
		hand(canvas, c, now.get(Calendar.SECOND) * 6, r * 0.9f, 2);
	}

	/**
	 * 从中心画一根指针，degrees 从 12 点顺时针
	 */
	private void hand(Canvas canvas, float c, float degrees, float length, float width) {
		double a = Math.toRadians(degrees);
		mPaint.setStrokeWidth(width);
		canvas.drawLine(c, c, c + (float) (length * Math.sin(a)), c - (float) (length * Math.cos(a)), mPaint);
	}
}
