/*
 * Serializable bean for one scene, with getters and setters that store and return values
 * unchanged.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A scene of a light or outlet sensor; status 0 marks the default scene.
 */
public class SensorSceneInfo implements Serializable {
    String id;
    String name;
    String sensorName;
    /**
     * status and lightValue are boxed Integers that stay null until set, so a test such as status
     * == 0 must check for null first or it throws on unboxing.
     */
    Integer status;
    Integer lightValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getLightValue() {
        return lightValue;
    }

    public void setLightValue(Integer lightValue) {
        this.lightValue = lightValue;
    }
}
