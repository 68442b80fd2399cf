/*
 * Declares light sensor scene operations. Scenes are read per sensor or per gateway. They are
 * added from a gateway, sensor type, range string, sensor id and alarm flag. They are deleted by
 * scene id and change switchvalue one at a time or as a list. Two setters change a sensor's status
 * or isalarm value.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.json.SensorSceneStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.List;

public interface LightSensorService extends IBusinessObject
{

    public SensorSceneStatusInfo getLightSensorSceneInfo(String sensorId);

    public SensorSceneStatusInfo getAllLightSceneByGatewayId(String gatewayId);

    public StatusInfo setLightSensorInfo(String sensorId, Integer status);

    public StatusInfo deleteLightSensorScene(String sceneId);

    public StatusInfo updateLightSensorScene(String sceneId, Integer switchvalue);

    public StatusInfo updateLightSensorSceneList(List<SensorSceneInfo> sensorSceneInfoList);

    public StatusInfo setLightSensorStatusInfo(String sensorid, Integer isalarm);

    public StatusInfo addLightSensorScene(String gatewayId, Integer sensorType, String range, String sensorId, Integer alarm);
}
