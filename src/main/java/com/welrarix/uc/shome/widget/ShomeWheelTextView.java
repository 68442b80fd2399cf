/*
 * A TextView subclass that adds only the three standard constructors, so it can be inflated from
 * XML or built in code like a TextView.
 */
package com.welrarix.uc.shome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚轮(ShomeWheelView)中的一项文字，选中时由调用方放大字号。
 */
public class ShomeWheelTextView extends TextView {

	public ShomeWheelTextView(Context context) {
		super(context);
	}

	public ShomeWheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShomeWheelTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
