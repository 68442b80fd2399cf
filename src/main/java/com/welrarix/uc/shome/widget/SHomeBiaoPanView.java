/*
 * Draws a temperature dial from one SHomeBiaoPanData: setBiaopanData stores it and asks for a
 * redraw. onDraw renders three colored arcs and tick labels every ten degrees, then the needle,
 * the value and the level text. angleOf maps every value to a canvas angle, so arcs, ticks and
 * needle share one scale. Without data only the arcs and ticks are drawn.
 */
package com.welrarix.uc.shome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welrarix.uc.shome.pro.SHomeBiaoPanData;

import java.text.DecimalFormat;

/**
 * 温度表盘：270度的刻度弧，分寒冷(<18)、舒适(18~29)、炎热(>=30)三段颜色，
 * 指针指向 zhiliang(温度值)，中间写温度值和 chengdu(程度文字)。
 * 表盘范围 -10 ~ 50 度，超出的值停在两端。
 */
public class SHomeBiaoPanView extends View {

	private static final float MIN = -10f;
	private static final float MAX = 50f;
	private static final float START_ANGLE = 135f;
	private static final float SWEEP_ANGLE = 270f;

	private SHomeBiaoPanData mData;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public SHomeBiaoPanView(Context context) {
		super(context);
	}

	public SHomeBiaoPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SHomeBiaoPanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBiaopanData(SHomeBiaoPanData data) {
		mData = data;
		invalidate();
	}

	/**
	 * Clamps to -10..50, then maps linearly onto 135..405 degrees, measured clockwise from 3
	 * o'clock: 20 gives 135 + 30/60 × 270 = 270, straight up, and 70 is clamped to 50 and gives
	 * 405, the lower right end.
	 */
	private float angleOf(float value) {
		value = Math.max(MIN, Math.min(MAX, value));
		return START_ANGLE + (value - MIN) / (MAX - MIN) * SWEEP_ANGLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float stroke = 10 * density;
		// A full stroke width is subtracted so the thick arc fits inside the padded area.
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - stroke;
		if (radius <= 0) {
			return;
		}
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		// 三段颜色弧
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.rgb(66, 165, 245));
		// Cold spans 135 to 261 degrees, comfort 261 to 315, and hot 315 to 405.
		canvas.drawArc(mOval, angleOf(MIN), angleOf(18) - angleOf(MIN), false, mPaint);
		mPaint.setColor(Color.rgb(102, 187, 106));
		canvas.drawArc(mOval, angleOf(18), angleOf(30) - angleOf(18), false, mPaint);
		mPaint.setColor(Color.rgb(239, 83, 80));
		canvas.drawArc(mOval, angleOf(30), angleOf(MAX) - angleOf(30), false, mPaint);

		// 刻度值，每10度一个
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextSize(10 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		float textRadius = radius - stroke * 2;
		// Runs for -10, 0, …, 50, giving seven labels.
		for (int v = (int) MIN; v <= MAX; v += 10) {
			double a = Math.toRadians(angleOf(v));
			canvas.drawText(String.valueOf(v), cx + (float) (textRadius * Math.cos(a)),
					cy + (float) (textRadius * Math.sin(a)) + mPaint.getTextSize() / 3, mPaint);
		}

		if (mData == null) {
			return;
		}
		float value = mData.getZhiliang();

		// 指针
		double a = Math.toRadians(angleOf(value));
		// The needle stops one stroke width short of the arc.
		float needle = radius - stroke;
		mPaint.setColor(Color.DKGRAY);
		mPaint.setStrokeWidth(3 * density);
		canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(a)), cy + (float) (needle * Math.sin(a)), mPaint);
		canvas.drawCircle(cx, cy, 5 * density, mPaint);

		// 温度值和程度文字
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(20 * density);
		// The "0.#" pattern shows at most one decimal, so 23.0 prints as 23 and 23.5 stays 23.5.
		canvas.drawText(new DecimalFormat("0.#").format(mData.getZhiliang()) + "℃", cx, cy + radius * 0.55f, mPaint);
		if (mData.getChengdu() != null) {
			mPaint.setTextSize(14 * density);
			canvas.drawText(String.valueOf(mData.getChengdu()), cx, cy + radius * 0.8f, mPaint);
		}
	}
}
