package com.welrarix.uc.shome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

import java.util.List;

/**
 * The grid on one page of the place pager: it gets the whole name list and its page number, and
 * shows the one name of that page.
 */
public class PageSlideSwitchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> mLists;
	private int mPage;

	public PageSlideSwitchAdapter(Context context, List<String> lists, int page) {
		this.inflater = LayoutInflater.from(context);
		this.mLists = lists;
		this.mPage = page;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(mPage);
	}

	@Override
	public long getItemId(int position) {
		return mPage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shome_page_slide_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.shome_page_slide_item_name);
		name.setText(mLists.get(mPage));
		return convertView;
	}
}
