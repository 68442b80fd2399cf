/*
 * Holds a user id, two type strings, a boolean flag, a map key and an untyped list as a plain
 * mutable bean; each getter and setter reads or assigns its field with no checks, so fields stay
 * null or false until set.
 */
package com.welrarix.uc.shome.cache;

import java.util.List;

/**
 * 
 * 类功能描述：用于保存缓冲数据
 * 
 */
public class CacheData {

	private String userId;

	private String type;

	private boolean queryType;

	private String sensorType;

	private String mapKey;

	/**
	 * Raw List, so elements are unchecked and callers must cast them when reading.
	 */
	private List list;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isQueryType() {
		return queryType;
	}

	public void setQueryType(boolean queryType) {
		this.queryType = queryType;
	}

	public String getSensorType() {
		return sensorType;
	}

	public void setSensorType(String sensorType) {
		this.sensorType = sensorType;
	}

	public String getMapKey() {
		return mapKey;
	}

	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		// Stores the caller's reference, not a copy, so later changes to that list show through
		// getList.
		this.list = list;
	}
}
