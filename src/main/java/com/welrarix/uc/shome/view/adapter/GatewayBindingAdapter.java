/*
 * Shows the sensors bound to a gateway as rows with a name, a percentage label and a progress bar,
 * built from string maps with name and num keys. mVisibleMode decides whether each row's remove
 * icon is shown. Tapping that icon deletes the entry from the backing list directly and redraws.
 */
package com.welrarix.uc.shome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

import java.util.List;
import java.util.Map;

public class GatewayBindingAdapter extends BaseAdapter{

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	private Context context;
	public static final int VISIBLE_MODE = 1;
	public static final int INVISIBLE_MODE = 0;
	/**
	 * Public and mutable; a change shows in rows drawn after the next refresh.
	 */
	public int mVisibleMode = INVISIBLE_MODE;
	public GatewayBindingAdapter(Context context,List<Map<String, String>> list,int visibleMode)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.mVisibleMode = visibleMode;
		this.reLoad(list);
	}
	/**
	 * Unlike GatewayAdapter's reLoad, this only swaps the reference, so callers must call
	 * notifyDataSetChanged themselves to update the view.
	 */
	public void reLoad(List<Map<String, String>> lists)
	{
		this.list = lists;
	}
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int index) {
		return this.list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// A new row is inflated on every call, and convertView is not consulted.
		View view = null;
		ViewHolder viewHolder;
		if (view != null)
		{
			viewHolder = (ViewHolder) view.getTag();
		}else{
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.shome_gate_bind_list_item, null);
			viewHolder.mIcon = (ImageView) view.findViewById(R.id.shome_gateway_binding_item_icon);
			viewHolder.mTvName = (TextView) view.findViewById(R.id.shome_gateway_binding_item_title);
			viewHolder.mTvNum = (TextView) view.findViewById(R.id.shome_gateway_binding_item_num);
			viewHolder.mProNum = (ProgressBar) view.findViewById(R.id.shome_gateway_binding_item_progress);
			viewHolder.mImRemove = (ImageView) view.findViewById(R.id.shome_gateway_binding_item_remove);
			view.setTag(viewHolder);
		}
		
		if (this.list.get(position) != null)
		{
			if (mVisibleMode == VISIBLE_MODE)
			{
				viewHolder.mImRemove.setVisibility(View.VISIBLE);
			}else
			{
				// INVISIBLE rather than GONE keeps the icon's space in the layout in both modes.
				viewHolder.mImRemove.setVisibility(View.INVISIBLE);
			}
			viewHolder.mTvName.setText(list.get(position).get("name"));
			// num must be a whole-number string. For example, "40" shows 40% and sets progress 40,
			// while "40.5" or a missing key makes parseInt throw.
			viewHolder.mTvNum.setText(list.get(position).get("num")+"%");
			viewHolder.mProNum.setProgress(Integer.parseInt(list.get(position).get("num")));


			viewHolder.mImRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Removes by the position captured at bind time. This changes the caller's
					// list, since reLoad stored the same reference, and the refresh then renumbers
					// the rows that remain.
					list.remove(position);
					notifyDataSetChanged(); 
				}
			});


		}

		return view;
	}

	public class ViewHolder{
		ImageView mIcon;
		TextView mTvName;
		TextView mTvNum;
		ProgressBar mProNum;
		ImageView mImRemove;
	}


}
