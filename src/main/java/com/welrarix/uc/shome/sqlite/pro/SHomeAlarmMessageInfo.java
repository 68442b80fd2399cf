package com.welrarix.uc.shome.sqlite.pro;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;
import com.elterix.home.app.AlarmMessageInfo;

/**
 * One cached alarm message of a user, read back page by page (CacheManager.findAlarm).
 */
@Table(name = "SHOME_ALARM_MESSAGE")
public class SHomeAlarmMessageInfo {

	@Id
	@Column(name = "_id")
	private int id;

	@Column(name = "USER_ID", type = "varchar", length = 30)
	private String userId;

	@Column(name = "ALARM_ID", type = "varchar", length = 30)
	private String alarmId;

	@Column(name = "ALARM_MESSAGE", type = "varchar", length = 200)
	private String message;

	@Column(name = "ALARM_TIME", type = "varchar", length = 30)
	private String time;

	public SHomeAlarmMessageInfo() {
	}

	/**
	 * Builds a row for userId from an alarm pushed by the server; _id stays 0.
	 */
	public SHomeAlarmMessageInfo(String userId, AlarmMessageInfo info) {
		this.userId = userId;
		this.alarmId = info.getId();
		this.message = info.getMessage();
		this.time = info.getTime();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}

}
