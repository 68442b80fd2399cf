/*
 * Bean holding a map of service URLs, which ServiceUrlManager.init merges into its shared map.
 */
package com.welrarix.transnms.client.model.base;

import java.util.HashMap;
import java.util.Map;

public class ServiceURL {
   private Map serviceUrlMap = new HashMap();

    public Map getServiceUrlMap() {
        return serviceUrlMap;
    }

    public void setServiceUrlMap(Map serviceUrlMap) {
        this.serviceUrlMap = serviceUrlMap;
    }
}
