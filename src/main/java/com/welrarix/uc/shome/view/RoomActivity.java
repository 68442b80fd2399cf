/*
 * Shows the rooms of one place and, depending on the 'type' extra, lets the user either pick one
 * room and return it, or add, rename and delete rooms. initData reads the place id, name, mode and
 * a preselected room name from the intent extras and requests the room list through SHomeApi.
 * Every server call reports back to onSuccess or onError with a method code: 24 lists, 25 creates,
 * 26 updates and 27 deletes. areaInfoList and areaNameList are kept index-parallel, and the list
 * adapter is rebuilt after each change. mHandler is handed to RoomAdapter and handles messages
 * whose data holds a row 'position', which the dialog listeners reuse later.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.RoomAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.boco.json.AreaStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;

/*
 * 类名：RoomActivity
 * 功能：房间信息界面（确认）
 */
public class RoomActivity extends BaseActivity implements ApiRequestListener {
	private Context context;// 上下文
	/**
	 * Any other value gives edit mode with the add button, including the empty string used when
	 * the extra is absent.
	 */
	private String type;// 界面模式（"detail" 为选择房间）
	private TextView txtPlaceName;// 住所名称
	private SHomeMyHeaderListView lvwRoom;// 房间列表
	private DialogShow dialog;
	private DialogShow dlgUpdate;
	private DialogShow dlgDelete;
	/**
	 * Both lists share indexes: entry i of areaNameList is the name of entry i of areaInfoList, so
	 * every add, set and remove must touch both.
	 */
	private List<AreaInfo> areaInfoList = new ArrayList<AreaInfo>();// 房间信息实体类
	private List<String> areaNameList = new ArrayList<String>();// 房间名称数组
	/**
	 * Row to preselect in choose mode: the last index whose name equals location. If no name
	 * matches, it keeps its previous value, which is 0 at first.
	 */
	private int position;
	/**
	 * Room picked in choose mode. Message 2 sets it and the 确认 button returns it; it stays null if
	 * no row was picked.
	 */
	private String roomId;
	private String roomName;
	private String location;
	/**
	 * Row chosen for deletion. Message 1 sets it, and both the delete confirmation and the
	 * method-27 success branch read it.
	 */
	private int delPosition;
	/**
	 * Row chosen for renaming. Message 0 sets it, and it is read when the rename is confirmed and
	 * again when the method-26 result arrives.
	 */
	private int mPosition;

	private String mAddName = "";
	private String mUpdateName = "";
	private String currentPlaceId;// 房间位置ID
	private String currentPlaceName;// 房间位置名称
	public RoomActivity() {
		context = this;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 0:
				mPosition = data.getInt("position");
				dlgUpdate = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics dmUpdate = getResources().getDisplayMetrics();
				dlgUpdate.setScreenWidth(dmUpdate.widthPixels);
				dlgUpdate.setTitle("修改房间名称");
				// Prefills the edit box with the current name, so the user edits it rather than
				// retyping it.
				dlgUpdate.setName(areaNameList.get(mPosition));
				dlgUpdate.setMode(DialogShow.TAG_MULTI_MODE);
				dlgUpdate.setContentMode(DialogShow.TXT_EDIT_MODE);
				ListenerPositiveUpdate listPosUpdate = new ListenerPositiveUpdate();
				ListenerNegativeUpdate listNagUpdate = new ListenerNegativeUpdate();
				dlgUpdate.setPositive(R.string.shome_dialog_send, listPosUpdate);
				dlgUpdate.setNegative(R.string.shome_dialog_cancel, listNagUpdate);
				dlgUpdate.show();
				break;
			case 1:
				delPosition = data.getInt("position");
				dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				dlgDelete.setScreenWidth(dm.widthPixels);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_delete_room);
				dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
				String message = getResources().getString(R.string.shome_dialog_delete_content);
				// The message is the resource text followed by the room name and 吗？; for a room
				// named 卧室 it ends in 卧室吗？.
				dlgDelete.setMessage(message + areaInfoList.get(delPosition).getName() + "吗？");
				ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
				ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
				dlgDelete.setPositive(R.string.shome_dialog_send, listPosDelete);
				dlgDelete.setNegative(R.string.shome_dialog_cancel, listNagDelete);
				dlgDelete.show();
				break;
			case 2:
				// This local position shadows the preselection field, so choosing a row leaves
				// that field unchanged.
				int position = data.getInt("position");
				roomId = areaInfoList.get(position).getId();
				roomName = areaInfoList.get(position).getName();
				break;
			}
		}
	};

	protected void initView() {
		setContentView(R.layout.shome_ui_room);
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
		lvwRoom = (SHomeMyHeaderListView) findViewById(R.id.shome_gateway_listview);
		lvwRoom.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return true;
			}
		});

		lvwRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// Pull-to-refresh repeats the initial list request; onSuccess for method 24 then ends the
		// refresh state.
		lvwRoom.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				SHomeApi.getAllAreaByPlaceId(context, RoomActivity.this, currentPlaceId);
			}
		});

		mModule.addActivity(this);
	}

	/**
	 * Nothing is loaded when the activity starts without extras. Missing type and location extras
	 * become empty strings, so the later equals calls on them work.
	 */
	protected void initData() {
		super.initData();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			type = bundle.getString("type") == null ? "" : bundle.getString("type");
			location = bundle.getString("location") == null ? "" : bundle.getString("location");
			txtPlaceName.setText(currentPlaceName);
			SHomeApi.getAllAreaByPlaceId(context, this, currentPlaceId);
		}
	}

	protected void initActionbar() {
		super.initActionbar();
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		TopBarUtil.createTopBar(context, 
				new View[]{findViewById(R.id.shome_title_left),layAdd, findViewById(R.id.shome_title_content)}, new int[] { 
				 View.VISIBLE, View.VISIBLE, View.VISIBLE }, "房间信息");
		TextView tv = (TextView) this.findViewById(R.id.shome_title_right_text);
		// Needs type already set by initData. In choose mode the button returns the picked room;
		// otherwise it opens a dialog for naming a new room.
		if (type.equals("detail")) {
			tv.setText("确认");
			layAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.putExtra("roomId", roomId);
					it.putExtra("roomName", roomName);
					// Result code 101 carries roomId and roomName back to the caller; both are
					// null if no row was chosen.
					setResult(101,it);
					finish();
				}
			});
		} else {
			tv.setText("添加");
			layAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					dialog = new DialogShow(context,R.style.SHome_DialogTheme);
					DisplayMetrics dm = getResources().getDisplayMetrics();
					dialog.setScreenWidth(dm.widthPixels);
					dialog.setTitle(R.string.shome_dialog_input_new_room);
					dialog.setMode(DialogShow.TAG_MULTI_MODE);
					dialog.setContentMode(DialogShow.TXT_EDIT_MODE);
					ListenerPositive listPos = new ListenerPositive();
					ListenerNegative listNag = new ListenerNegative();
					dialog.setPositive(R.string.shome_dialog_send, listPos);
					dialog.setNegative(R.string.shome_dialog_cancel, listNag);
					dialog.show();
				}
			});
		}
	}
    class ListenerPositive implements View.OnClickListener {
		@Override
		public void onClick(View v) {			
			// The typed name is stored before dismissing the dialog, because createArea reads it
			// from mAddName.
			mAddName = dialog.getName().toString();
			createArea();
			dialog.dismiss();
		}
	}
    class ListenerNegative implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
    
    class ListenerPositiveUpdate implements View.OnClickListener {
		@Override
		public void onClick(View v) {			
			mUpdateName = dlgUpdate.getName();
			String updateAreaId = areaInfoList.get(mPosition).getId();
			updateArea(updateAreaId, mUpdateName);
			dlgUpdate.dismiss();
		}
	}
    class ListenerNegativeUpdate implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgUpdate.dismiss();
		}
	} 						 
 
    class ListenerPositiveDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {			
			String areaId = areaInfoList.get(delPosition).getId();
			deleteArea(areaId);
			dlgDelete.dismiss();
		}
	}
    class ListenerNegativeDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgDelete.dismiss();
		}
	}
	
    /**
     * Sends a new AreaInfo that holds only the typed name and belongs to the current place; the
     * result arrives as method 25.
     */
    private void createArea() {
    	AreaInfo areaInfo = new AreaInfo();
    	areaInfo.setName(mAddName);
    	SHomeApi.createArea(context, this, areaInfo, currentPlaceId);
    }
    
    /**
     * The result arrives as method 27, and the lists change only once the server reports success.
     */
    private void deleteArea(String areaId) {
    	SHomeApi.deleteArea(context, this, areaId, currentPlaceId);
    }
    
    /**
     * Edits the AreaInfo held in areaInfoList at mPosition in place, so the local entry holds the
     * new name before the server replies. The id argument is that same entry's id.
     */
    private void updateArea(String id, String name) {
    	AreaInfo areaInfo = areaInfoList.get(mPosition);
    	areaInfo.setId(id);
    	areaInfo.setName(name);
    	SHomeApi.updateArea(context, this, areaInfo);
    }
    int i = 1;
	@Override
	public void onSuccess(int method, Object response) {
		switch (method) {
		case 24:// 获取住所下全部房间
			mHandler.sendEmptyMessage(24);
			lvwRoom.onRefreshComplete();
			AreaStatusInfo areaStatusInfo = (AreaStatusInfo) response;
			if (areaStatusInfo.getCode() == 1000) {
				areaInfoList.clear();
				areaNameList.clear();
				// The field now refers to the response's own list, replacing the one just cleared,
				// and areaNameList is rebuilt from it.
				areaInfoList = areaStatusInfo.getData();
				if (areaInfoList != null && areaInfoList.size() > 0) {
					String areaName;
					int i;
					for (i=0; i<areaInfoList.size(); i++) {
						areaName = areaInfoList.get(i).getName();
						areaNameList.add(areaName);
					}
					// Picks the last name equal to location. For example, names [客厅, 卧室, 客厅] with
					// location 客厅 give position 2.
					for (i=0;i<areaNameList.size();i++){
						if(location.equals(areaNameList.get(i))){
							position=i;
						}
					}
					// Choose mode passes position to highlight; edit mode passes -1 instead.
					if (type.equals("detail")) {
						lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.MODE_CHOOSE, position));
					}else{
						lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.MODE_EDIT, -1));
					}					
				} else {
					showShortToast("该住所无房间信息");
				}												
			} else {
				showShortToast(areaStatusInfo.getDes());
			}														
			break;
		case 25:// 新建房间
			AreaStatusInfo createAreaInfo = (AreaStatusInfo) response;
			if (createAreaInfo.getCode() == 1000) {
				List<AreaInfo> createAreaInfoList = createAreaInfo.getData();
				if (createAreaInfoList != null && createAreaInfoList.size() > 0) {
					String areaName;
					// New rooms are appended to the end of both lists, so the indexes stay
					// aligned.
					for (int i=0; i<createAreaInfoList.size(); i++) {
						areaName = createAreaInfoList.get(i).getName();
						areaNameList.add(areaName);
						areaInfoList.add(createAreaInfoList.get(i));
					}				
					lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.MODE_EDIT, -1));
				}							
			} else {
				showShortToast(createAreaInfo.getDes());
			}						
			break;
		case 26:// 修改房间
			AreaStatusInfo updateAreaInfo = (AreaStatusInfo) response;
			if (updateAreaInfo.getCode() == 1000) {
				List<AreaInfo> updateAreaInfoList = updateAreaInfo.getData();
				if (updateAreaInfoList != null && updateAreaInfoList.size() > 0) {
					String areaName;
					// Each returned entry overwrites the row at mPosition, so when several entries
					// come back the last one stays.
					for (int i=0; i<updateAreaInfoList.size(); i++) {
						areaName = updateAreaInfoList.get(i).getName();						
						areaNameList.set(mPosition, areaName);
						areaInfoList.set(mPosition, updateAreaInfoList.get(i));
					}				
					lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.MODE_EDIT, -1));
				}								
			} else {
				showShortToast(updateAreaInfo.getDes());
			}						
			break;
		case 27:// 删除房间
			StatusInfo status = (StatusInfo) response;
			if (status.getCode() == 1000) {
				showShortToast("删除成功");
				// Removes the same index from both lists to keep them parallel.
				areaNameList.remove(delPosition);
				areaInfoList.remove(delPosition);
				// 删到没有房间也要换适配器，否则列表与已清空的数据不一致
				lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.MODE_EDIT, -1));
				if (areaNameList.size() <= 0) {
					showShortToast("该住所无房间信息");
				}					
			} else {
				showShortToast(status.getDes());
			}	
			break;		
		}
	}
	

	@Override
	public void onError(int method, Object response) {
		int stateCode = Integer.valueOf(response.toString());

		switch (method) {
		case 24:
			mHandler.sendEmptyMessage(24);
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case 25:
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case 26:
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case 27:
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
	}
}
