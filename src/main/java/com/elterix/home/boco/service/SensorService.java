/*
 * Declares sensor operations: list a place's sensor ids, resolve an id list, fetch all of a
 * place's sensors or a single sensor, and add a sensor to a gateway by a String serialno. Others
 * bind a sensor to an area, delete it, rename it, and look up types by an Integer serialno.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.SensorTypeStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;

import java.util.List;

public interface SensorService extends IBusinessObject {
    StringStatusInfo getPalceSensorIds(String placeId);
    SensorStatusInfo getSensor(List<String> sensorIds);
    SensorStatusInfo getAllSensorByPlaceId(String palceId);
    SensorStatusInfo getSensorInfo(String sensorId);
    SensorStatusInfo addSensor(String gatewayId, String serialno);
    StatusInfo bindingArea(String sensorId, String areaId);
    StatusInfo deleteSensor(String sensorId);
    SensorTypeStatusInfo getSensorTypesByNo(Integer serialno);
    SensorStatusInfo updateSensor(String sensorId, String sensorName);
}
