/*
 * Annotated row bean for a cached room. Each column maps one-to-one onto a field: the user, place
 * and room ids plus the room name, all varchar(30).
 */
package com.welrarix.uc.shome.sqlite.pro;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;

/**
 * One row of SHOME_ROOM; a room belongs to a place of a user.
 */
@Table(name = "SHOME_ROOM")
public class SHomeRoom {

	/**
	 * No accessor is declared for the _id key; code using this bean reads and writes only the
	 * string columns.
	 */
	@Id
	@Column(name = "_id")
	private int id;

	@Column(name = "USER_ID", type = "varchar", length = 30)
	private String userId;

	@Column(name = "PLACE_ID", type = "varchar", length = 30)
	private String placeId;

	@Column(name = "ROOM_ID", type = "varchar", length = 30)
	private String roomId;

	/**
	 * The 30-character limit covers the name as well as the ids.
	 */
	@Column(name = "ROOM_NAME", type = "varchar", length = 30)
	private String roomName;

	public String getUserId() {
		return userId;
	}

	public String getPlaceId() {
		return placeId;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
