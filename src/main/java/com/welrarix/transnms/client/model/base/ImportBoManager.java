/*
 * Holds the map of imported business-object names, loaded as a Spring bean; contains checks
 * whether a name is one of its keys.
 */
package com.welrarix.transnms.client.model.base;

import com.welrarix.common.util.debug.LogHome;
import com.welrarix.common.util.spring.SpringBeanHome;

import java.util.Map;

/**
 * 管理导入的BO名称
 */
public final class ImportBoManager {
	private static ImportBoManager instance = new ImportBoManager();
	private Map importBoNames;

	private ImportBoManager() {
	}

	/**
	 * Replaces the shared instance with the bean named after this class's simple name; if loading
	 * fails, the error is logged and the previous instance is returned.
	 */
	public static ImportBoManager createInstance(String[] springXmlNames) {
		try {

			SpringBeanHome beanHome = new SpringBeanHome(springXmlNames);
			instance = (ImportBoManager) beanHome.getBean(ImportBoManager.class
					.getSimpleName());
		} catch (Exception e) {
			LogHome.getLog().error("", e);
		}
		return instance;
	}

	public static ImportBoManager getInstance() {
		return instance;
	}

	public void setImportBoNames(Map _importBoNames) {
		this.importBoNames = _importBoNames;
	}

	public Map getImportBoNames() {
		return importBoNames;
	}

	/**
	 * Returns false when no map has been set.
	 */
	public boolean contains(String boName) {
		return importBoNames != null && importBoNames.containsKey(boName);
	}
}
