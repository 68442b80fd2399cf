/*
 * Shared holder for two timeouts in milliseconds, which RemoteBOProxy reads on each call.
 */
package com.welrarix.transnms.client.model.base;

/**
 * 获取BO层参数设置
 */

public class ParamConfig {
	static ParamConfig pconf = new ParamConfig();
	private ParamConfig(){};
	/**
	 * 2*60*60*1000 = 7,200,000 ms, two hours; the connection timeout below is one hour.
	 */
	private int timeout=2*60*60*1000;
	private int conntimeout=60*60*1000;
	public static ParamConfig getInstance(){
		return pconf;
	}
	/**
	 * @return 获得超时
	 */
	public  int getTimeout() {
		return timeout;
	}
	public  void setTimeout(int _timeout) {
		timeout = _timeout;
	}
	/**
	 * @return 获得连接超时
	 */
	public  int getConntimeout() {
		return conntimeout;
	}
	public  void setConntimeout(int _conntimeout) {
		conntimeout = _conntimeout;
	}
}
