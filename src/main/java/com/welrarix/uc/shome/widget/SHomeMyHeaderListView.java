/*
 * Hides a header row above the list and shows it by changing its top padding. Touch events measure
 * a downward drag that began with the list at its top and move the header through the states DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. Lifting the finger in RELEASE_TO_REFRESH
 * calls the refresh listener, and onRefreshComplete() hides the header again. Subclasses share
 * mState through isRefreshing() and startRefresh().
 */
package com.welrarix.uc.shome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带下拉刷新头部的ListView。头部是第0行，所以列表数据的点击位置要减1。
 * 列表在顶部时下拉超过头部高度松开，回调 OnRefreshListener.onRefresh()，
 * 数据回来后调用 onRefreshComplete() 收起头部。
 */
public class SHomeMyHeaderListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout mHeader;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private int mState = DONE;
	/**
	 * -1 means no drag start is recorded, and no pull distance is computed until one is.
	 */
	private float mStartY = -1;
	private OnRefreshListener mRefreshListener;

	public SHomeMyHeaderListView(Context context) {
		super(context);
		init(context);
	}

	public SHomeMyHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SHomeMyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(context);
		mHeaderText.setPadding(pad, pad, pad, pad);
		mHeader.addView(mHeaderProgress);
		mHeader.addView(mHeaderText);
		// The header is measured with unspecified specs before it is attached, so its natural
		// height is known. The hiding padding in setState depends on that height.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		setState(DONE);
		addHeaderView(mHeader, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		setState(DONE);
	}

	/** 由子类发起刷新 */
	void startRefresh() {
		setState(REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	boolean isRefreshing() {
		return mState == REFRESHING;
	}

	private void setState(int state) {
		mState = state;
		mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL_TO_REFRESH:
			mHeaderText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mHeaderText.setText("松开刷新");
			break;
		case REFRESHING:
			mHeaderText.setText("正在刷新...");
			mHeader.setPadding(0, 0, 0, 0);
			break;
		default:
			mHeaderText.setText("下拉刷新");
			// A negative top padding equal to the header height pushes its content above the list
			// top, so it takes no visible space.
			mHeader.setPadding(0, -mHeaderHeight, 0, 0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A start point is recorded only when the header row is visible. Otherwise ACTION_MOVE
			// records one once the list reaches its top.
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// With no listener the pull gesture is ignored and the header stays hidden.
			if (mState == REFRESHING || mRefreshListener == null) {
				break;
			}
			if (mStartY < 0) {
				// 滑到顶部后才开始计算下拉距离
				if (getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				break;
			}
			// Halving damps the pull. With a header 48 px tall, a 100 px finger drag gives pull
			// 50, which is more than 48, so the state is RELEASE_TO_REFRESH and the top padding
			// becomes 2.
			int pull = (int) ((ev.getY() - mStartY) / 2);
			if (pull > 0 && getFirstVisiblePosition() == 0) {
				setState(pull > mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				mHeader.setPadding(0, pull - mHeaderHeight, 0, 0);
				// Keeps the header row pinned at the top while its padding grows, instead of
				// letting the list scroll.
				setSelection(0);
			} else if (mState != DONE) {
				setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL never starts a refresh, even in RELEASE_TO_REFRESH. A running refresh keeps
			// its header until onRefreshComplete().
			if (mState == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				startRefresh();
			} else if (mState != REFRESHING) {
				setState(DONE);
			}
			mStartY = -1;
			break;
		}
		// Events always go on to ListView, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}
}
