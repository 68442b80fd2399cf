/*
 * Declares outlet scene operations: read by sensor, delete or change switchvalue by scene id, and
 * update as a list. setOutLetSensorStatusInfo takes a shareSensorId and returns SensorStatusInfo
 * rather than StatusInfo.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.json.SensorSceneStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.List;

public interface OutLetSensorService extends IBusinessObject{
    public SensorSceneStatusInfo getOutLetSensorSceneInfo(String sensorId);
    public SensorStatusInfo setOutLetSensorStatusInfo(String shareSensorId, Integer status);

    public StatusInfo deleteOutLetSensorScene(String sceneId);

    public StatusInfo updateOutLetSensorScene(String sceneId, Integer switchvalue);

    public StatusInfo updateOutLetSensorSceneList(List<SensorSceneInfo> sensorSceneInfoList);
}
