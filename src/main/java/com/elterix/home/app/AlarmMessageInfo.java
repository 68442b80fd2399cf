/*
 * Serializable bean for one alarm message whose getters and setters only store and return values.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * One alarm message, from PlaceService.getAlarmMessage or pushed over UDP.
 */
public class AlarmMessageInfo implements Serializable {
    String id;
    String sensorId;
    String message;
    /**
     * time is a plain String, so any sorting or parsing is left to the caller; nothing here checks
     * its format.
     */
    String time;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
