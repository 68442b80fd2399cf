/*
 * Draws one dot per ViewPager page and fills the dot at mCurrentPage. setViewPager must run before
 * setCurrentItem, because setCurrentItem moves the bound pager. The page count is read from the
 * pager's adapter on each measure and draw, so notifyDataSetChanged only re-lays out and redraws.
 * Page changes arrive through the listener methods at the end, which update mCurrentPage and pass
 * every event on.
 */
package com.welrarix.uc.shome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.welrarix.uc.shome.view.util.PageIndicator;

/**
 * ViewPager 的圆点页码指示器：每页一个空心圆，当前页画实心圆(填充色 setFillColor)。
 * 绑定后它接管 ViewPager 的页面监听，并转发给 setOnPageChangeListener 设置的监听器。
 */
public class SHomeCustomIndicator extends View implements PageIndicator {

	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public SHomeCustomIndicator(Context context) {
		this(context, null);
	}

	public SHomeCustomIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SHomeCustomIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(Color.GRAY);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.WHITE);
	}

	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This takes the pager's single listener slot, so other code must listen through this
		// indicator rather than the pager.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager viewPager, int initialPosition) {
		setViewPager(viewPager);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	private int getCount() {
		// With no pager or no adapter the count is zero, so the width measures as padding plus one
		// pixel and nothing is drawn.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Dot diameters plus one diameter of gap between neighbours: 3 pages with a 4 dp radius
		// need 24 + 16 = 40 dp, plus padding and one pixel.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(count - 1, 0) * mRadius * 2 + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// 圆点间距为直径，整体居中
		float step = 4 * mRadius;
		float total = (count - 1) * step;
		// left is the first dot's centre, placed so the row of centres sits centred in the padded
		// width.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, mPaintStroke);
		}
		// The filled dot is drawn last, on top of the current page's outline.
		canvas.drawCircle(left + mCurrentPage * step, cy, mRadius, mPaintFill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a page selection moves the filled dot; scroll events are just forwarded.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
