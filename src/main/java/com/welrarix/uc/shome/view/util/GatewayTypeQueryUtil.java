/*
 * Groups a list of SensorInfo objects for a two-level list. getListGroup collects the distinct
 * type, room or gateway names for the chosen GROUP_* mode. getListChild then builds, for each of
 * those names, a list of string maps describing every matching sensor. Both methods append to
 * instance lists that persist across calls, so getListGroup must run first with the same sensor
 * list and mode. Each child map combines sensor fields with two lookups: the stored
 * message-blocking state from the local database through warningState, and whether the sensor id
 * appears in the session's id string for the place.
 */
package com.welrarix.uc.shome.view.util;

import android.content.Context;

import com.welrarix.uc.shome.Session;
import com.elterix.home.app.SensorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GatewayTypeQueryUtil {

    /**
     * 按照类型分组
     */
    public static final int GROUP_TYPE = 0;
    /**
     * 按照房间分组
     */
    public static final int GROUP_ROOM = 1;
    /**
     * 按照网关分组
     */
    public static final int GROUP_GATEWAY = 2;
	/**
	 * Distinct group names in first-seen order; the list is never cleared, so a second
	 * getListGroup call appends to the first call's results.
	 */
	private ArrayList<String> listGroup = new ArrayList<String>();
	/**
	 * Holds one inner list per group name that had matching sensors, in the same order as
	 * listGroup.
	 */
	private ArrayList<ArrayList<Map<String, String>>> listChild = new ArrayList<ArrayList<Map<String, String>>>();
	/**
	 * Scratch list rebuilt for each group inside getListChild; after the loop it refers to the
	 * last group's list.
	 */
	private ArrayList<Map<String, String>> listChildSensor = null;
	private Session mSession;
	private Context mContext;

	public GatewayTypeQueryUtil() {
	}

	public GatewayTypeQueryUtil(Context context, Session session) {
		this.mContext = context;
		this.mSession = session;
	}
	
	/**
	 * Adopts the caller's lists, so both getters append into and return those same objects.
	 */
	public GatewayTypeQueryUtil(ArrayList<String> listGroup, ArrayList<ArrayList<Map<String, String>>> listChild, ArrayList<Map<String, String>> listChildSensor, Session session){
		this.listGroup = listGroup;
		this.listChild = listChild;
		this.listChildSensor = listChildSensor;
		this.mSession = session;
	}

	/**
	 * Walks the sensors once and adds each non-null name for the chosen mode unless it is already
	 * present, so names [A, B, A] in type mode give [A, B]; an unknown type adds nothing and
	 * returns the list as it was.
	 */
	public ArrayList<String> getListGroup(ArrayList<SensorInfo> listSensor,
			int type) {
		
		for (SensorInfo sensorInfo : listSensor) {
			switch (type) {
			// 设备类型分组
			case GROUP_TYPE:
				if (sensorInfo.getTypename() != null
						&& !listGroup.contains(sensorInfo.getTypename())) {
					listGroup.add(sensorInfo.getTypename());
				}
				break;
			// 房间分组
			case GROUP_ROOM:
				if (sensorInfo.getAreaname() != null
						&& !listGroup.contains(sensorInfo.getAreaname())) {
					listGroup.add(sensorInfo.getAreaname());
				}
				break;
			// 网关分组
			case GROUP_GATEWAY:
				if (sensorInfo.getGatewayname() != null
						&& !listGroup.contains(sensorInfo.getGatewayname())) {
					listGroup.add(sensorInfo.getGatewayname());
				}
				break;
			default:
				break;
			}
		}
		
		return listGroup;
	}

	/**
	 * For each group name, scans every sensor and copies those whose name for the chosen mode
	 * equals the group name into a new map. When listGroup came from getListGroup with the same
	 * list and mode, each group has a match, so listChild stays index-aligned with listGroup.
	 */
	public ArrayList<ArrayList<Map<String, String>>> getListChild(ArrayList<SensorInfo> listSensor, int type, String placeId) {
		
		// Maps place ids to a string of sensor ids; the entry for placeId decides show_state
		// below.
		Map<String, String> sensorIdsMap = mSession.getSensorIdsMap();
		
		// With no groups, nothing is built and listChild is returned as it stands.
		if (listGroup != null && listGroup.size() > 0) {
			String strSensorIds = sensorIdsMap.get(placeId);
			// A place with no entry is handled as an empty id string, so indexOf below has a
			// string to search.
			if (strSensorIds == null) {
				strSensorIds = "";
			}
			for (int i = 0; i < listGroup.size(); i++) {
				// A fresh list per group keeps maps from one group out of the next.
				listChildSensor = new ArrayList<Map<String, String>>();
				for (int j = 0; j < listSensor.size(); j++) {
					switch (type) {
					// 设备类型分组
					case GROUP_TYPE:
						if (listGroup.get(i).equals(
								listSensor.get(j).getTypename())) {
							Map<String, String> map = new HashMap<String, String>();

							// Null text fields are stored as empty strings.
							map.put(
									"content",
									listSensor.get(j).getAlias() == null ? ""
											: listSensor.get(j).getAlias());
							
							String sensorId = listSensor.get(j).getId();
							// One database lookup runs per matched sensor.
							map.put("warning_state", warningState(mContext, sensorId));
							
							// show_state is "1" when the sensor id occurs anywhere within the
							// stored id string for this place, otherwise "0".
							if (strSensorIds.indexOf(sensorId) == -1) {
								map.put("show_state", "0");
							} else {
								map.put("show_state", "1");
							}
							
							map.put("sensor_id", sensorId);
							map.put("place_id", placeId);
							map.put(
									"state_txt",
									listSensor.get(j).getValue() == null ? ""
											: listSensor.get(j).getValue());
							map.put(
									"type_name",
									listSensor.get(j).getTypename() == null ? ""
											: listSensor.get(j).getTypename());
							map.put(
									"area_name",
									listSensor.get(j).getAreaname() == null ? ""
											: listSensor.get(j).getAreaname());
							map.put(
									"gateway_name",
									listSensor.get(j).getGatewayname() == null ? ""
											: listSensor.get(j).getGatewayname());
							map.put(
									"gatewayId",
									listSensor.get(j).getGatewayid() == null ? ""
											: listSensor.get(j).getGatewayid());
							map.put("pic_url", listSensor.get(j).getIcon() == null ? ""
									: listSensor.get(j).getIcon());
							map.put(
									"bg_color",
									listSensor.get(j).getColor() == null ? ""
											: listSensor.get(j).getColor());
							map.put(
									"html_value",
									listSensor.get(j).getHtmlValue() == null ? ""
											: listSensor.get(j).getHtmlValue());
							map.put(
									"serialno",
									listSensor.get(j).getSerialno() == null ? ""
											: listSensor.get(j).getSerialno());
							// Unlike the text fields, battery and status fall back to "0" when
							// missing; status is converted with toString because it is not held as
							// a String.
							map.put(
									"battery",
									listSensor.get(j).getBattery() == null ? "0"
											: listSensor.get(j).getBattery());
							map.put("status", listSensor.get(j).getStatus() == null ? "0"
								     : listSensor.get(j).getStatus().toString());

							listChildSensor.add(map);
						}
						break;
					// Builds the same map as the type branch; only the compared field differs,
					// here the room name.
					case GROUP_ROOM:
						if (listGroup.get(i).equals(
								listSensor.get(j).getAreaname())) {
							Map<String, String> map = new HashMap<String, String>();

							map.put(
									"content",
									listSensor.get(j).getAlias() == null ? ""
											: listSensor.get(j).getAlias());
							
							String sensorId = listSensor.get(j).getId();
							map.put("warning_state", warningState(mContext, sensorId));
							
							if (strSensorIds.indexOf(sensorId) == -1) {
								map.put("show_state", "0");
							} else {
								map.put("show_state", "1");
							}
							
							map.put("sensor_id", sensorId);
							map.put("place_id", placeId);
							map.put(
									"state_txt",
									listSensor.get(j).getValue() == null ? ""
											: listSensor.get(j).getValue());
							map.put(
									"type_name",
									listSensor.get(j).getTypename() == null ? ""
											: listSensor.get(j).getTypename());
							map.put(
									"area_name",
									listSensor.get(j).getAreaname() == null ? ""
											: listSensor.get(j).getAreaname());
							map.put(
									"gateway_name",
									listSensor.get(j).getGatewayname() == null ? ""
											: listSensor.get(j).getGatewayname());
							map.put(
									"gatewayId",
									listSensor.get(j).getGatewayid() == null ? ""
											: listSensor.get(j).getGatewayid());
							map.put("pic_url", listSensor.get(j).getIcon() == null ? ""
									: listSensor.get(j).getIcon());
							map.put(
									"bg_color",
									listSensor.get(j).getColor() == null ? ""
											: listSensor.get(j).getColor());
							map.put(
									"html_value",
									listSensor.get(j).getHtmlValue() == null ? ""
											: listSensor.get(j).getHtmlValue());
							map.put(
									"serialno",
									listSensor.get(j).getSerialno() == null ? ""
											: listSensor.get(j).getSerialno());
							map.put(
									"battery",
									listSensor.get(j).getBattery() == null ? "0"
											: listSensor.get(j).getBattery());
							map.put("status", listSensor.get(j).getStatus() == null ? "0"
								     : listSensor.get(j).getStatus().toString());

							listChildSensor.add(map);
						}
						break;
					// Builds the same map again, matched on gateway name; a change to the map keys
					// must be made in all three branches.
					case GROUP_GATEWAY:
						if (listGroup.get(i).equals(
								listSensor.get(j).getGatewayname())) {
							Map<String, String> map = new HashMap<String, String>();

							map.put(
									"content",
									listSensor.get(j).getAlias() == null ? ""
											: listSensor.get(j).getAlias());
							
							String sensorId = listSensor.get(j).getId();
							map.put("warning_state", warningState(mContext, sensorId));
							
							if (strSensorIds.indexOf(sensorId) == -1) {
								map.put("show_state", "0");
							} else {
								map.put("show_state", "1");
							}
							
							map.put("sensor_id", sensorId);
							map.put("place_id", placeId);
							map.put(
									"state_txt",
									listSensor.get(j).getValue() == null ? ""
											: listSensor.get(j).getValue());
							map.put(
									"type_name",
									listSensor.get(j).getTypename() == null ? ""
											: listSensor.get(j).getTypename());
							map.put(
									"area_name",
									listSensor.get(j).getAreaname() == null ? ""
											: listSensor.get(j).getAreaname());
							map.put(
									"gateway_name",
									listSensor.get(j).getGatewayname() == null ? ""
											: listSensor.get(j).getGatewayname());
							map.put(
									"gatewayId",
									listSensor.get(j).getGatewayid() == null ? ""
											: listSensor.get(j).getGatewayid());
							map.put("pic_url", listSensor.get(j).getIcon() == null ? ""
									: listSensor.get(j).getIcon());
							map.put(
									"bg_color",
									listSensor.get(j).getColor() == null ? ""
											: listSensor.get(j).getColor());
							map.put(
									"html_value",
									listSensor.get(j).getHtmlValue() == null ? ""
											: listSensor.get(j).getHtmlValue());
							map.put(
									"serialno",
									listSensor.get(j).getSerialno() == null ? ""
											: listSensor.get(j).getSerialno());
							map.put(
									"battery",
									listSensor.get(j).getBattery() == null ? "0"
											: listSensor.get(j).getBattery());
							map.put("status", listSensor.get(j).getStatus() == null ? "0"
								     : listSensor.get(j).getStatus().toString());

							listChildSensor.add(map);
						}
						break;
					default:
						break;
					}
				}
				// Groups without matches get no entry, which would shift child indexes against
				// listGroup.
				if (listChildSensor != null && listChildSensor.size() > 0) {
					listChild.add(listChildSensor);
				}
			}
		}
		
		return listChild;
	}

	/**
	 * 告警开关显示推送所依据的状态（UDPClient同样判断）：本地保存的报警消息屏蔽状态，空或"1"为开（"1"），
	 * 其他为关（"0"）。每个列表页都用它。
	 */
	public static String warningState(Context context, String sensorId) {
		String msgstatus = DBManager.getInstancet(context).selectsenserId(sensorId).getMsgstatus();
		// Comparing from the literal side means a null status returns "0" instead of throwing; any
		// value other than empty or "1", such as "2", also gives "0".
		return "".equals(msgstatus) || "1".equals(msgstatus) ? "1" : "0";
	}
}
