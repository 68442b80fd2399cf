/*
 * Plain bean for one push packet, read and written through its property accessors; every field is
 * an object type, so a property missing from the JSON stays null.
 */
package com.welrarix.uc.shome.UDPClient;

import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.app.SensorDataInfo;
import com.elterix.home.app.UserInfo;

/**
 * UDP推送报文：登录时发送systemCode、sessionId、userinfo；
 * 收到的报文带event（1001要求重新登录）、报警消息或传感器数据。由fastjson按属性读写。
 */
public class UDPData {

	/**
	 * Boxed, so a packet without an event leaves it null rather than 0.
	 */
	private Integer event;
	private String systemCode;
	private String sessionId;
	/**
	 * The JSON keys follow the accessor names, so userinfo and sensorinfo stay lower-case there.
	 */
	private UserInfo userinfo;
	private AlarmMessageInfo alarmMessageInfo;
	private SensorDataInfo sensorinfo;

	public Integer getEvent() {
		return event;
	}

	public void setEvent(Integer event) {
		this.event = event;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public AlarmMessageInfo getAlarmMessageInfo() {
		return alarmMessageInfo;
	}

	public void setAlarmMessageInfo(AlarmMessageInfo alarmMessageInfo) {
		this.alarmMessageInfo = alarmMessageInfo;
	}

	public SensorDataInfo getSensorinfo() {
		return sensorinfo;
	}

	public void setSensorinfo(SensorDataInfo sensorinfo) {
		this.sensorinfo = sensorinfo;
	}
}
