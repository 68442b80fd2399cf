/*
 * Extends the pull-to-refresh header list with a footer row that starts a "load more", either by
 * itself when the last row comes into view or when the footer is tapped. Refresh and load-more
 * share one listener type. Its boolean result decides whether the list ends the busy state at once
 * or waits for doneRefresh() or doneMore(). mLoadingMore keeps load-more requests from
 * overlapping, and no load-more starts while a pull refresh is running.
 */
package com.welrarix.uc.shome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 分页ListView：下拉刷新(沿用 SHomeMyHeaderListView 的头部)，底部加载更多。
 * doMoreWhenBottom 为 true 时滑到底部自动加载，否则点击底部"加载更多"。
 * 回调返回 true 表示已处理完，列表立即结束加载状态；返回 false 则等调用
 * doneRefresh() / doneMore()。
 */
public class SHomeDynamicListView extends SHomeMyHeaderListView {

	public interface DynamicListViewListener {
		/** isRefresh: true 下拉刷新，false 加载更多 */
		boolean onRefreshOrMore(SHomeDynamicListView dynamicListView, boolean isRefresh);
	}

	private TextView mFooter;
	private boolean mDoMoreWhenBottom = true;
	private boolean mLoadingMore;
	private DynamicListViewListener mMoreListener;

	public SHomeDynamicListView(Context context) {
		super(context);
		init(context);
	}

	public SHomeDynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SHomeDynamicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setText("点击加载更多");
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMore();
			}
		});
		// The superclass constructor has already added the header, so the footer goes after the
		// data rows. It is added as not selectable.
		addFooterView(mFooter, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// onScroll fires on every scroll frame, so startMore is called again and again at
				// the bottom and relies on mLoadingMore to ignore repeats. totalItemCount counts
				// the header and footer, so "> 2" needs at least one data row: one data row gives
				// 3 and passes.
				if (mDoMoreWhenBottom && totalItemCount > 2
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					startMore();
				}
			}
		});
	}

	public void setDoMoreWhenBottom(boolean doMoreWhenBottom) {
		mDoMoreWhenBottom = doMoreWhenBottom;
	}

	public void setOnRefreshListener(final DynamicListViewListener listener) {
		setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A true result means the data is already in place, so the header collapses at
				// once. A false result leaves it showing "正在刷新..." until doneRefresh() is called.
				if (listener.onRefreshOrMore(SHomeDynamicListView.this, true)) {
					doneRefresh();
				}
			}
		});
	}

	public void setOnMoreListener(DynamicListViewListener listener) {
		// Until a listener is set, startMore returns early and the footer text never changes.
		mMoreListener = listener;
	}

	public void doneRefresh() {
		onRefreshComplete();
	}

	public void doneMore() {
		// Clearing the guard lets the next bottom scroll or tap start again. After a false
		// callback result the footer stays "loading" until this runs.
		mLoadingMore = false;
		mFooter.setText("点击加载更多");
	}

	private void startMore() {
		if (mLoadingMore || mMoreListener == null || isRefreshing()) {
			return;
		}
		// The flag is set before the callback runs, so any startMore reached while the callback is
		// running returns early.
		mLoadingMore = true;
		mFooter.setText("正在加载...");
		if (mMoreListener.onRefreshOrMore(this, false)) {
			doneMore();
		}
	}
}
