/*
 * Plain serializable holder of one alarm rule. Each field has a matching getter and setter that
 * store and return the value with no checks and no copying, so callers decide every value. Fields
 * are package-private, so other classes in com.elterix.home.app can also read and write them
 * directly. No serialVersionUID is declared, so Java computes one from the class shape, and any
 * field change breaks reading of instances serialized before it.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * Alarm rule of one sensor, sent to and read from AlarmService; all fields stay null until set.
 */
public class AlarmInfo implements Serializable {
    String id;
    String sensorId;
    /**
     * The status values are boxed Integer so that null can mean "not set"; unboxing a null one
     * into an int throws NullPointerException.
     */
    Integer isStart;
    Integer operateStatus;
    Integer deviceStatus;
    String comfort;
    String alertcontent;
    /**
     * Cycle and the start and end times are kept as raw Strings; nothing here checks their format
     * or that starttime comes before endtime.
     */
    String cycle;
    String starttime;
    String endtime;
    Integer delayTime;
    /**
     * sceneid and scenename are independent fields, so setting one never updates the other.
     */
    String sceneid;
    String scenename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public Integer getIsStart() {
        return isStart;
    }

    public void setIsStart(Integer isStart) {
        this.isStart = isStart;
    }

    public Integer getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(Integer operateStatus) {
        this.operateStatus = operateStatus;
    }

    public Integer getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(Integer deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getComfort() {
        return comfort;
    }

    public void setComfort(String comfort) {
        this.comfort = comfort;
    }

    public String getAlertcontent() {
        return alertcontent;
    }

    public void setAlertcontent(String alertcontent) {
        this.alertcontent = alertcontent;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public Integer getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(Integer delayTime) {
        this.delayTime = delayTime;
    }

    public String getSceneid() {
        return sceneid;
    }

    public void setSceneid(String sceneid) {
        this.sceneid = sceneid;
    }

    public String getScenename() {
        return scenename;
    }

    public void setScenename(String scenename) {
        this.scenename = scenename;
    }
}
