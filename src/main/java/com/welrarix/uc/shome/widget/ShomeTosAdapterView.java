/*
 * Abstract ViewGroup base that holds a selected position and an item-selected listener. Subclasses
 * handle the adapter and return the selected child. After changing mSelectedPosition they call
 * fireOnSelected to notify the listener.
 */
package com.welrarix.uc.shome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 由适配器提供子视图、有一个选中项的ViewGroup，选中项变化时回调 OnItemSelectedListener。
 * ShomeWheelView 的基类。
 */
public abstract class ShomeTosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(ShomeTosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(ShomeTosAdapterView<?> parent);
	}

	private OnItemSelectedListener mOnItemSelectedListener;
	/**
	 * -1 means nothing is selected. Subclasses write this field directly.
	 */
	protected int mSelectedPosition = -1;

	public ShomeTosAdapterView(Context context) {
		super(context);
	}

	public ShomeTosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShomeTosAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setAdapter(T adapter);

	public abstract View getSelectedView();

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** 子类在选中项变化后调用，id 为适配器给出的选中项id */
	protected void fireOnSelected(long id) {
		// With no listener, getSelectedView is not called at all.
		if (mOnItemSelectedListener == null) {
			return;
		}
		View view = getSelectedView();
		// A null selected view reports onNothingSelected, and the id is then dropped.
		if (view != null) {
			mOnItemSelectedListener.onItemSelected(this, view, mSelectedPosition, id);
		} else {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}
}
