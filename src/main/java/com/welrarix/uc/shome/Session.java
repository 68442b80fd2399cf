/*
 * Holds one app-wide copy of the login state and of shared sensor, alarm and place data. Login
 * fields are read back from SessionManager's stored preferences and decrypted when the instance is
 * built. Their setters send observers a key/value Pair, and SessionManager, registered as an
 * observer in the constructor, receives every such Pair. Other setters post a numbered event to
 * the main looper for UI observers. Place methods stamp the session's userId on an SHomePlace row
 * and hand it to CacheManager.
 */
package com.welrarix.uc.shome;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.welrarix.encrypt.utils.SecurityUtil;
import com.welrarix.uc.shome.cache.CacheManager;
import com.welrarix.uc.shome.pro.SHomeUserInfo;
import com.welrarix.uc.shome.sqlite.pro.SHomePlace;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorDataInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 登录状态与共享数据。登录信息经SessionManager写入设置，重启后读回；
 * 传感器数据、报警等变化以事件号通知观察者（10 报警消息，16 传感器数据，8 添加/保存）。
 */
public class Session extends Observable {

	/**
	 * Created lazily by get; every caller after the first shares this instance.
	 */
	private static Session mInstance;

	private Context mContext;
	private SHomeUserInfo userInfo;
	private String userName;
	private String password;
	private String userId;
	private String jsessionId;
	private String sysId;
	private String udpIP;
	private int udpPort;
	private boolean isLogin;
	/** 报警提醒：振动、闪光、声音 */
	private boolean vibrate;
	private boolean flash;
	private boolean volume;
	private boolean indexRefresh;
	private String addOrSave;
	private String alarmMessageInfo;
	private String alarmId;
	private String alarmTime;
	private Map<String, String> alarmIco = new HashMap<String, String>();
	private Map<String, SensorDataInfo> sensorMap = new HashMap<String, SensorDataInfo>();
	private Map<String, String> sensorIdsMap = new HashMap<String, String>();
	private Map<String, String> isstartsMap = new HashMap<String, String>();
	private Map<String, PlaceInfo> placeInfoMap = new HashMap<String, PlaceInfo>();

	/**
	 * Keeps the application context, so the singleton holds no Activity.
	 */
	private Session(Context context) {
		mContext = context.getApplicationContext();
		SessionManager manager = SessionManager.get(mContext);
		// Registered before any setter can run, so each later save() Pair reaches SessionManager.
		addObserver(manager);
		HashMap<String, Object> data = manager.readPreference();
		userName = decrypt(data.get("shared_login_name"));
		password = decrypt(data.get("shared_login_pass"));
		userId = decrypt(data.get("shared_user_id"));
		jsessionId = decrypt(data.get("shared_jsession_id"));
		sysId = decrypt(data.get("shared_sys_id"));
		udpIP = decrypt(data.get("shared_udp_ip"));
		String port = decrypt(data.get("shared_udp_port"));
		// An empty stored port becomes 0; any other non-numeric text makes parseInt throw
		// NumberFormatException.
		udpPort = "".equals(port) ? 0 : Integer.parseInt(port);
		// readPreference must supply a Boolean for this key and the three below, since unboxing a
		// null throws NullPointerException.
		isLogin = (Boolean) data.get("shared_is_login");
		vibrate = (Boolean) data.get("vibrate");
		flash = (Boolean) data.get("flash");
		volume = (Boolean) data.get("volume");
	}

	/**
	 * Synchronized so two threads cannot build two instances; the context passed after the first
	 * call is ignored.
	 */
	public static synchronized Session get(Context context) {
		if (mInstance == null) {
			mInstance = new Session(context);
		}
		return mInstance;
	}

	/**
	 * Null, empty or undecryptable values all yield an empty string, so a missing or damaged key
	 * reads back as "".
	 */
	private static String decrypt(Object value) {
		String text = (String) value;
		if (text == null || "".equals(text)) {
			return "";
		}
		try {
			return SecurityUtil.decrypt(text);
		} catch (Exception e) {
			return "";
		}
	}

	/** 保存到设置 */
	private void save(String key, Object value) {
		// setChanged is required before notifyObservers, otherwise Observable drops the
		// notification.
		setChanged();
		notifyObservers(new Pair<String, Object>(key, value));
	}

	/** 通知界面：观察者是界面，在主线程通知（推送在UDP线程里设置数据） */
	private void fire(final int event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// setChanged runs inside the runnable, so each posted event marks the object
				// changed just before its own delivery.
				setChanged();
				notifyObservers(event);
			}
		});
	}

	public SHomeUserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Kept in memory only and not restored by the constructor, so it is null after a restart until
	 * set again.
	 */
	public void setUserInfo(SHomeUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		save("shared_login_name", userName);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		save("shared_login_pass", password);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		save("shared_user_id", userId);
	}

	public String getJSessionId() {
		return jsessionId;
	}

	public void setJsessionId(String jsessionId) {
		this.jsessionId = jsessionId;
		save("shared_jsession_id", jsessionId);
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
		save("shared_sys_id", sysId);
	}

	public String getUdpIP() {
		return udpIP;
	}

	public void setUdpIP(String udpIP) {
		this.udpIP = udpIP;
		save("shared_udp_ip", udpIP);
	}

	public int getUdpPort() {
		return udpPort;
	}

	public void setUdpPort(int udpPort) {
		this.udpPort = udpPort;
		save("shared_udp_port", udpPort);
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
		save("shared_is_login", isLogin);
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
		save("vibrate", vibrate);
	}

	public boolean isFlash() {
		return flash;
	}

	public void setFlash(boolean flash) {
		this.flash = flash;
		save("flash", flash);
	}

	public boolean isVolume() {
		return volume;
	}

	public void setVolume(boolean volume) {
		this.volume = volume;
		save("volume", volume);
	}

	public boolean isIndexRefresh() {
		return indexRefresh;
	}

	/**
	 * Memory only: neither saved nor announced to observers.
	 */
	public void setIndexRefresh(boolean indexRefresh) {
		this.indexRefresh = indexRefresh;
	}

	public String getAddOrSave() {
		return addOrSave;
	}

	public void setAddOrSave(String addOrSave) {
		this.addOrSave = addOrSave;
		fire(8);
	}

	public String getAlarmMessageInfo() {
		return alarmMessageInfo;
	}

	public void setAlarmMessageInfo(String alarmMessageInfo) {
		this.alarmMessageInfo = alarmMessageInfo;
		fire(10);
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public Map<String, String> getAlarmIco() {
		return alarmIco;
	}

	public void setAlarmIco(Map<String, String> alarmIco) {
		this.alarmIco = alarmIco;
	}

	public Map<String, SensorDataInfo> getSensorMap() {
		return sensorMap;
	}

	/**
	 * Replacing the map fires event 16, but changes made through the map returned by getSensorMap
	 * fire nothing.
	 */
	public void setSensorMap(Map<String, SensorDataInfo> sensorMap) {
		this.sensorMap = sensorMap;
		fire(16);
	}

	public Map<String, String> getSensorIdsMap() {
		return sensorIdsMap;
	}

	public void setSensorIdsMap(Map<String, String> sensorIdsMap) {
		this.sensorIdsMap = sensorIdsMap;
	}

	public Map<String, String> getIsstartsMap() {
		return isstartsMap;
	}

	public void setIsstartsMap(Map<String, String> isstartsMap) {
		this.isstartsMap = isstartsMap;
	}

	public Map<String, PlaceInfo> getPlaceInfoMap() {
		return placeInfoMap;
	}

	public void setPlaceInfoMap(Map<String, PlaceInfo> placeInfoMap) {
		this.placeInfoMap = placeInfoMap;
	}

	/** 本地缓存中当前用户的住所 */
	private SHomePlace place(String placeId) {
		SHomePlace place = new SHomePlace();
		place.setUserId(userId);
		place.setPlaceId(placeId);
		return place;
	}

	/**
	 * Copies the PlaceInfo into a cache row, then sets the row's user to the session's userId.
	 */
	public void insetPlace(PlaceInfo placeInfo) {
		SHomePlace place = new SHomePlace(placeInfo);
		place.setUserId(userId);
		CacheManager.getInstance(mContext).insertPlaceCache(place);
	}

	/**
	 * Only user, id and new name are set on the row handed to updatePlaceCacheShow.
	 */
	public void updatePlace(String placeId, String placeName) {
		SHomePlace place = place(placeId);
		place.setPlaceName(placeName);
		CacheManager.getInstance(mContext).updatePlaceCacheShow(place);
	}

	public void deletePlace(String placeId) {
		CacheManager.getInstance(mContext).deletePlaceCache(place(placeId));
	}

	public void deletePlaceAll() {
		CacheManager.getInstance(mContext).deletePlaceCacheAll(place(null));
	}

	public List<SHomePlace> findPlace() {
		return CacheManager.getInstance(mContext).findPlace(place(null));
	}
}
