/*
 * Vertical wheel picker in which setAdapter builds every adapter row as the child at the same
 * index. A float mPosition, counted in rows, drives layoutItems, which places each child at (i -
 * mPosition) × item height from the centre and wraps offsets in cycle mode. setPosition clamps or
 * wraps the position, rounds it to a selected index, lays the children out, and fires the listener
 * when the index changes. Drags move the position by finger distance over item height, and a
 * release animates to a whole row. Nothing is laid out or handles touch until onMeasure sets a
 * non-zero mItemHeight.
 */
package com.welrarix.uc.shome.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;

/**
 * 竖向滚轮选择器。适配器的每一项都建成一个子视图，第 i 个子视图就是第 i 项，
 * 居中的一项为选中项。上下拖动滚动，松手后停在最近的一项；点击某项则滚到该项。
 * setScrollCycle(true) 时首尾相接循环滚动。选中项变化时回调 OnItemSelectedListener。
 */
public class ShomeWheelView extends ShomeTosAdapterView<Adapter> {

	/**
	 * The measured height is three rows plus padding.
	 */
	private static final int VISIBLE_ITEMS = 3;

	private Adapter mAdapter;
	private boolean mScrollCycle;
	private float mUnselectedAlpha = 1f;
	private int mItemHeight;
	// 滚动位置，以项为单位，整数时正好停在某项
	private float mPosition;
	private float mDownY, mLastY;
	private boolean mMoved;
	private VelocityTracker mVelocityTracker;
	private ValueAnimator mAnimator;
	private int mTouchSlop;
	private final Paint mLinePaint = new Paint();

	public ShomeWheelView(Context context) {
		super(context);
		init(context);
	}

	public ShomeWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShomeWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLinePaint.setColor(Color.LTGRAY);
		setWillNotDraw(false);
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
		layoutItems();
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		layoutItems();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Every row is rebuilt with no recycled view, and the children are added without layout
		// passes. A single requestLayout follows.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, i, params, true);
		}
		// Resets to the first row without calling the listener.
		mSelectedPosition = count > 0 ? 0 : -1;
		mPosition = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return mSelectedPosition < 0 ? null : getChildAt(mSelectedPosition);
	}

	/** 直接跳到该项（animate 不做动画） */
	public void setSelection(int position, boolean animate) {
		// Positions outside 0..childCount-1 are ignored. A valid position is applied at once.
		if (position >= 0 && position < getChildCount()) {
			setPosition(position);
		}
	}

	private void setPosition(float position) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		if (!mScrollCycle) {
			// Without cycling the position stops at the first and last rows.
			position = Math.max(0, Math.min(count - 1, position));
		}
		mPosition = position;
		// Wraps the rounded position into 0..count-1. With count 5, -1.4 rounds to -1, and (-1 % 5
		// + 5) % 5 = 4. 6.6 rounds to 7 and gives 2.
		int selected = ((Math.round(position) % count) + count) % count;
		boolean changed = selected != mSelectedPosition;
		mSelectedPosition = selected;
		layoutItems();
		invalidate();
		if (changed) {
			fireOnSelected(mAdapter.getItemId(selected));
		}
	}

	private void animateTo(float target) {
		if (!mScrollCycle) {
			// The same clamp applies to the snap target, so a fling stops at the ends when not
			// cycling.
			target = Math.max(0, Math.min(getChildCount() - 1, target));
		}
		mAnimator = ValueAnimator.ofFloat(mPosition, target);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each animation frame goes through setPosition, so the listener fires as the
				// wheel passes each row.
				setPosition((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private float centerY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int hPadding = getPaddingLeft() + getPaddingRight();
		// Children get the parent width minus padding and their natural height. The tallest child
		// sets mItemHeight for every slot.
		int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, hPadding, LayoutParams.MATCH_PARENT);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxWidth = 0;
		mItemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
			mItemHeight = Math.max(mItemHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(maxWidth + hPadding, widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/** 按滚动位置摆放每一项，选中项以外的项按 unselectedAlpha 变淡 */
	private void layoutItems() {
		int count = getChildCount();
		if (count == 0 || mItemHeight == 0) {
			return;
		}
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		float center = centerY();
		for (int i = 0; i < count; i++) {
			float rel = i - mPosition;
			if (mScrollCycle) {
				// In cycle mode the offset is wrapped into (-count/2, count/2]. With count 5 and
				// position 0, child 4 gets 4, which is above 2.5, so it becomes -1 and sits just
				// above the first row.
				rel = ((rel % count) + count) % count;
				if (rel > count / 2f) {
					rel -= count;
				}
			}
			View child = getChildAt(i);
			int height = child.getMeasuredHeight();
			// Each child is centred on its own height within its slot.
			int top = Math.round(center + rel * mItemHeight - height / 2f);
			child.layout(left, top, right, top + height);
			// Alpha depends only on being the selected index, not on distance from the centre.
			child.setAlpha(i == mSelectedPosition ? 1f : mUnselectedAlpha);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 选中框上下两条线
		float center = centerY();
		// The two lines mark the top and bottom edges of the centre slot.
		canvas.drawLine(0, center - mItemHeight / 2f, getWidth(), center - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, center + mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false passes touches to the parent while the wheel is empty or not yet
		// measured.
		if (getChildCount() == 0 || mItemHeight == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mAnimator != null) {
				// Stopping a running snap lets the finger take over from the current position.
				mAnimator.cancel();
			}
			mDownY = mLastY = event.getY();
			mMoved = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Once set, mMoved stays true for the gesture. Below the touch slop nothing scrolls,
			// and the release counts as a tap.
			if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved) {
				// Dragging up raises the position, so later rows move to the centre. With a 40 px
				// row, a 20 px upward move adds 0.5.
				setPosition(mPosition + (mLastY - event.getY()) / mItemHeight);
			}
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float target;
			if (mMoved) {
				// 惯性：按松手速度多滚约0.2秒的距离
				mVelocityTracker.computeCurrentVelocity(1000);
				// The velocity is in px per second, and 0.2 s of it is added. At position 2.3 with
				// a 40 px row and -1000 px/s, 2.3 + 200/40 = 7.3, so the target is 7.
				target = Math.round(mPosition - mVelocityTracker.getYVelocity() * 0.2f / mItemHeight);
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				// A tap scrolls by its row offset from the centre. With a 40 px row, a tap 45 px
				// below the centre adds 1.125, which is then rounded.
				target = Math.round(mPosition + (event.getY() - centerY()) / mItemHeight);
			} else {
				target = Math.round(mPosition);
			}
			animateTo(target);
			// The tracker is released after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
