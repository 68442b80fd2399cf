/*
 * Static entry points that start API operations. A method builds an Object array of its arguments
 * in a fixed order, then starts a new SHomeTask with the context, an integer operation code and
 * the listener, and calls execute on it. No state is kept between calls, and the methods return
 * nothing; the listener is only handed to the task. Each operation code appears in only one
 * method. The array entries carry no names, so the code and each value's position are all that
 * identify it. getRealData passes null instead of an array.
 */
package com.welrarix.uc.shome.net;

import android.content.Context;

import com.welrarix.uc.shome.Session;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorSceneInfo;

import java.util.List;

/**
 * @describe Api 接口
 */
public class SHomeApi {

	/** 用户登录 */
	public static void login(Context context, ApiRequestListener handler, String account, String password, String clientId) {
		// Code 0. All three values are plain strings, so only the order account, password,
		// clientId tells them apart; swapping two arguments at a call site still compiles.
		Object[] params = new Object[] { account, password, clientId };
		(new SHomeTask(context, 0, handler, params)).execute();
	}

	/** 用户忘记密码 */
	public static void forgetPassword(Context context, ApiRequestListener handler, String phone, String newPassword,
			String veriCode) {
		// The phone comes first here, then the new password and the code.
		Object[] params = new Object[] { phone, newPassword, veriCode };
		(new SHomeTask(context, 2, handler, params)).execute();
	}

	/** 用户注册 */
	public static void register(Context context, ApiRequestListener handler, String account, String password,
			String phone, String name, String email, String imei, String veriCode) {
		// The password comes second here; validatePhone sends its password last.
		Object[] params = new Object[] { account, password, phone, name, email, imei, veriCode };
		(new SHomeTask(context, 1, handler, params)).execute();
	}

	/** 注册验证码成功后的信息更新和登录 */
	public static void validatePhone(Context context, ApiRequestListener handler, String account, String veriCode,
			String name, String iconid, String sex, String age, String password) {
		// Code 100 is the only code here outside 0 to 70, and the profile fields sit between
		// veriCode and the password.
		Object[] params = new Object[] { account, veriCode, name, iconid, sex, age, password };
		(new SHomeTask(context, 100, handler, params)).execute();
	}

	/** 用户发起验证信息 */
	public static void validate(Context context, ApiRequestListener handler, String account, Integer type) {
		// type is a boxed Integer, so null can be passed and is stored as null in the second slot.
		Object[] params = new Object[] { account, type };
		(new SHomeTask(context, 3, handler, params)).execute();
	}

	/** 用户修改密码 */
	public static void updatePassword(Context context, ApiRequestListener handler, String oldPassword, String newPassword,
			String account) {
		// The old password comes first and the account last, the reverse of login, which leads
		// with the account.
		Object[] params = new Object[] { oldPassword, newPassword, account };
		(new SHomeTask(context, 4, handler, params)).execute();
	}

	/** 退出登陆 */
	public static void logout(Context context, ApiRequestListener handler, String userId) {
		// Code 5; the user id is the only value sent, as a one-element array.
		Object[] params = new Object[] { userId };
		(new SHomeTask(context, 5, handler, params)).execute();
	}

	/** 修改用户信息 */
	public static void updateUserInfo(Context context, ApiRequestListener handler, String name, String email, String account) {
		// No token is sent here, only name, email and account in that order.
		Object[] params = new Object[] { name, email, account };
		(new SHomeTask(context, 6, handler, params)).execute();
	}

	/** 获取网关共享用户 */
	public static void getShareUser(Context context, ApiRequestListener handler, String userId) {
		// Same one-string shape as logout; only code 7 tells the two apart.
		Object[] params = new Object[] { userId };
		(new SHomeTask(context, 7, handler, params)).execute();
	}

	/** 修改网关共享用户 */
	public static void updateShareUser(Context context, ApiRequestListener handler, String type, String account,
			String gatewayId) {
		// type is a String here, not a number as in validate; the order is type, account,
		// gatewayId.
		Object[] params = new Object[] { type, account, gatewayId };
		(new SHomeTask(context, 8, handler, params)).execute();
	}

	/** 获取版本号 */
	public static void getVersion(Context context, ApiRequestListener handler, String versionName) {
		// Code 9 sends the version name as its only value; getUpdate has the same shape with code
		// 61.
		Object[] params = new Object[] { versionName };
		(new SHomeTask(context, 9, handler, params)).execute();
	}

	/** 获取某个用户的placeId */
	public static void getPalceId(Context context, ApiRequestListener handler, String phone) {
		// Code 10, with the phone number as the only value.
		Object[] params = new Object[] { phone };
		(new SHomeTask(context, 10, handler, params)).execute();
	}

	/** 通过placeId获取place信息 */
	public static void getPalceInfo(Context context, ApiRequestListener handler, List<String> ids) {
		// The list itself is placed in the array, not copied, so changes the caller makes to ids
		// afterwards are visible through it.
		Object[] params = new Object[] { ids };
		(new SHomeTask(context, 11, handler, params)).execute();
	}

	/** 获取place,area,sensor,scene信息 */
	public static void getAllPalce(Context context, ApiRequestListener handler, Session session) {
		// The whole Session object goes in under code 12, rather than the id string the other
		// lookups take.
		Object[] params = new Object[] { session };
		(new SHomeTask(context, 12, handler, params)).execute();
	}

	/** 获取某一网关下的特定个sensorId */
	public static void getIndexSensorIds(Context context, ApiRequestListener handler, String gatewayId, final int num) {
		// num is boxed to an Integer, e.g. gatewayId "g1" with num 5 gives {"g1", 5}; final only
		// stops reassignment inside this method.
		Object[] params = new Object[] { gatewayId, num };
		(new SHomeTask(context, 13, handler, params)).execute();
	}
	/** 获取某个area下的sensorId */
	public static void getAllSensor(Context context, ApiRequestListener handler, String deptId, String AreaId) {
		// Two-string overload of getAllSensor using code 14; the one-string gatewayId version
		// below uses 31, so the argument count picks the operation.
		Object[] params = new Object[] { deptId, AreaId };
		(new SHomeTask(context, 14, handler, params)).execute();
	}

	/** 获取某一Place下的所有sensorId */
	public static void getPalceSensorIds(Context context, ApiRequestListener handler, String placeId) {
		// getAllSensorByPlaceId takes the same single placeId and differs only by using code 17
		// instead of 15.
		Object[] params = new Object[] { placeId };
		(new SHomeTask(context, 15, handler, params)).execute();
	}

	/** 通过sensorId列表获取该列表的所有Info如型号sensorType，名称show等 */
	public static void getSensor(Context context, ApiRequestListener handler, List<String> sensorIds) {
		// The sensorIds list goes in by reference as the array's one element under code 16.
		Object[] params = new Object[] { sensorIds };
		(new SHomeTask(context, 16, handler, params)).execute();
	}
	/** 获取该Place下的所有的sensor */
	public static void getAllSensorByPlaceId(Context context, ApiRequestListener handler, String placeId) {
		// placeId is not checked for null or empty; any value goes straight into the array.
		Object[] params = new Object[] { placeId };
		(new SHomeTask(context, 17, handler, params)).execute();
	}

	/** 获取报警信息 */
	public static void getAlarmMessage(Context context, ApiRequestListener handler, String placeId, int start, int end) {
		// start and end are boxed after placeId, e.g. ("p", 0, 20) gives {"p", 0, 20}; nothing
		// here checks that start is below end.
		Object[] params = new Object[] { placeId, start, end };
		(new SHomeTask(context, 18, handler, params)).execute();
	}

	/** 创建Place */
	public static void createPlace(Context context, ApiRequestListener handler, PlaceInfo place) {
		// The PlaceInfo is sent whole; createPlace, updatePlace and savePlace share this
		// one-element shape and differ only by codes 19, 20 and 64.
		Object[] params = new Object[] { place };
		(new SHomeTask(context, 19, handler, params)).execute();
	}

	/** 更新Place */
	public static void updatePlace(Context context, ApiRequestListener handler, PlaceInfo place) {
		Object[] params = new Object[] { place };
		(new SHomeTask(context, 20, handler, params)).execute();
	}

	/** 删除Place */
	public static void deletePlace(Context context, ApiRequestListener handler, String placeId) {
		// Deletion is by id string, not by PlaceInfo as in create and update.
		Object[] params = new Object[] { placeId };
		(new SHomeTask(context, 21, handler, params)).execute();
	}

	/** 获取某个place下的所有area的arearId */
	public static void getAreaIdsbyPlaceId(Context context, ApiRequestListener handler, String placeId) {
		// Code 22 takes one placeId; the id list that getAreaInfos needs is passed to it
		// separately by the caller.
		Object[] params = new Object[] { placeId };
		(new SHomeTask(context, 22, handler, params)).execute();
	}

	/** 通过通过arearId列表获取该列表中所有area的areaInfo */
	public static void getAreaInfos(Context context, ApiRequestListener handler, List<String> areaIds) {
		// The areaIds list goes in by reference under code 23, the same id-list shape as
		// getPalceInfo and getGatewayInfo.
		Object[] params = new Object[] { areaIds };
		(new SHomeTask(context, 23, handler, params)).execute();
	}
	/** 通过placeid获取该place下的所有的areainfo */
	public static void getAllAreaByPlaceId(Context context, ApiRequestListener handler, String placeId) {
		// Takes the same input as getAreaIdsbyPlaceId and differs only by code 24.
		Object[] params = new Object[] { placeId };
		(new SHomeTask(context, 24, handler, params)).execute();
	}

	/** 创建Area */
	public static void createArea(Context context, ApiRequestListener handler, AreaInfo areaInfo, String placeId) {
		// placeId follows the AreaInfo, the same last slot it takes in deleteArea and addGateway.
		Object[] params = new Object[] { areaInfo, placeId };
		(new SHomeTask(context, 25, handler, params)).execute();
	}

	/** 更新Area */
	public static void updateArea(Context context, ApiRequestListener handler, AreaInfo areaInfo) {
		// Unlike createArea, no placeId is sent; the array holds only the AreaInfo.
		Object[] params = new Object[] { areaInfo };
		(new SHomeTask(context, 26, handler, params)).execute();
	}

	/** 删除某个Area */
	public static void deleteArea(Context context, ApiRequestListener handler, String areaId, String placeId) {
		// areaId comes before placeId, as serialno does in addGateway.
		Object[] params = new Object[] { areaId, placeId };
		(new SHomeTask(context, 27, handler, params)).execute();
	}

	/** 获取某个place下的所有GatewayId */
	public static void getGatewayIds(Context context, ApiRequestListener handler, String placeId) {
		Object[] params = new Object[] { placeId };
		(new SHomeTask(context, 28, handler, params)).execute();
	}

	/** 通过通过GatewayId列表获取该列表中所有Gateway的GatewayInfo */
	public static void getGatewayInfo(Context context, ApiRequestListener handler, List<String> gatewayIds) {
		// The gatewayIds list is stored by reference under code 29.
		Object[] params = new Object[] { gatewayIds };
		(new SHomeTask(context, 29, handler, params)).execute();
	}

	/** 获取某个用户下的所有网关信息 */
	public static void getAllGatewayInfo(Context context, ApiRequestListener handler, String id) {
		// The id goes through unchanged as the only element, under code 30.
		Object[] params = new Object[] { id };
		(new SHomeTask(context, 30, handler, params)).execute();
	}

	/** 获取所有sensorinfo */
	public static void getAllSensor(Context context, ApiRequestListener handler, String gatewayId) {
		// One-string overload using code 31; a call with a single string argument resolves here,
		// not to the code 14 version.
		Object[] params = new Object[] { gatewayId };
		(new SHomeTask(context, 31, handler, params)).execute();
	}

	/** 更新网关信息 */
	public static void updateGateway(Context context, ApiRequestListener handler, GatewayInfo info) {
		// The GatewayInfo is sent whole under code 32, while deteleGateway needs only the id.
		Object[] params = new Object[] { info };
		(new SHomeTask(context, 32, handler, params)).execute();
	}

	/** 删除网关 */
	public static void deteleGateway(Context context, ApiRequestListener handler, String gatewayId) {
		Object[] params = new Object[] { gatewayId };
		(new SHomeTask(context, 33, handler, params)).execute();
	}

	/** 某个place下添加某个Gateway */
	public static void addGateway(Context context, ApiRequestListener handler, String serialno, String placeId) {
		// serialno comes before placeId.
		Object[] params = new Object[] { serialno, placeId };
		(new SHomeTask(context, 34, handler, params)).execute();
	}
	/** 添加传感器（参数按 serialno, gatewayId 的顺序传递） */
	public static void addSensor(Context context, ApiRequestListener handler, String gatewayId, String serialno) {
		// The array swaps the parameters: the method takes gatewayId then serialno but stores
		// serialno first, e.g. addSensor(c, h, "gw1", "sn9") gives {"sn9", "gw1"}, the same
		// serial-first layout as addGateway.
		Object[] params = new Object[] { serialno, gatewayId };
		(new SHomeTask(context, 67, handler, params)).execute();
	}

	/** 网关共享 */
	public static void shareGateway(Context context, ApiRequestListener handler, String serialno, String account,
			String password, String placeId) {
		// Four strings in the order serialno, account, password, placeId.
		Object[] params = new Object[] { serialno, account, password, placeId };
		(new SHomeTask(context, 35, handler, params)).execute();
	}

	/** 获取验证码 */
	public static void getSMS(Context context, ApiRequestListener handler, String account) {
		// Code 68 sends only the account; setSMS adds the sms string after it under code 69.
		Object[] params = new Object[] { account };
		(new SHomeTask(context, 68, handler, params)).execute();
	}

	/** 修改验证信息 */
	public static void setSMS(Context context, ApiRequestListener handler, String account, String sms) {
		// Both values are strings, so swapping account and sms at a call site still compiles.
		Object[] params = new Object[] { account, sms };
		(new SHomeTask(context, 69, handler, params)).execute();
	}

	/** 绑定手机号 */
	public static void setPhone(Context context, ApiRequestListener handler, String account, String phone) {
		// Code 70; account precedes phone here, while forgetPassword leads with the phone.
		Object[] params = new Object[] { account, phone };
		(new SHomeTask(context, 70, handler, params)).execute();
	}

	/** 绑定网关 */
	public static void bindingGateway(Context context, ApiRequestListener handler, String type, String account,
			String gatewayId, String sign) {
		// sign fills the fourth slot after type, account, gatewayId, the same first three slots
		// that updateShareUser uses.
		Object[] params = new Object[] { type, account, gatewayId, sign };
		(new SHomeTask(context, 36, handler, params)).execute();
	}

	/** 获取传感器类型 */
	public static void getSensorType(Context context, ApiRequestListener handler, String gatewayId) {
		// Code 37, keyed by gatewayId only; searchSensor adds a sensorType string after the same
		// gatewayId.
		Object[] params = new Object[] { gatewayId };
		(new SHomeTask(context, 37, handler, params)).execute();
	}

	/** 搜索可用传感器 */
	public static void searchSensor(Context context, ApiRequestListener handler, String gatewayId, String sensorType) {
		// Both arguments are strings, sent as gatewayId then sensorType.
		Object[] params = new Object[] { gatewayId, sensorType };
		(new SHomeTask(context, 38, handler, params)).execute();
	}

	/** 绑定传感器到区域 */
	public static void bindingArea(Context context, ApiRequestListener handler, String sensorId, String areaId) {
		// Code 39 with sensorId then areaId; both are strings, so nothing checks their order at
		// the call site.
		Object[] params = new Object[] { sensorId, areaId };
		(new SHomeTask(context, 39, handler, params)).execute();
	}

	/** 更新传感器信息 */
	public static void updateSensor(Context context, ApiRequestListener handler, String sensorId, String name) {
		// Sends sensorId and the new name under code 40; saveSensorShow has the same two-string
		// shape with code 44.
		Object[] params = new Object[] { sensorId, name };
		(new SHomeTask(context, 40, handler, params)).execute();
	}

	/** 删除传感器 */
	public static void deleteSensor(Context context, ApiRequestListener handler, String sensorId) {
		Object[] params = new Object[] { sensorId };
		(new SHomeTask(context, 41, handler, params)).execute();
	}

	/** 传感器信息 */
	public static void getSensorInfo(Context context, ApiRequestListener handler, String sensorId) {
		// Same one-id shape as deleteSensor, so the code number, 42 versus 41, is the only thing
		// that separates the two calls.
		Object[] params = new Object[] { sensorId };
		(new SHomeTask(context, 42, handler, params)).execute();
	}

	/** 获取传感器历史数据 */
	public static void getSensorHistoryData(Context context, ApiRequestListener handler, String sensorId, int order,
			int num) {
		// order and num are boxed, e.g. ("s1", 1, 50) gives {"s1", 1, 50} under code 43.
		Object[] params = new Object[] { sensorId, order, num };
		(new SHomeTask(context, 43, handler, params)).execute();
	}
	/** 从指定开始时间获取传感器历史数据 */
	public static void getSensorHistoryData(Context context, ApiRequestListener handler, String sensorId, int order,
			String startTime, int num) {
		// Adding startTime between order and num switches to code 58 and a four-element array;
		// startTime is passed as given, null included.
		Object[] params = new Object[] { sensorId, order, startTime, num };
		(new SHomeTask(context, 58, handler, params)).execute();
	}

	/** 保存传感器图标 */
	public static void saveSensorShow(Context context, ApiRequestListener handler, String sensoId, String show) {
		// The parameter spelled sensoId still fills the first slot, with show second.
		Object[] params = new Object[] { sensoId, show };
		(new SHomeTask(context, 44, handler, params)).execute();
	}

	/** 获取传感器的报警设置信息 */
	public static void getAlarmBySensorId(Context context, ApiRequestListener handler, String sensorId) {
		// Code 45 takes a sensor id; getAlarmById uses the same one-string shape with code 63.
		Object[] params = new Object[] { sensorId };
		(new SHomeTask(context, 45, handler, params)).execute();
	}
	/**更新故障信息的状态*/
	public static void updateAlarmStatus(Context context, ApiRequestListener handler, List<String> ids, int status) {
		// status is boxed after the ids list; updateSensorAlarmStatus has the identical
		// list-then-int layout and differs only by code 47.
		Object[] params = new Object[] { ids, status };
		(new SHomeTask(context, 46, handler, params)).execute();
	}

	/** 更新故障信息的名称 */
	public static void updateAlarmName(Context context, ApiRequestListener handler, String ids, int name) {

	}

	/** 更新传感器报警状态 */
	public static void updateSensorAlarmStatus(Context context, ApiRequestListener handler, List<String> ids, int status) {
		// The ids list is not checked for null or empty; an empty list still goes into the array.
		Object[] params = new Object[] { ids, status };
		(new SHomeTask(context, 47, handler, params)).execute();
	}

	/** 保存报警配置信息 */
	public static void saveAlarm(Context context, ApiRequestListener handler, Object object) {
		// The parameter is typed Object, so the compiler accepts any argument; saveAlarm and
		// updateAlarm differ only by codes 48 and 62.
		Object[] params = new Object[] { object };
		(new SHomeTask(context, 48, handler, params)).execute();
	}
    /**修改报警配置信息*/
	public static void updateAlarm(Context context, ApiRequestListener handler, Object object) {
		Object[] params = new Object[] { object };
		(new SHomeTask(context, 62, handler, params)).execute();
	}
   /**依据ID获取报警配置信息*/
	public static void getAlarmById(Context context, ApiRequestListener handler, String id) {
		Object[] params = new Object[] { id };
		(new SHomeTask(context, 63, handler, params)).execute();
	}
	/** 删除报警设置 */
	public static void deleteAlarm(Context context, ApiRequestListener handler, String alarmId) {
		// Removes by alarmId under code 49; the id is not validated here.
		Object[] params = new Object[] { alarmId };
		(new SHomeTask(context, 49, handler, params)).execute();
	}

	/** 获取实时信息 */
	public static void getRealData(Context context, ApiRequestListener handler) {
		(new SHomeTask(context, 50, handler, null)).execute();
	}

	/** 获取光敏传感器场景信息 */
	public static void getLightSensorSceneInfo(Context context, ApiRequestListener handler, String sensorId) {
		// Code 51 is keyed by sensor id; getAllLightSceneByGatewayId takes a gateway id with code
		// 57.
		Object[] params = new Object[] { sensorId };
		(new SHomeTask(context, 51, handler, params)).execute();
	}
   /**获取相应网关下所有的声光电场景列表*/
	public static void getAllLightSceneByGatewayId(Context context, ApiRequestListener handler, String gatewayId) {
		Object[] params = new Object[] { gatewayId };
		(new SHomeTask(context, 57, handler, params)).execute();
	}

	/** 更新单个场景 */
	public static void setLightSensorInfo(Context context, ApiRequestListener handler, String sensorId, int index) {
		// index is boxed after sensorId; setLightSensorStatusInfo builds the same pair with code
		// 53 instead of 52.
		Object[] params = new Object[] { sensorId, index };
		(new SHomeTask(context, 52, handler, params)).execute();
	}

	/** 删除某个场景 */
	public static void deleteLightSensorScene(Context context, ApiRequestListener handler, String sceneId) {
		// Deletion is by sceneId, not by sensor, under code 55.
		Object[] params = new Object[] { sceneId };
		(new SHomeTask(context, 55, handler, params)).execute();
	}

	/** 设置光敏传感器的声光电联动状态 */
	public static void setLightSensorStatusInfo(Context context, ApiRequestListener handler, String sensorId, int index) {
		// The int index becomes an Integer, e.g. ("s1", 2) gives {"s1", 2}.
		Object[] params = new Object[] { sensorId, index };
		(new SHomeTask(context, 53, handler, params)).execute();
	}

	/** 添加场景 */
	public static void addLightSensorScene(Context context, ApiRequestListener handler, String sensorId, int value,
			String sensorType, String showName, int index) {
		// Five values in the order sensorId, value, sensorType, showName, index. value and index are
		// boxed.
		Object[] params = new Object[] { sensorId, value, sensorType, showName, index };
		(new SHomeTask(context, 54, handler, params)).execute();
	}

	/** 开启或者关闭或者删除场景 */
	public static void updateLightSensorSceneList(Context context, ApiRequestListener handler,
			List<SensorSceneInfo> scenes) {
		// The whole SensorSceneInfo list goes in as one element under code 56, so a single task
		// receives every scene rather than one call per scene.
		Object[] params = new Object[] { scenes };
		(new SHomeTask(context, 56, handler, params)).execute();
	}

	/** 关闭网关共享 */
	public static void stopShareGateway(Context context, ApiRequestListener handler, String shareGatewayId) {
		// Stop and open sharing take only shareGatewayId and differ just by codes 59 and 60.
		Object[] params = new Object[] { shareGatewayId };
		(new SHomeTask(context, 59, handler, params)).execute();
	}

	/** 打开网关共享 */
	public static void openShareGateway(Context context, ApiRequestListener handler, String shareGatewayId) {
		Object[] params = new Object[] { shareGatewayId };
		(new SHomeTask(context, 60, handler, params)).execute();
	}

	/** 获取更新信息 */
	public static void getUpdate(Context context, ApiRequestListener handler, String description) {
		Object[] params = new Object[] { description };
		(new SHomeTask(context, 61, handler, params)).execute();
	}
	/**创建或修改place*/
	public static void savePlace(Context context, ApiRequestListener handler, PlaceInfo info) {
		// info is stored as given; a null PlaceInfo is not rejected here.
		Object[] params = new Object[] {info};
		(new SHomeTask(context, 64, handler, params)).execute();
	}
	/**设置智能插座状态*/
	public static void setOutLetSensorStatusInfo(Context context, ApiRequestListener handler,String sensorId,Integer index) {
		// index is an Integer here, unlike the int index of the light-sensor setters, so null can
		// reach the array under code 65.
		Object[] params = new Object[] { sensorId,index };
		(new SHomeTask(context, 65, handler, params)).execute();
	}
	/**获取智能插座的统计数据参数*/
	public static void getSensorSetData(Context context, ApiRequestListener handler,String sensorId, Long starttime, Long endtime,
			Integer sliptimetype) {
		// The Long times and Integer sliptimetype may be null and are sent as given, after sensorId.
		Object[] params = new Object[] {sensorId,starttime, endtime,sliptimetype };
		(new SHomeTask(context, 66, handler, params)).execute();
	}
}
