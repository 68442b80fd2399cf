package com.welrarix.transnms.client.model.base;

/**
 * 当前客户端的登录信息，随每次BO调用发给服务器
 */
public class UserSecurityModel {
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

	public void setHostIP(String hostIP) {
		this.hostIP = hostIP;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getLoginSystemName() {
		return loginSystemName;
	}

	public void setLoginSystemName(String loginSystemName) {
		this.loginSystemName = loginSystemName;
	}
}
