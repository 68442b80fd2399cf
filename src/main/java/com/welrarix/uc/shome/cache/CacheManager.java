package com.welrarix.uc.shome.cache;

import android.content.Context;

import com.welrarix.uc.shome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.uc.shome.sqlite.pro.SHomeGateway;
import com.welrarix.uc.shome.sqlite.pro.SHomePlace;
import com.welrarix.uc.shome.sqlite.pro.SHomeRoom;
import com.welrarix.uc.shome.sqlite.pro.SHomeSensor;
import com.welrarix.uc.shome.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheManager {

	public final static String PLACE_STATE = "Place";

	public final static String ROOM_STATE = "Room";

	public final static String GATEWAY_STATE = "Gateway";

	private Context context;

	private HashMap cacheMap = null;

	private List cacheList = null;

	private static CacheManager mInstance;

	private CacheSQLite cacheDB = null;

	private CacheManager(Context context) {
		super();
		synchronized (this) {
			this.context = context;
			cacheMap = new HashMap();
			cacheList = new ArrayList();
			cacheDB = new CacheSQLite(context);
		}

	}

	/**
	 * Only the context from the first call is kept. Later calls ignore their argument.
	 */
	public static CacheManager getInstance(Context context) {

		if (mInstance == null)
			mInstance = new CacheManager(context);
		return mInstance;
	}

	/**
	 * 插入数据库缓冲和内存缓冲
	 * 
	 * @param obj
	 * @param state
	 * @return
	 */
	public long insertCache(Object obj, String state) {
		// Returns -1 when obj is none of the four types or when an insert throws. Otherwise it
		// returns the value from cacheDB.
		long nResult = -1;
		if (cacheMap == null)
			cacheMap = new HashMap();
		try {
			if (obj instanceof SHomePlace) {
				SHomePlace place = (SHomePlace) obj;
				cacheList.clear();
				nResult = cacheDB.insertPlaceCache(place);
			} else if (obj instanceof SHomeRoom) {
				SHomeRoom room = (SHomeRoom) obj;
				// The key is the place id joined to state, e.g. place "12" with ROOM_STATE gives
				// "12Room". A write drops the key; the next getCache reads it from the database.
				cacheMap.remove(room.getPlaceId() + state);
				nResult = cacheDB.insertRoomCache(room);
			} else if (obj instanceof SHomeGateway) {
				SHomeGateway gateway = (SHomeGateway) obj;
				cacheMap.remove(gateway.getPlaceId() + state);
				nResult = cacheDB.insertGatewayCache(gateway);
			} else if (obj instanceof SHomeSensor) {
				SHomeSensor sensor = (SHomeSensor) obj;
				// The sensor key is the gateway id for GATEWAY_STATE, the room id for ROOM_STATE,
				// and the place id for anything else; all three are dropped, as the sensor is in
				// each of those lists. A null state is not read.
				cacheMap.remove(sensor.getGatewayId());
				cacheMap.remove(sensor.getRoomId());
				cacheMap.remove(sensor.getPlaceId());

				nResult = cacheDB.insertSensorCache(sensor);
			}
		} catch (Exception e) {
			LogUtil.e("insertCache:" + e.getMessage());
		}
		return nResult;
	}

	/**
	 * 根据Obj对象，删除列表里面对象的各个缓冲数据
	 * 
	 * @param obj
	 * @param index
	 * @param state
	 */
	public void deleteCache(Object obj, int index, String state) {
		if (cacheMap == null)
			cacheMap = new HashMap();
		if (cacheList == null)
			cacheList = new ArrayList();
		try {
			if (obj instanceof SHomePlace) {
				SHomePlace place = (SHomePlace) obj;
				cacheDB.deletePlaceCache(place);
				SHomeSensor sensor = new SHomeSensor();
				sensor.setUserId(place.getUserId());
				sensor.setPlaceId(place.getPlaceId());
				// This runs after the place row is deleted. "place_sensor" chooses how
				// findSensorCache matches the sensor.
				HashMap map = cacheDB.findSensorCache(sensor, "place_sensor");
				List<SHomeSensor> list = (List<SHomeSensor>) map.get("sensorData");
				// The gateway and room keys of every sensor of the place are dropped.
				for (SHomeSensor s : list) {
					if (s.getGatewayId() != null && !s.getGatewayId().equals(""))
						cacheMap.remove(s.getGatewayId());
					if (s.getRoomId() != null && !s.getRoomId().equals(""))
						cacheMap.remove(s.getRoomId());
				}
				// Both the gateway and room keys of the place are dropped, whatever state was
				// passed.
				cacheMap.remove(place.getPlaceId() + GATEWAY_STATE);
				cacheMap.remove(place.getPlaceId() + ROOM_STATE);
				cacheMap.remove(place.getPlaceId());
				cacheList.clear();
			} else if (obj instanceof SHomeRoom) {
				SHomeRoom room = (SHomeRoom) obj;
				cacheDB.deleteRoomCache(room);
				cacheMap.remove(room.getRoomId());
				cacheMap.remove(room.getPlaceId() + state);
			} else if (obj instanceof SHomeGateway) {
				SHomeGateway gateway = (SHomeGateway) obj;
				cacheDB.deleteGatewayCache(gateway);
				cacheMap.remove(gateway.getSerialno());
				cacheMap.remove(gateway.getPlaceId() + state);
			} else if (obj instanceof SHomeSensor) {
				SHomeSensor sensor = (SHomeSensor) obj;
				cacheDB.deleteSensorCache(sensor);
				cacheMap.remove(sensor.getGatewayId());
				cacheMap.remove(sensor.getRoomId());
				cacheMap.remove(sensor.getPlaceId());
			}
		} catch (Exception e) {
			LogUtil.e("deleteCache:" + e.getMessage());
		}
	}

	/**
	 * 删除全部数据库缓冲和内存缓冲
	 * 
	 * @param obj
	 */
	public void deleteAllCache(Object obj) {
		// There are no null checks here, unlike the other methods. Memory is cleared before the
		// database call, so it stays empty even if that call throws.
		cacheMap.clear();
		cacheList.clear();
		try {
			cacheDB.deleteCache(obj);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 更新数据库与内存缓冲
	 * 
	 * @param obj
	 * @param index
	 * @param state
	 */
	public void updateCache(Object obj, int index, String state) {
		if (cacheMap == null) {
			cacheMap = new HashMap();
		}
		if(cacheList==null){
			cacheList=new ArrayList();			
		}
		try {
			// The database row is updated first; the cached lists holding the renamed name are
			// dropped, so the next read loads them from the database.
			if (obj instanceof SHomePlace) {
				SHomePlace place = (SHomePlace) obj;
				cacheDB.updatePlaceCache(place);
				SHomeSensor sensor = new SHomeSensor();
				sensor.setUserId(place.getUserId());
				sensor.setPlaceId(place.getPlaceId());
				HashMap map = cacheDB.findSensorCache(sensor, "place_sensor");
				List<SHomeSensor> list = (List<SHomeSensor>) map.get("sensorData");
				for (SHomeSensor s : list) {
					if (s.getGatewayId() != null && !s.getGatewayId().equals(""))
						cacheMap.remove(s.getGatewayId());
					if (s.getRoomId() != null && !s.getRoomId().equals(""))
						cacheMap.remove(s.getRoomId());
				}
				cacheMap.remove(place.getPlaceId());
				cacheMap.remove(place.getPlaceId() + GATEWAY_STATE);
				cacheList.clear();
			} else if (obj instanceof SHomeRoom) {
				SHomeRoom room = (SHomeRoom) obj;
				cacheDB.updateRoomCache(room);
				cacheMap.remove(room.getRoomId());
				cacheMap.remove(room.getPlaceId());
				cacheMap.remove(room.getPlaceId() + state);
			} else if (obj instanceof SHomeGateway) {
				SHomeGateway gateway = (SHomeGateway) obj;
				cacheDB.updateGatewayCache(gateway);
				cacheMap.remove(gateway.getSerialno());
				cacheMap.remove(gateway.getPlaceId());
				cacheMap.remove(gateway.getPlaceId() + state);
			} else if (obj instanceof SHomeSensor) {
				SHomeSensor sensor = (SHomeSensor) obj;
				cacheDB.updateSensorCache(sensor);
				cacheMap.remove(sensor.getGatewayId());
				cacheMap.remove(sensor.getRoomId());
				cacheMap.remove(sensor.getPlaceId());
			}
		} catch (Exception e) {
			LogUtil.e("deleteCache:" + e.getMessage());
		}
	}

	/**
	 * 获取位置缓存信息列表
	 * 
	 * @return
	 */
	public List getPlaceCache(SHomePlace place) {

		// The database is read while the in-memory list is empty; its places become the list.
		if (cacheList == null || cacheList.isEmpty()) {
			cacheList = new ArrayList();
			try {
				List<SHomePlace> placeList = cacheDB.findPlaceCache(place);
				cacheList.addAll(placeList);
			} catch (Exception e) {
				LogUtil.e("getPlaceCache:" + e.getMessage());
				e.printStackTrace();
			}
			return cacheList;
		} else {
			return cacheList;
		}

	}

	/**
	 * 根据Object对象获取对应的缓冲列表
	 * 
	 * @param obj
	 * @param allPlaces
	 * @param state
	 * @param type
	 * @return
	 */
	public List getCache(Object obj, boolean allPlaces, String state, String type) {
		if (cacheMap == null)
			cacheMap = new HashMap();
		// Any exception is logged and turns the result into null.
		List list = null;
		try {
			String mapKey = null;
			if (obj instanceof SHomeRoom) {
				SHomeRoom room = (SHomeRoom) obj;
				mapKey = room.getPlaceId() + state;
				list = (List) cacheMap.get(mapKey);
				// The database is read when no list or an empty one is cached. Its list is not kept:
				// the key does not tell allPlaces apart, and a write drops only some keys of its rows.
				if (list == null || list.size() <= 0)
					list = cacheDB.findRoomCache(room, allPlaces);
			} else if (obj instanceof SHomeGateway) {
				SHomeGateway gateway = (SHomeGateway) obj;
				mapKey = gateway.getPlaceId() + state;
				list = (List) cacheMap.get(mapKey);
				if (list == null || list.size() <= 0)
					list = cacheDB.findGatewayCache(gateway, allPlaces);
			} else if (obj instanceof SHomeSensor) {
				SHomeSensor sensor = (SHomeSensor) obj;
				// The constant is the receiver here, so a null state does not throw and selects
				// the room id.
				if (GATEWAY_STATE.equals(state))
					mapKey = sensor.getGatewayId();
				else
					mapKey = sensor.getRoomId();
				list = (List) cacheMap.get(mapKey);
				if (list == null || list.size() <= 0) {
					// type is passed through unchanged, and the result list is read from the
					// "sensorData" entry.
					HashMap map = cacheDB.findSensorCache(sensor, type);
					list = (List) map.get("sensorData");
				}

			}

		} catch (Exception e) {
			LogUtil.e("getCache" + e.getMessage());
			list = null;
		}
		return list;

	}

	/**
	 * The single-table methods from here on touch only cacheDB, never cacheMap or cacheList.
	 */
	public long insertSensorCache(SHomeSensor sensor) {
		long nResult = -1;
		try {
			nResult = cacheDB.insertSensorCache(sensor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nResult;
	}

	public void deleteSensorCache(SHomeSensor sensor) {
		try {
			cacheDB.deleteSensorCache(sensor);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateSensorCache(SHomeSensor sensor) {
		try {
			cacheDB.updateSensorCache(sensor);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询传感器缓冲
	 * 
	 * @param sensor
	 * @param type
	 * @return
	 */
	public HashMap<String, List<SHomeSensor>> querySensorCache(SHomeSensor sensor, String type) {
		// If the lookup throws, the empty map created here is returned instead.
		HashMap<String, List<SHomeSensor>> map = new HashMap<String, List<SHomeSensor>>();

		try {
			map = cacheDB.findSensorCache(sensor, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 更新数据库缓冲显示内容
	 * 
	 * @param sensor
	 * @param index
	 */
	public void updateSensorCacheShow(SHomeSensor sensor, int index) {
		try {
			cacheDB.updateSensorCacheShow(sensor);
		} catch (Exception e) {
			LogUtil.e("deleteCache:" + e.getMessage());
		}
	}

	/**
	 * 缓冲内容来判断显示与隐藏
	 * 
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public List getSensorCacheShow(Object obj) {
		if (cacheMap == null)
			cacheMap = new HashMap();
		List list = null;
		try {
			// obj must be an SHomeSensor, otherwise the cast throws and null is returned. Lookups
			// are keyed by place id alone.
			SHomeSensor sensor = (SHomeSensor) obj;
			String mapKey = sensor.getPlaceId();
			list = (List) cacheMap.get(mapKey);
			if (list == null || list.size() <= 0)
				list = cacheDB.findSensorCacheShow(sensor);

		} catch (Exception e) {
			LogUtil.e("getCache" + e.getMessage());
			list = null;
		}
		return list;

	}

	public long insertAlarmCache(SHomeAlarmMessageInfo alarmMessageInfo) {
		long nResult = -1;
		try {
			nResult = cacheDB.insertAlarmCache(alarmMessageInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nResult;
	}
	
	/**
	 * 查询告警表
	 * @param alarmMessageInfo
	 * @param top
	 * @param base_counts
	 * @return
	 */
	public List<SHomeAlarmMessageInfo> findAlarm(SHomeAlarmMessageInfo alarmMessageInfo,int top,int base_counts) {		
		// Returns null on failure, which callers can tell apart from an empty result. top and
		// base_counts go to the query unchanged.
		List<SHomeAlarmMessageInfo> result = null;
		try {
			result = cacheDB.findAlarmMessageInfoCacheShow(alarmMessageInfo, top, base_counts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 插入placeCache表
	 * @param place
	 * @return
	 */
	public long insertPlaceCache(SHomePlace place) {
		long nResult = -1;
		try {
			nResult = cacheDB.insertPlaceCache(place);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nResult;
	}
	
	/**
	 * 从placeCache表删除位置
	 * @param place
	 */
	public void deletePlaceCache(SHomePlace place) {
		try {
			cacheDB.deletePlaceCache(place);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除placeCache表的全部位置
	 * @param place
	 */
	public void deletePlaceCacheAll(SHomePlace place) {
		try {
			cacheDB.deletePlaceCacheAll(place);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新数据库缓冲显示内容
	 * @param place
	 */
	public void updatePlaceCacheShow(SHomePlace place) {
		try {
			cacheDB.updatePlaceCache(place);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从placeCache表中查询位置信息
	 * @param place
	 * @return
	 */
	public List<SHomePlace> findPlace(SHomePlace place) {
		List<SHomePlace> result = null;
		try {
			 result = cacheDB.findPlaceCache(place);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
