/*
 * Maps one row of SHOME_PLACE to a place and converts it to and from the app's PlaceInfo. The
 * PlaceInfo constructor copies the fields and joins the gateway id list into one comma-separated
 * string for the PLACE_GATEWAYIDS column. getPlaceInfo splits that string back into a list. The
 * key id is never copied in either direction, so a place built from PlaceInfo keeps id 0 until it
 * is set.
 */
package com.welrarix.uc.shome.sqlite.pro;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;
import com.elterix.home.app.PlaceInfo;

import java.util.Arrays;

@Table(name = "SHOME_PLACE")
public class SHomePlace {

	@Id
	@Column(name = "_id")
	private int id;

	@Column(name = "USER_ID", type = "varchar", length = 30)
	private String userId;

	@Column(name = "PLACE_ID", type = "varchar", length = 30)
	private String placeId;

	@Column(name = "PLACE_NAME", type = "varchar", length = 30)
	private String placeName;

	@Column(name = "PLACE_ISSTARTS", type = "varchar", length = 30)
	private String isstarts;

	@Column(name = "PLACE_SENSORIDS", type = "varchar", length = 30)
	private String sensorIds;

	@Column(name = "PLACE_GATEWAYIDS", type = "varchar", length = 30)
	private String gatewayIds;

	public SHomePlace() {
	}

	/**
	 * Sensor ids pass through as a single string, while gateway ids arrive as a list and are
	 * flattened here.
	 */
	public SHomePlace(PlaceInfo placeInfo) {

		this.userId = placeInfo.getAccount();
		this.placeId = placeInfo.getId();
		this.placeName = placeInfo.getName();
		this.isstarts = placeInfo.getIsstarts();
		this.sensorIds = placeInfo.getSensorIds();
		if (placeInfo.getGatewayIds().size() > 0) {
			String gatewayids = "";
			for (int i = 0; i < placeInfo.getGatewayIds().size(); i++) {
				gatewayids += placeInfo.getGatewayIds().get(i) + ",";
			}
			// Drops the comma after the last id: ids "g1" and "g2" build "g1,g2," and are stored
			// as "g1,g2".
			gatewayids = gatewayids.substring(0, gatewayids.length() - 1);
			this.gatewayIds = gatewayids;
		} else {
			// An empty list is stored as the empty string, which getPlaceInfo treats the same as
			// null, meaning no gateways.
			this.gatewayIds = "";
		}
	}

	/**
	 * Reads only its argument, not this object, so it can be called on any instance; a null
	 * argument throws at the first getter.
	 */
	public PlaceInfo getPlaceInfo(SHomePlace shomePlace) {
		PlaceInfo placeInfo = new PlaceInfo();
		placeInfo.setAccount(shomePlace.getUserId());
		placeInfo.setId(shomePlace.getPlaceId());
		placeInfo.setIsstarts(shomePlace.getIsstarts());
		placeInfo.setName(shomePlace.getPlaceName());
		placeInfo.setSensorIds(shomePlace.getSensorIds());
		// With no stored gateways, the list on the new PlaceInfo is left as PlaceInfo creates it.
		if (shomePlace.getGatewayIds() != null
				&& !shomePlace.getGatewayIds().equals("")) {
			// Splits back on commas: "g1,g2" gives ["g1", "g2"], and an id that itself held a
			// comma comes back as two ids. Arrays.asList returns a fixed-size list backed by this
			// array.
			String[] gateways = shomePlace.getGatewayIds().split(",");
			placeInfo.setGatewayIds(Arrays.asList(gateways));
		}

		return placeInfo;
	}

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

	public String getIsstarts() {
		return isstarts;
	}

	public void setIsstarts(String isstarts) {
		this.isstarts = isstarts;
	}

	public String getSensorIds() {
		return sensorIds;
	}

	public void setSensorIds(String sensorIds) {
		this.sensorIds = sensorIds;
	}

	public String getGatewayIds() {
		return gatewayIds;
	}

	public void setGatewayIds(String gatewayIds) {
		this.gatewayIds = gatewayIds;
	}

}
