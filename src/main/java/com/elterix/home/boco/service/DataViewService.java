/*
 * Declares sensor data queries. Most take a sensor id, a time window as long start and end values,
 * and an int selector for the data type. The history queries page instead. getSensorHistoryData
 * takes an int page. getSensorHistoryDataByTime takes a page type, a String start time and a
 * starting line.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.boco.json.SensorDataSetStatusInfo;
import com.elterix.home.boco.json.SensorDataStatusInfo;
import com.elterix.home.boco.json.SensorHistoryDataStatusInfo;

public interface DataViewService extends IBusinessObject
{
    /**
     * Unlike searchSensorData, this takes endTime before startTime, so callers must pass the
     * window in that order.
     */
    public SensorDataSetStatusInfo getSensorSetData(String sensorId,
                                                    long endTime,
                                                    long startTime,
                                                    int datatype);
    public SensorDataStatusInfo searchSensorData(String id, long startTime, long endTime, int type);
    public SensorHistoryDataStatusInfo getSensorHistoryData(String sensorId,int selectType,int page);
    public SensorDataStatusInfo searchSensorDataInfo(String sensorId, long startTime, long endTime, int type);
    public SensorDataStatusInfo getHistorySennsorDataByBTime(String sensorId, long hourbegintime, long hourendtime,int type);
    public SensorHistoryDataStatusInfo getSensorHistoryDataByTime(String sensortId,int pageType, String startTime, int startLine);
}
