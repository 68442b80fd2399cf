/*
 * Declares alarm operations as an IBusinessObject. They add, fetch, update and delete an alarm by
 * AlarmInfo or id, rename a sensor alarm, and apply one int isalarm value to a whole list of alarm
 * ids or sensor ids. Add and lookups return AlarmStatusInfo, and the other writes return plain
 * StatusInfo.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.app.AlarmInfo;
import com.elterix.home.boco.json.AlarmStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.List;

public interface AlarmService extends IBusinessObject
{
    public AlarmStatusInfo addAlarm(AlarmInfo alarmInfo);

    public AlarmStatusInfo getAlarmById(String alarmId);

    public StatusInfo updateAlarm(AlarmInfo alarmInfo);

    public StatusInfo deleteAlarm(String alarmId);

    public StatusInfo updateAlarmStatus(List<String> alarmIds,int isalarm);
    public StatusInfo updateAlarmName(String sensorAlarmId, String alarmName);

    public StatusInfo updateSensorAlarmStatus(List<String> sensorIds,int isalarm);
    public AlarmStatusInfo getAlarmBySensorId(String sensorId);

}
