/*
 * Serializable bean for a place. Getters and setters store and return references without copying,
 * so the gatewayIds list returned is the very list that was set, and changes to it are shared.
 */
package com.elterix.home.app;

import java.io.Serializable;
import java.util.List;

/**
 * A place; sensorIds is one comma-separated String, gatewayIds a list.
 */
public class PlaceInfo implements Serializable {
    String id;
    String name;
    String account;
    /**
     * isstarts is a plain String whose content this class does not interpret.
     */
    String isstarts;
    /**
     * Because several ids share one String, callers split it themselves and must handle null and
     * the empty string before splitting.
     */
    String sensorIds;
    List<String> gatewayIds;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIsstarts() {
        return isstarts;
    }

    public void setIsstarts(String isstarts) {
        this.isstarts = isstarts;
    }

    public String getSensorIds() {
        return sensorIds;
    }

    public void setSensorIds(String sensorIds) {
        this.sensorIds = sensorIds;
    }

    public List<String> getGatewayIds() {
        return gatewayIds;
    }

    public void setGatewayIds(List<String> gatewayIds) {
        this.gatewayIds = gatewayIds;
    }
}
