/*
 * Maps one row of the SHOME_GATEWAY table to a gateway record: the user and place it belongs to,
 * plus its serial number, name, account, status and sensor count. The @Table and @Column
 * annotations give the table name and each column's name and SQL type. Each field has a plain
 * getter and setter and nothing else touches it.
 */
package com.welrarix.uc.shome.sqlite.pro;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;

@Table(name = "SHOME_GATEWAY")
public class SHomeGateway {

	@Id
	@Column(name = "_id")
	private int id;

	@Column(name = "USER_ID", type = "varchar", length = 30)
	private String userId;

	@Column(name = "PLACE_ID", type = "varchar", length = 30)
	private String placeId;

	@Column(name = "PLACE_NAME", type = "varchar", length = 30)
	private String placeName;
	
	@Column(name = "GATEWAY_SERIALNO", type = "varchar", length = 30)
	private String serialno;
	
	@Column(name = "GATEWAY_NAME", type = "varchar", length = 30)
	private String gatewayName;

	@Column(name = "GATEWAY_WBACCOUNT", type = "varchar", length = 30)
	private String wbaccount;

	/**
	 * Declared with SQL type int but held as a String in Java, with a length of 30 given as for
	 * the varchar columns.
	 */
	@Column(name = "GATEWAY_STATUS", type = "int", length = 30)
	private String status;

	/**
	 * Same pairing as status: an int column kept as a String, so callers parse it themselves to
	 * get a sensor count.
	 */
	@Column(name = "GATEWAY_SENSORNUM", type = "int", length = 30)
	private String sensornum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public String getWbaccount() {
		return wbaccount;
	}

	public void setWbaccount(String wbaccount) {
		this.wbaccount = wbaccount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSensornum() {
		return sensornum;
	}

	public void setSensornum(String sensornum) {
		this.sensornum = sensornum;
	}

}
