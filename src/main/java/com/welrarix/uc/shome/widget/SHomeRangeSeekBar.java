/*
 * Keeps the two thumbs as fractions from 0 to 1. It maps them to screen x across the width inset
 * by the thumb radius, and back to T values by linear interpolation, typed after the runtime class
 * of the absolute minimum. On a touch-down the nearer thumb is chosen, and that thumb follows the
 * finger with min kept at or below max. Every down and move reports both values to the listener.
 * The setters clamp in the same way.
 */
package com.welrarix.uc.shome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块范围选择条，取值在 [absoluteMin, absoluteMax] 之间，选中区间为 [selectedMin, selectedMax]。
 * 拖动时回调 OnRangeSeekBarChangeListener。T 为 Integer、Long、Float 或 Double。
 */
public class SHomeRangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(SHomeRangeSeekBar<?> bar, T minValue, T maxValue);
	}

	// 用于确定返回值类型
	private final T mAbsoluteMin;
	private final double mMin, mMax;
	// 归一化的选中值 0..1
	private double mNormMin = 0d, mNormMax = 1d;
	private boolean mDraggingMin;
	private final float mThumbRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> mListener;

	public SHomeRangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		mAbsoluteMin = absoluteMinValue;
		mMin = absoluteMinValue.doubleValue();
		mMax = absoluteMaxValue.doubleValue();
		mThumbRadius = 12 * getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	public void setSelectedMinValue(T value) {
		// The value is clamped to the range and then to the current max. With a selection of
		// 0.2..0.5, setting a min that normalizes to 0.8 gives 0.5, so to move the whole range
		// above max, set the max first.
		mNormMin = Math.min(toNormalized(value.doubleValue()), mNormMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		mNormMax = Math.max(toNormalized(value.doubleValue()), mNormMin);
		invalidate();
	}

	private double toNormalized(double value) {
		// Equal bounds would divide by zero, so every value maps to 0.
		if (mMax == mMin) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (value - mMin) / (mMax - mMin)));
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// With Integer bounds 10 and 20 and a normalized value of 0.35, v is 13.5, which
		// Math.round turns into 14.
		double v = mMin + normalized * (mMax - mMin);
		// The return type is chosen from the runtime class of the minimum value. Any other Number
		// type gets a Double.
		if (mAbsoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (mAbsoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (mAbsoluteMin instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}

	private float toScreenX(double normalized) {
		// Both ends are inset by the thumb radius so the circles fit inside the view. With width
		// 300 and radius 24, a value of 0.5 gives 24 + 0.5 × 252 = 150.
		return (float) (mThumbRadius + normalized * (getWidth() - 2 * mThumbRadius));
	}

	private double toNormalizedX(float x) {
		float width = getWidth() - 2 * mThumbRadius;
		// Before layout, or when the view is narrower than one thumb, every x maps to 0.
		if (width <= 0) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (x - mThumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width falls back to 200 px. The height asks for the thumb diameter plus 2
		// px, resolved against the parent spec.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize((int) (mThumbRadius * 2 + 2), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		float minX = toScreenX(mNormMin), maxX = toScreenX(mNormMax);
		mPaint.setStrokeWidth(mThumbRadius / 3);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(mThumbRadius, cy, getWidth() - mThumbRadius, cy, mPaint);
		mPaint.setColor(Color.rgb(255, 136, 0));
		canvas.drawLine(minX, cy, maxX, cy, mPaint);
		canvas.drawCircle(minX, cy, mThumbRadius, mPaint);
		canvas.drawCircle(maxX, cy, mThumbRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the events unconsumed while the bar is disabled.
		if (!isEnabled()) {
			return false;
		}
		double norm = toNormalizedX(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时选离得近的滑块
			mDraggingMin = Math.abs(norm - mNormMin) < Math.abs(norm - mNormMax)
					|| (mNormMin == mNormMax && norm < mNormMin);
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			setPressed(true);
			// fall through
		case MotionEvent.ACTION_MOVE:
			// DOWN falls through to here, so the chosen thumb jumps to the touch point at once.
			if (mDraggingMin) {
				mNormMin = Math.min(norm, mNormMax);
			} else {
				mNormMax = Math.max(norm, mNormMin);
			}
			invalidate();
			if (mListener != null) {
				// The listener fires on every move, even when neither value changed.
				mListener.onRangeSeekBarValuesChanged(this, toValue(mNormMin), toValue(mNormMax));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}
		return true;
	}
}
