/*
 * Declares index operations: saveSensorShow, which takes isShow as a String, getAllSensor with no
 * filter, and getVersion by type and verson.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.VersionStatusInfo;

public interface IndexService extends IBusinessObject{

    public StatusInfo saveSensorShow(String sensorId,String isShow);
    public SensorStatusInfo getAllSensor();
    public VersionStatusInfo getVersion(String type,String verson);
}
