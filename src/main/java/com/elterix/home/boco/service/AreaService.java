/*
 * Declares area operations scoped by place. createArea and deleteArea take a place id.
 * getAreaIdsbyPlaceId returns ids as a StringStatusInfo. getAreaInfos resolves a list of area ids,
 * and getAllAreaByPlaceId fetches full area records in one call.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.boco.json.AreaStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;

import java.util.List;

public interface AreaService extends IBusinessObject
{

    StringStatusInfo getAreaIdsbyPlaceId(String placeId);



    AreaStatusInfo createArea(AreaInfo areaInfo, String placeId);

    AreaStatusInfo updateArea(AreaInfo areaInfo);

    StatusInfo deleteArea(String areaId, String placeId);

    AreaStatusInfo getAreaInfos(List<String> areaIds);

    AreaStatusInfo getAllAreaByPlaceId(String placeId);

}
