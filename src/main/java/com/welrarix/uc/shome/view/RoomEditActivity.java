/*
 * Shows a fixed local list of four sensor names through a RoomEditAdapter under the title 客厅, with
 * nothing loaded from the server. The send button only shows a success toast, and the top bar
 * hides its right-hand item.
 */
package com.welrarix.uc.shome.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.adapter.RoomEditAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.TopBarUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomEditActivity extends BaseActivity {
	private Context context;//上下文
	private ListView listRoomEdit;//房间列表
	private ImageButton btnSend;//确认按钮
	private List<String> listName;
	
	public RoomEditActivity(){
		context = this;
	}
	
	protected void initView(){
		setContentView(R.layout.shome_ui_room_edit);
		listRoomEdit = (ListView) findViewById(R.id.shome_room_edit_list);
		listRoomEdit.setAdapter(new RoomEditAdapter(context, getData()));
				
		btnSend = (ImageButton) findViewById(R.id.shome_room_edit_send_btn);
		btnSend.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showShortToast(R.string.shome_room_edit_success);
			}
		});
				
		mModule.addActivity(this);
	}
	
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil.createTopBar(context, new View[] {findViewById(R.id.shome_title_left), findViewById(R.id.shome_title_right), findViewById(R.id.shome_title_content) }, new int[] {  View.VISIBLE, View.INVISIBLE, View.VISIBLE },
				"客厅");
	}
	
	/**
	 * Builds a new list on each call and also keeps it in listName; each name appears twice.
	 */
	private List<String> getData() {
		listName = new ArrayList<String>();
		listName.add("温度传感器");
		listName.add("温度传感器");		
		listName.add("门窗传感器");
		listName.add("门窗传感器");
		return listName;
	}
}
