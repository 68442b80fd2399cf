/*
 * Annotated row bean for one cached sensor of a user. It places the sensor under a place, room and
 * gateway and carries its serial number, name, type name and show flag. Names are set by setters
 * only, while type name and show flag have getters only.
 */
package com.welrarix.uc.shome.sqlite.pro;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;

/**
 * One row of SHOME_SENSOR. It keeps copies of the place, room and gateway names, which
 * CacheSQLite rewrites when those are renamed. GATEWAY_ID holds the gateway's serial number.
 */
@Table(name = "SHOME_SENSOR")
public class SHomeSensor {

	/**
	 * No accessor is declared for the _id key, so code built on this bean works with the string
	 * columns instead.
	 */
	@Id
	@Column(name = "_id")
	private int id;

	@Column(name = "USER_ID", type = "varchar", length = 30)
	private String userId;

	@Column(name = "PLACE_ID", type = "varchar", length = 30)
	private String placeId;

	/**
	 * Place, room and gateway names have setters but no getters here, so this bean writes them to
	 * rows without reading them back.
	 */
	@Column(name = "PLACE_NAME", type = "varchar", length = 30)
	private String placeName;

	@Column(name = "ROOM_ID", type = "varchar", length = 30)
	private String roomId;

	@Column(name = "ROOM_NAME", type = "varchar", length = 30)
	private String roomName;

	@Column(name = "GATEWAY_ID", type = "varchar", length = 30)
	private String gatewayId;

	@Column(name = "GATEWAY_NAME", type = "varchar", length = 30)
	private String gatewayName;

	/**
	 * Sensor serial number, distinct from the gateway serial number held in gatewayId.
	 */
	@Column(name = "SENSOR_SERIALNO", type = "varchar", length = 30)
	private String serialno;

	@Column(name = "SENSOR_NAME", type = "varchar", length = 30)
	private String sensorName;

	/**
	 * Private with no setter, so nothing in this class assigns it; it stays null on objects built
	 * in code.
	 */
	@Column(name = "SENSOR_TYPENAME", type = "varchar", length = 30)
	private String typename;

	/**
	 * "1" means the sensor is shown in the regular list (findSensorCacheShow).
	 */
	@Column(name = "SENSOR_ISSHOW", type = "int", length = 30)
	private String isShow;

	/**
	 * Accessors cover user, place, room and gateway ids and the serial number in both directions.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getGatewayId() {
		return gatewayId;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public String getSerialno() {
		return serialno;
	}

	public String getSensorName() {
		return sensorName;
	}

	public String getTypename() {
		return typename;
	}

	/**
	 * Like typename, this has no setter, so code outside this class cannot change the flag.
	 */
	public String getIsShow() {
		return isShow;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}
}
