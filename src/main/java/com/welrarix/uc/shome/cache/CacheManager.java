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
				cacheList.add(place);
				nResult = cacheDB.insertPlaceCache(place);
			} else if (obj instanceof SHomeRoom) {
				SHomeRoom room = (SHomeRoom) obj;
				cacheList.add(room);
				// The key is the place id joined to state, e.g. place "12" with ROOM_STATE gives
				// "12Room". Every key maps to the same shared cacheList instance, so all entries
				// see the same elements.
				cacheMap.put(room.getPlaceId() + state, cacheList);
				nResult = cacheDB.insertRoomCache(room);
			} else if (obj instanceof SHomeGateway) {
				SHomeGateway gateway = (SHomeGateway) obj;
				cacheList.add(gateway);
				cacheMap.put(gateway.getPlaceId() + state, cacheList);
				nResult = cacheDB.insertGatewayCache(gateway);
			} else if (obj instanceof SHomeSensor) {
				SHomeSensor sensor = (SHomeSensor) obj;
				cacheList.add(sensor);
				// The sensor key is the gateway id for GATEWAY_STATE, the room id for ROOM_STATE,
				// and the place id for anything else. A null state throws here after the sensor is
				// already in cacheList, and the catch then returns -1.
				if (state.equals(GATEWAY_STATE))
					cacheMap.put(sensor.getGatewayId(), cacheList);
				else if (state.equals(ROOM_STATE))
					cacheMap.put(sensor.getRoomId(), cacheList);
				else
					cacheMap.put(sensor.getPlaceId(), cacheList);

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
				// Only the element at index is inspected. index must be valid both for this sensor
				// list and for cacheList. Otherwise the exception is logged and the remaining
				// removals are skipped.
				if (list.size() > 0) {
					if (list.get(index).getGatewayId() != null && !list.get(index).getGatewayId().equals(""))
						cacheMap.remove(list.get(index).getGatewayId());
					if (list.get(index).getRoomId() != null && !list.get(index).getRoomId().equals(""))
						cacheMap.remove(list.get(index).getRoomId());
				}
				// Both the gateway and room keys of the place are dropped, whatever state was
				// passed.
				cacheMap.remove(place.getPlaceId() + GATEWAY_STATE);
				cacheMap.remove(place.getPlaceId() + ROOM_STATE);
				cacheList.remove(index);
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

				// Any state other than GATEWAY_STATE removes by room id.
				if (state.equals(GATEWAY_STATE))
					cacheMap.remove(sensor.getGatewayId());
				else
					cacheMap.remove(sensor.getRoomId());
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
			// The database row is updated before the in-memory steps. If a later step throws, the
			// catch only logs, and the database keeps the change.
			if (obj instanceof SHomePlace) {
				SHomePlace place = (SHomePlace) obj;
				cacheDB.updatePlaceCache(place);
				SHomeSensor sensor = new SHomeSensor();
				sensor.setUserId(place.getUserId());
				sensor.setPlaceId(place.getPlaceId());
				HashMap map = cacheDB.findSensorCache(sensor, "place_sensor");
				List<SHomeSensor> list = (List<SHomeSensor>) map.get("sensorData");
				List<SHomeSensor> listSensor;
				SHomeSensor sensors;
				if (list.size() > 0) {
					if (list.get(index).getGatewayId() != null && !list.get(index).getGatewayId().equals("")) {
						listSensor = (List) cacheMap.get(list.get(index).getGatewayId());
						sensors = listSensor.get(index);
						sensors.setPlaceName(place.getPlaceName());
						cacheMap.put(sensors.getGatewayId(), sensors);
					}
					if (list.get(index).getRoomId() != null && !list.get(index).getRoomId().equals("")) {
						listSensor = (List) cacheMap.get(list.get(index).getRoomId());
						sensors = (SHomeSensor) listSensor.get(index);
						sensors.setPlaceName(place.getPlaceName());
						cacheMap.put(sensors.getRoomId(), sensors);
					}
				}
				List<SHomeGateway> listGateway = (List) cacheMap.get(place.getPlaceId());
				SHomeGateway gateway = listGateway.get(index);
				gateway.setPlaceName(place.getPlaceName());
				cacheMap.put(gateway.getPlaceId() + GATEWAY_STATE, listGateway.set(index, gateway));
				cacheList.set(index,place.getPlaceName());
			} else if (obj instanceof SHomeRoom) {
				SHomeRoom room = (SHomeRoom) obj;
				cacheDB.updateRoomCache(room);
				List<SHomeSensor> sensorList = (List) cacheMap.get(room.getRoomId());
				SHomeSensor sensor = (SHomeSensor) sensorList.get(index);
				sensor.setRoomName(room.getRoomName());
				cacheMap.put(room.getRoomId(), sensor);
				cacheMap.put(room.getPlaceId() + state, room.getRoomName());
			} else if (obj instanceof SHomeGateway) {
				SHomeGateway gateway = (SHomeGateway) obj;
				cacheDB.updateGatewayCache(gateway);
				List<SHomeSensor> sensorList = (List) cacheMap.get(gateway.getSerialno());
				SHomeSensor sensor = (SHomeSensor) sensorList.get(index);
				sensor.setGatewayName(gateway.getGatewayName());
				cacheMap.put(gateway.getSerialno(), sensor);
				cacheMap.put(gateway.getPlaceId() + state, gateway.getGatewayName());
			} else if (obj instanceof SHomeSensor) {
				SHomeSensor sensor = (SHomeSensor) obj;
				cacheDB.updateSensorCache(sensor);
				if (state.equals(GATEWAY_STATE))
					cacheMap.put(sensor.getGatewayId(), sensor.getSensorName());
				else
					cacheMap.put(sensor.getRoomId(), sensor.getSensorName());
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

		// The database is read only while cacheList is null. Otherwise the in-memory list is
		// returned as is, even when empty. The found list is added as one single element, not
		// spread out.
		if (cacheList == null) {
			cacheList = new ArrayList();
			try {
				List<SHomePlace> placeList = cacheDB.findPlaceCache(place);
				cacheList.add(placeList);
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
	 * @param flage
	 * @param state
	 * @param type
	 * @return
	 */
	public List getCache(Object obj, boolean flage, String state, String type) {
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
				// The database is consulted only when a cached list exists but is empty.
				if (list.size() <= 0)
					list = cacheDB.findRoomCache(room, flage);
			} else if (obj instanceof SHomeGateway) {
				SHomeGateway gateway = (SHomeGateway) obj;
				mapKey = gateway.getPlaceId() + state;
				list = (List) cacheMap.get(mapKey);
				if (list.size() <= 0)
					list = cacheDB.findGatewayCache(gateway, flage);
			} else if (obj instanceof SHomeSensor) {
				SHomeSensor sensor = (SHomeSensor) obj;
				// The constant is the receiver here, so a null state does not throw and selects
				// the room id.
				if (GATEWAY_STATE.equals(state))
					mapKey = sensor.getGatewayId();
				else
					mapKey = sensor.getRoomId();
				list = (List) cacheMap.get(mapKey);
				if (list.size() <= 0) {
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
		} catch (Exception e1) {
			e1.printStackTrace();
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
			if (list.size() <= 0)
				list = cacheDB.findSensorCacheShow(sensor);

		} catch (Exception e) {
			LogUtil.e("getCache" + e.getMessage());
			list = null;
		}
		return list;

	}

	public long insertAlarmCache(SHomeAlarmMessageInfo AlarmMessageInfo) {
		long nResult = -1;
		try {
			nResult = cacheDB.insertAlarmCache(AlarmMessageInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nResult;
	}
	
	/**
	 * 查询告警表
	 * @param AlarmMessageInfo
	 * @param top
	 * @param base_counts
	 * @return
	 */
	public List<SHomeAlarmMessageInfo> findAlarm(SHomeAlarmMessageInfo AlarmMessageInfo,int top,int base_counts) {		
		// Returns null on failure, which callers can tell apart from an empty result. top and
		// base_counts go to the query unchanged.
		List<SHomeAlarmMessageInfo> result = null;
		try {
			result = cacheDB.findAlarmMessageInfoCacheShow(AlarmMessageInfo, top, base_counts);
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
