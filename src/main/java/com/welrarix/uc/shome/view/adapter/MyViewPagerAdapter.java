package com.welrarix.uc.shome.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * One page per place: each page is one of the given grid views, added to the pager when shown and
 * removed when it leaves.
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<GridView> mLists;

	public MyViewPagerAdapter(Context context, List<GridView> lists) {
		this.context = context;
		this.mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mLists.get(position));
		return mLists.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
