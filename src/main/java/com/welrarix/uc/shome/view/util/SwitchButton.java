/*
 * Draws itself in onDraw from isChecked alone, as a pill-shaped track with a white knob at the
 * left end when off and the right end when on. Its default size is 52 by 30 dp unless the parent's
 * measure spec says otherwise.
 */
package com.welrarix.uc.shome.view.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：点击切换开/关，自己画出轨道和圆形滑块。
 * OnSwitchChangedListener 只在用户点击时回调，setChecked 不回调。
 */
public class SwitchButton extends CheckBox {

	public interface OnSwitchChangedListener {
		void onSwitchChange(SwitchButton switchView, boolean isChecked);
	}

	private OnSwitchChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// CompoundButton.performClick 先切换状态
		boolean handled = super.performClick();
		// The listener therefore receives the new state.
		if (mListener != null) {
			mListener.onSwitchChange(this, isChecked());
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default unless the spec is EXACTLY, or AT_MOST with a smaller
		// limit.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		float cx = isChecked() ? w - r : r;
		// The knob radius is 2 pixels less than half the height, leaving a 2-pixel rim of track;
		// with h 60 the knob radius is 28.
		canvas.drawCircle(cx, r, r - 2, mPaint);
	}
}
