package com.welrarix.uc.shome;

import com.elterix.home.app.SensorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量与共享数据
 */
public class Constants {

	/** 本机标识，登录和注册时上传 */
	public static String IMEI = "";

	/** 灯光设置页的返回方式标记 */
	public static boolean LAMPFLAGE = false;

	/** 按类型查询传感器时共享的传感器列表 */
	public static List<SensorInfo> SENSORINFOLIST = new ArrayList<SensorInfo>();
}
