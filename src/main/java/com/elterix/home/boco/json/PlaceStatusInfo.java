/*
 * Extends StatusInfo with a list of PlaceInfo entries, returned by PlaceService lookups,
 * createPlace and savePlace.
 */
package com.elterix.home.boco.json;

import com.elterix.home.app.PlaceInfo;

import java.util.List;

public class PlaceStatusInfo extends StatusInfo {
    List<PlaceInfo> data;

    public List<PlaceInfo> getData() {
        return data;
    }

    public void setData(List<PlaceInfo> data) {
        this.data = data;
    }
}
