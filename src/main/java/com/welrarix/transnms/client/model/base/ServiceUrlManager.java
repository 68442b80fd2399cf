/*
 * Collects service URLs into one shared map by scanning the beans defined in the given XML files.
 */
package com.welrarix.transnms.client.model.base;

import com.welrarix.common.util.spring.SpringFileHome;

import java.util.HashMap;
import java.util.Map;

public class ServiceUrlManager {
	private static ServiceUrlManager instance = new ServiceUrlManager();
	private Map serviceUrlMap = new HashMap();
	
	private ServiceUrlManager() {}

    /**
     * Merges the map of each ServiceURL bean in the order getBeanNames returns them. A key defined
     * twice keeps the later bean's URL, and calling init again adds to the existing entries
     * instead of replacing them.
     */
    public void init(String[] beanXmlFileNames) {
        SpringFileHome springFileHome = new SpringFileHome(beanXmlFileNames);
        String[] beanNames = springFileHome.getBeanNames();
        for(int i = 0; i < beanNames.length; i++) {
        	String beanName = beanNames[i];
        	if(springFileHome.getBean(beanName) instanceof ServiceURL) {
        		ServiceURL su = (ServiceURL) springFileHome.getBean(beanName);
        		serviceUrlMap.putAll(su.getServiceUrlMap());
        	}
        }

    }
    
    public static ServiceUrlManager getInstance() {
        return instance;
    }

	public Map getServiceUrlMap() {
		return serviceUrlMap;
	}

	public void setServiceUrlMap(Map serviceUrlMap) {
		this.serviceUrlMap = serviceUrlMap;
	}
	
	/**
	 * Loads bmdp-client-cfg.xml into the shared map.
	 */
	public static void main(String[] args) {
		ServiceUrlManager.getInstance().init(new String[]{"bmdp-client-cfg.xml"});
	}

}
