/*
 * Declares place operations. getAllPalceInfo comes in two forms, with no filter or with an
 * account. getPalceId returns a StringStatusInfo. Places are created or saved from a PlaceInfo,
 * fetched by id list and deleted by id. getAlarmMessage pages a place's alarm messages by page and
 * type.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.json.AlarmMessageStatusInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;

import java.util.List;

public interface PlaceService extends IBusinessObject
{
    PlaceStatusInfo getAllPalceInfo();
    PlaceStatusInfo getAllPalceInfo(String account);
    StringStatusInfo getPalceId();
    PlaceStatusInfo createPlace(PlaceInfo placeInfo);
    PlaceStatusInfo savePlace(PlaceInfo placeInfo);
    PlaceStatusInfo getPalceInfo(List<String> placeIds);
    StatusInfo deletePlace(String placeId);
    public AlarmMessageStatusInfo getAlarmMessage(String placeId,int page,int type);
}
