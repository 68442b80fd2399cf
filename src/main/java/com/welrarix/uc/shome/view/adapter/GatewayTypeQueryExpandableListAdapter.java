/*
 * Backs an expandable list of sensors under group headings, where each child is a string map for
 * one sensor and its place. buttomState picks the row mode: 1 shows a text status, 2 shows a
 * switch for the alarm flag warning_state, and any other value shows a switch for show_state.
 * Flipping a switch updates the child map and the comma-separated sensor id lists that the Session
 * keeps per place id. In mode 2 it also updates a local database record. type controls whether
 * child titles carry the area name.
 */
package com.welrarix.uc.shome.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.img.ImageLoader;
import com.welrarix.uc.shome.view.util.DBManager;
import com.welrarix.uc.shome.view.util.SwitchButton;
import com.elterix.home.app.DBInfo;

import java.util.ArrayList;
import java.util.Map;

public  class GatewayTypeQueryExpandableListAdapter extends BaseExpandableListAdapter {
	private  Context context;  
    private LayoutInflater inflater;  
    private ArrayList<String> groups; // 组列表   
    private ArrayList<ArrayList<Map<String, String>>> childs; // 子列表，应该和组列表数目对应 
  
    private ImageLoader imageLoader;
    /**
     * Read on every child bind and again by each switch listener when it fires, so changeData
     * changes both how rows render and which fields a toggle writes.
     */
    private int buttomState = 0;
    private Session session;
    /**
     * Shared by all listeners. Each toggle overwrites it with its own child position before
     * reading, so it carries no value from one toggle to the next.
     */
    private int index;
    private String type;
	  
	   public GatewayTypeQueryExpandableListAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<Map<String, String>>> childs,int buttomState,Session session,String type){  
           this.context = context;
	         this.groups = groups;  
	         this.childs = childs;  
	         this.session = session;
	         
	         this.buttomState = buttomState; 
	         this.type = type;
	         // The context is also cast to Activity in getChildView, so it must be an Activity.
	         imageLoader = new ImageLoader(context);
	         inflater = LayoutInflater.from(context); 
	    }  
	//更改buttomState
  public void changeData(int _buttomState , int _switchBtnState,String _placeId){
	 	   // Only the first argument is used; the switch state and place id are ignored. The
	 	   // refresh redraws the children in the new mode.
	 	   this.buttomState = _buttomState;
	 	   this.notifyDataSetChanged();
    }

  @Override
  public int getGroupCount() {
      return groups.size();
  }
  
  @Override
  public int getChildrenCount(int groupPosition) {
      return childs.get(groupPosition).size();
  }

  @Override
  public Object getGroup(int groupPosition) {
      return groups.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
      return childs.get(groupPosition).get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
      return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
  }

  @Override
  public boolean hasStableIds() {
      return true;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      // A new group header is inflated on every call, and convertView is not used.
      View view = null;
      GroupViewHolder viewHolder;  
      if (view != null) {  
          viewHolder = (GroupViewHolder) view.getTag();  
      } else {  
          viewHolder = new GroupViewHolder();
          view = inflater.inflate(  
                  R.layout.shome_gate_expandable_listview_group, null);  
          viewHolder.groupName = (TextView) view.findViewById(R.id.shome_gate_group_name);
          view.setTag(viewHolder);  
      }  
      if(groups.size()>0){
      	viewHolder.groupName.setText(groups.get(groupPosition));
      }
      return view;  
  }
  
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		ChildViewHolder viewHolder;  
	       if (view != null) {  
	           viewHolder = (ChildViewHolder) view.getTag();  
	       } else {  
	           viewHolder = new ChildViewHolder();
	           view = inflater.inflate(  
	                  R.layout.shome_gate_listview_item, null);  
	            viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.linear_ico_gateway_type);
	            viewHolder.imageView = (ImageView) view.findViewById(R.id.image_ico_gateway_type);
	            viewHolder.icon = (ImageView) view.findViewById(R.id.shome_gate_list_item_ico);
	           viewHolder.childName = (TextView) view.findViewById(R.id.shome_gate_list_item_content);
	           viewHolder.state = (TextView) view.findViewById(R.id.shome_gate_list_item_state_txt);
	           viewHolder.mBtnState = (SwitchButton) view.findViewById(R.id.shome_gate_list_item_state);

	           view.setTag(viewHolder);  
	       }  
	        // Copied into a final local so the anonymous listener can capture it.
	        final int p = childPosition;
	       // The check counts groups, not this group's children; getChild still needs a valid
	       // childPosition.
	       if(this.childs.size()>0){
	    	final   Map<String, String> map = (Map<String, String>) getChild(groupPosition , childPosition);
			String sensorName = "";
			String roomName = "";
			String bg_color = map.get("bg_color");

			
			String strurl = map.get("pic_url");
			// pic_url must be present. An empty value shows the default icon; otherwise the path
			// is appended to a fixed server base and passed to ImageLoader with the target view.
			if (strurl.equals("")) {
				viewHolder.imageView
						.setImageResource(R.drawable.shome_defult_ico);
			} else {
				String image_url = "http://app-server.example:80" + strurl;
				imageLoader.DisplayImage(image_url, (Activity) context,
						viewHolder.imageView);
			}
			
			sensorName = map.get("content");
			roomName = map.get("area_name");
			// Outside room mode a non-empty area name is joined to the sensor name, so area
			// Kitchen and content Smoke give Kitchen-Smoke. In room mode only the sensor name
			// shows.
			if(!type .equals("room")){
				if(roomName!=null && !roomName.equals("")){
					viewHolder.childName.setText(roomName+"-"+sensorName);
				}else{
					viewHolder.childName.setText(sensorName);
				}
			}else{
				viewHolder.childName.setText(sensorName);
			}
			
			viewHolder.state.setText(map.get("html_value"));
			
			// Mode 1 hides the switch and shows html_value. Other modes hide the text and set the
			// switch from warning_state in mode 2 or show_state otherwise, where only the exact
			// value "1" counts as on.
			if(buttomState == 1){
				viewHolder.mBtnState.setVisibility(View.GONE);
			}else{
				viewHolder.state.setVisibility(View.GONE);	
				if(buttomState == 2){
					if(map.get("warning_state").equals("1")){
						viewHolder.mBtnState.setChecked(true);
					}else{
						viewHolder.mBtnState.setChecked(false);
					}
					
				}else{
					if(map.get("show_state").equals("1")){
						viewHolder.mBtnState.setChecked(true);
					}else{
						viewHolder.mBtnState.setChecked(false);
					}
					
				}
				
			}
	       }
	       
	       // Attached even when no child was bound. At toggle time it reads childs again rather
	       // than map, so it sees edits made since binding.
	       viewHolder.mBtnState.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {
	    	    // 开关监听
	    	    @Override
	    	    public void onSwitchChange(SwitchButton switchView,
	    	     boolean isChecked) {
	    	   
	    	    Log.d("switchButton", isChecked ? "开":"关");
	    	    index = p ;
	    	    String sensorId = childs.get(groupPosition).get(index).get("sensor_id");
	    	    String placeId = childs.get(groupPosition).get(index).get("place_id");
	    	    // Both maps come from the Session and are written back after editing; the
	    	    // looked-up string is null when the place has no entry.
	    	    Map<String,String> sensorIdsMap = session.getSensorIdsMap();
	    	    Map<String,String> isstartsMap = session.getIsstartsMap();

	    	    String sensorIds = sensorIdsMap.get(placeId);
	    	    String isstarts = isstartsMap.get(placeId);
	    	    // In mode 2 the sensor's database row is updated on every toggle, separately from
	    	    // the Session lists.
	    	    if (buttomState == 2) {
	    	     // 报警消息屏蔽状态存本地，推送时据此决定是否提示
	    	     DBInfo dbInfo = new DBInfo();
	    	     dbInfo.setSenserId(sensorId);
	    	     dbInfo.setMsgstatus(isChecked ? "1" : "0");
	    	     DBManager.getInstancet(context).updatesenser(dbInfo);
	    	    }

	    	    // 判断 选中 还是未选
	    	    if (isChecked) {
	    	     if (buttomState == 2) {
	    	      // 告警是开
	    	    	 childs.get(groupPosition).get(index).put("warning_state", "1");
    	    	  
	    	    	 // The sensor id is appended after a comma, so "s1" becomes "s1,s2"; an id
	    	    	 // that is already present is appended again.
	    	    	 isstarts += ",";
    	    		 isstarts += sensorId;
	    	    	 isstartsMap.put(placeId, isstarts);
	    	    	 session.setIsstartsMap(isstartsMap);

	    	     } else {
	    	      

	    	      childs.get(groupPosition).get(index).put("show_state", "1");
	    	    	  sensorIds += ",";
	    	    	  sensorIds += sensorId;
	    	    	  sensorIdsMap.put(placeId, sensorIds);
	    	    	  session.setSensorIdsMap(sensorIdsMap);

	    	     }

	    	    } else {

	    	     if (buttomState == 2) {
	    	      // 告警是关
	    	     childs.get(groupPosition).get(index).put("warning_state", "0");
	    	    	
	    	    	
	    	    	
	    	    	 // Rebuilds the list without this sensor. For example, "s1,s2,s3" with s3
	    	    	 // removed builds "s1,s2," and the trailing comma is then cut, giving "s1,s2".
	    	    	 String[] split = isstarts.split(",");
   			 
   			 		StringBuffer str = new StringBuffer("");
   			 		for(int i = 0;i<split.length;i++){
   			 			if(!sensorId.equals(split[i])){
   			 				if(i == split.length-1){
   			 					str.append(split[i]);
   			 				}else{
   			 					str.append(split[i]).append(",");
   			 				}
   			 				
   			 			}
   			 		}
   			 		String strs = str.toString();
   			 		// Only a trailing comma is trimmed; an empty result is stored as an empty
   			 		// string.
   			 		if (strs.length()>0){
   			 			String substring = strs.substring(strs.length()-1, strs.length());
   			 			if(",".equals(substring)){
   			 				strs = strs.substring(0, strs.length()-1);
   			 			}
   			 		}
   			 		
   			 		isstartsMap.put(placeId, strs);
	    		 	session.setIsstartsMap(isstartsMap);

	    	     } else {

	    	      childs.get(groupPosition).get(index).put("show_state", "0");
	    	      
	    	    	 // The same removal for the display list. Every kept id gets a comma and the
	    	    	 // trim below drops the last one, so "s1,s2" with s1 removed gives "s2," and
	    	    	 // then "s2".
	    	    	 String[] split = sensorIds.split(",");
	    	    	 
	    	    	 StringBuffer str = new StringBuffer("");
	    	    	 for(int i = 0;i<split.length;i++){
	    	    		 if(!sensorId.equals(split[i])){
	    	    			 if(i == split.length){
	    	    				 str.append(split[i]);
	    	    			 }else{
	    	    				 str.append(split[i]).append(",");
	    	    			 }
	    	    			
	    	    		 }
	    	    	 }
	    	    	 String strs = str.toString();
	    	    	 if (strs.length()>0){
	    	    		 String substring = strs.substring(strs.length()-1, strs.length());
	    	    		 if(",".equals(substring)){
	    	    			 strs = strs.substring(0, strs.length()-1);
	    	    		 }
	    	    	 }
	    	    	  
	    	    	 sensorIdsMap.put(placeId, strs);
	    	    	 // Writing the map back keeps the Session's copy in step, even when the getter
	    	    	 // returned the same map.
	    	    	 session.setSensorIdsMap(sensorIdsMap);

	    	    }
	    	    }

	    	   }
	    	  });
	       
		return view;
	}
  
  class ChildViewHolder {  
	  LinearLayout linearLayout;
	    ImageView imageView ;
       ImageView icon;
       TextView childName;  
       TextView state;  
       SwitchButton mBtnState;
  }  
  class GroupViewHolder {  
       TextView groupName;  
  }


}
