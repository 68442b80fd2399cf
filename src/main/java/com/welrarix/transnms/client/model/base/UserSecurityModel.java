/*
 * Eagerly created singleton. getInstance returns the one shared object, whose host, user, client
 * and system-name values are read here only through getters.
 */
package com.welrarix.transnms.client.model.base;

/**
 * 当前客户端的登录信息，随每次BO调用发给服务器
 */
public class UserSecurityModel {
	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static UserSecurityModel instance = new UserSecurityModel();
	private String hostIP;
	private String hostName;
	private String userId;
	private String userName;
	private String clientId;
	private String loginSystemName;

	private UserSecurityModel() {
	}

	public static UserSecurityModel getInstance() {
		return instance;
	}

	public String getHostIP() {
		return hostIP;
	}

	public String getHostName() {
		return hostName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getClientId() {
		return clientId;
	}

	public String getLoginSystemName() {
		return loginSystemName;
	}
}
