/*
 * Keeps a local SQLite cache of a user's places, rooms, gateways, sensors and alarm messages, with
 * insert, delete, update and find calls keyed by fields of a model object. Each call builds a
 * fresh DAO from the stored Context. It passes the DAO a clause string with ? placeholders and an
 * argument array filled from the object's getters, then returns the DAO's result. Any exception,
 * including a NullPointerException from a null argument, is logged under the method's tag and
 * rethrown, so callers must still handle it. Deleting or renaming a room or gateway also changes
 * the sensor rows that refer to it.
 */
package com.welrarix.uc.shome.cache;

import android.content.Context;

import com.welrarix.uc.shome.sqlite.dao.SHomeAlarmMessageInfoDao;
import com.welrarix.uc.shome.sqlite.dao.SHomeGatewayDao;
import com.welrarix.uc.shome.sqlite.dao.SHomePlaceDao;
import com.welrarix.uc.shome.sqlite.dao.SHomeRoomDao;
import com.welrarix.uc.shome.sqlite.dao.SHomeSensorDao;
import com.welrarix.uc.shome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.uc.shome.sqlite.pro.SHomeGateway;
import com.welrarix.uc.shome.sqlite.pro.SHomePlace;
import com.welrarix.uc.shome.sqlite.pro.SHomeRoom;
import com.welrarix.uc.shome.sqlite.pro.SHomeSensor;
import com.welrarix.uc.shome.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地数据库缓存处理事件
 */
public class CacheSQLite {

	/**
	 * The only state this class holds; every method builds its DAOs from it on each call, so
	 * nothing is kept between calls.
	 */
	private Context context;

	public CacheSQLite(Context context) {

		this.context = context;
	}

	public static final String PLACE_DB = "SHOME_PLACE";

	public static final String ROOM_DB = "SHOME_PLACE";

	public static final String GATEWAY_DB = "SHOME_PLACE";

	public static final String SENSOR_DB = "SHOME_PLACE";

	/**
	 * place里面的Sensors
	 */
	public static final String PLACE_SENSOR = "place_sensor";

	/**
	 * room里面的Sensor
	 */
	public static final String ROOM_SENSOR = "room_sensor";

	/**
	 * gateway里面的Sensor
	 */
	public static final String GATEWAY_SENSOR = "gateway_sensor";

	/***
	 * 按传感器类型查询
	 */
	public static final String SENSOR_TYPE = "sensor_type";

	/**
	 * 向SQLite数据库插入Place数据
	 * 
	 * @param place
	 * @return
	 * @throws Exception
	 */
	public long insertPlaceCache(SHomePlace place) throws Exception {
		// Returns whatever SHomePlaceDao.insert returns; on failure the exception is logged and
		// rethrown, so the caller never gets a made-up id.
		try {
			SHomePlaceDao dao = new SHomePlaceDao(this.context);
			return dao.insert(place);
		} catch (Exception e) {
			LogUtil.e("insertPlaceCache:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 向SQLite数据库插入Room数据
	 * 
	 * @param room
	 * @throws Exception
	 */
	public long insertRoomCache(SHomeRoom room) throws Exception {
		// Same pattern as insertPlaceCache: a new DAO per call, its insert result passed straight
		// back, and any failure logged and rethrown.
		try {
			SHomeRoomDao mDao = new SHomeRoomDao(this.context);
			return mDao.insert(room);
		} catch (Exception ex) {
			LogUtil.e("insertRoomCache:" + ex.getMessage());
			throw ex;
		}
	}

	/***
	 * 向SQLite数据库插入Gateway数据
	 * 
	 * @param gateway
	 * @throws Exception
	 */
	public long insertGatewayCache(SHomeGateway gateway) throws Exception {
		try {
			SHomeGatewayDao mDao = new SHomeGatewayDao(this.context);
			return mDao.insert(gateway);
		} catch (Exception ex) {
			LogUtil.e("insertGatewayCache:" + ex.getMessage());
			throw ex;
		}
	}

	/***
	 * 向SQLite数据库插入Sensor数据
	 * 
	 * @param sensor
	 * @throws Exception
	 */
	public long insertSensorCache(SHomeSensor sensor) throws Exception {
		// The sensor row is inserted as given; nothing here links it to a room or gateway beyond
		// the ids already set on the object.
		try {
			SHomeSensorDao mDao = new SHomeSensorDao(this.context);
			return mDao.insert(sensor);

		} catch (Exception ex) {
			LogUtil.e("insertSensorCache:" + ex.getMessage());
			throw ex;
		}

	}

	/**
	 * 向SQLite数据库插入Alarm数据
	 * 
	 * @param info
	 * @return
	 * @throws Exception
	 */
	public long insertAlarmCache(SHomeAlarmMessageInfo info) throws Exception {
		// The alarm insert follows the same log-and-rethrow rule, so a failed write reaches the
		// caller.
		try {
			SHomeAlarmMessageInfoDao dao = new SHomeAlarmMessageInfoDao(
					this.context);
			return dao.insert(info);
		} catch (Exception e) {
			LogUtil.e("insertAlarm:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 根据User ID和Place ID 删除数据库中的一条Place数据
	 * 
	 * @param place
	 * @throws Exception
	 */
	public void deletePlaceCache(SHomePlace place) throws Exception {
		try {
			SHomePlaceDao mPlaceDao = new SHomePlaceDao(this.context);
			// Matches on both user and place id, so a row of another user with the same place id
			// stays; a null place throws inside the try and is logged before the rethrow.
			mPlaceDao
					.delete(" WHERE USER_ID = ? AND PLACE_ID = ?", new String[] {
							place.getUserId(),
							place.getPlaceId() });

		} catch (Exception ex) {
			LogUtil.e("deletePlaceCache:" + ex.getMessage());
			throw ex;
		}

	}
	
	/***
	 * 根据User ID 删除数据库中该用户的全部Place数据
	 * 
	 * @param place
	 * @throws Exception
	 */
	public void deletePlaceCacheAll(SHomePlace place) throws Exception {
		try {
			SHomePlaceDao mPlaceDao = new SHomePlaceDao(this.context);
			// Only the user id is bound, so every place row of that user is removed and the
			// argument's other fields are ignored.
			mPlaceDao
					.delete(" WHERE USER_ID = ?", new String[] {
							place.getUserId()});

		} catch (Exception ex) {
			LogUtil.e("deletePlaceCache:" + ex.getMessage());
			throw ex;
		}

	}

	/**
	 * 根据Room ID 删除数据库中的一条Room数据及其Sensor数据
	 * 
	 * @param room
	 * @throws Exception
	 */
	public void deleteRoomCache(SHomeRoom room) throws Exception {
		try {
			SHomeRoomDao mRoomDao = new SHomeRoomDao(this.context);
			// The room row is deleted first and its sensors second; if the sensor step throws, the
			// room row is already gone while its sensors remain.
			mRoomDao.delete(" WHERE USER_ID = ? AND ROOM_ID = ?",
					new String[] { room.getUserId(),
							room.getRoomId() });
			SHomeSensorDao mSensorDao = new SHomeSensorDao(this.context);
			List<SHomeSensor> sensorList = mSensorDao.query(
					" WHERE USER_ID = ? AND ROOM_ID = ?", new String[] {
							room.getUserId(),
							room.getRoomId() });
			// The query only decides whether to run the delete; with zero matching sensors nothing
			// more is done.
			if (sensorList.size() > 0) {
				mSensorDao.delete(" WHERE USER_ID = ? AND ROOM_ID = ?", new String[] { room.getUserId(), room.getRoomId() });
			}

		} catch (Exception ex) {
			LogUtil.e("deleteRoomCache:" + ex.getMessage());
			throw ex;
		}

	}

	/**
	 * 根据Gateway的serialno串号删除数据库中的一条Gateway数据及其Sensor数据
	 * 
	 * @param gateway
	 * @throws Exception
	 */
	public void deleteGatewayCache(SHomeGateway gateway) throws Exception {
		try {
			SHomeGatewayDao mGatewayDao = new SHomeGatewayDao(this.context);
			// The gateway row is matched by GATEWAY_SERIALNO, but its sensors are matched by
			// GATEWAY_ID bound to that same serial number, so sensor rows must store the gateway's
			// serial in GATEWAY_ID to be removed with it.
			mGatewayDao.delete(" WHERE USER_ID = ? AND GATEWAY_SERIALNO = ?",
					new String[] { gateway.getUserId(),
							gateway.getSerialno() });
			SHomeSensorDao mSensorDao = new SHomeSensorDao(this.context);
			List<SHomeSensor> sensorList = mSensorDao.query(
					" WHERE USER_ID = ? AND GATEWAY_ID = ?",
					new String[] { gateway.getUserId(),
							gateway.getSerialno() });
			if (sensorList.size() > 0) {
				mSensorDao.delete(" WHERE USER_ID = ? AND GATEWAY_ID = ?", new String[] { gateway.getUserId(), gateway.getSerialno() });
			}

		} catch (Exception ex) {
			LogUtil.e("deleteGatewayCache:" + ex.getMessage());
			throw ex;
		}

	}

	/**
	 * 根据Sensor的serialno串号删除数据库中的一条Sensor数据
	 * 
	 * @param sensor
	 * @throws Exception
	 */
	public void deleteSensorCache(SHomeSensor sensor) throws Exception {
		try {
			SHomeSensorDao mSensorDao = new SHomeSensorDao(this.context);
			// A sensor is picked out by user plus SENSOR_SERIALNO, so the same serial under
			// another user is left in place.
			mSensorDao.delete(" WHERE USER_ID = ? AND SENSOR_SERIALNO = ?",
					new String[] { sensor.getUserId(),
							sensor.getSerialno() });

		} catch (Exception ex) {
			LogUtil.e("deleteSensorCache:" + ex.getMessage());
			throw ex;
		}

	}

	/**
	 * 根据Alarm ID删除数据库中的一条alarm数据
	 * 
	 * @param info
	 * @throws Exception
	 */
	public void deleteAlarmCache(SHomeAlarmMessageInfo info) throws Exception {
		try {
			SHomeAlarmMessageInfoDao dao = new SHomeAlarmMessageInfoDao(
					this.context);
			// The alarm id alone is not enough; USER_ID must match too.
			dao.delete(" WHERE USER_ID = ? AND ALARM_ID = ?",
					new String[] { info.getUserId(),
							info.getAlarmId() });

		} catch (Exception ex) {
			LogUtil.e("deleteAlarmCache:" + ex.getMessage());
			throw ex;
		}

	}

	/***
	 * 更新本地缓存中Place的名称
	 * 
	 * @param place
	 * @throws Exception
	 */
	public void updatePlaceCache(SHomePlace place) throws Exception {
		try {
			SHomePlaceDao mPlaceDao = new SHomePlaceDao(this.context);
			// Argument order must follow the placeholders: the new name for SET, then the place
			// id, then the user id.
			mPlaceDao.update(
					" SET PLACE_NAME = ? WHERE PLACE_ID = ? AND USER_ID = ?",
					new String[] { place.getPlaceName(),
							place.getPlaceId(),
							place.getUserId() });

		} catch (Exception e) {
			LogUtil.e("updatePlaceCache:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 更新本地缓存中Room的名称，同时更新其Sensor中的Room名称
	 * 
	 * @param room
	 * @throws Exception
	 */
	public void updateRoomCache(SHomeRoom room) throws Exception {
		try {
			SHomeRoomDao mRoomDao = new SHomeRoomDao(this.context);

			// Room and sensor rows are matched by ROOM_ID alone, so every row with that id,
			// whatever its USER_ID, gets the new name; the two updates run in sequence and a
			// failure in the second leaves the first applied.
			mRoomDao.update(" SET ROOM_NAME = ? WHERE ROOM_ID = ?",
					new String[] { room.getRoomName(),
							room.getRoomId() });
			SHomeSensorDao mSensorDao = new SHomeSensorDao(this.context);
			mSensorDao.update(" SET ROOM_NAME = ? WHERE ROOM_ID = ?",
					new String[] { room.getRoomName(),
							room.getRoomId() });
		} catch (Exception e) {
			LogUtil.e("updateRoomCache:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 更新本地缓存中Gateway的名称，同时更新其Sensor中的Gateway名称
	 * 
	 * @param gateway
	 * @throws Exception
	 */
	public void updateGatewayCache(SHomeGateway gateway) throws Exception {
		try {
			SHomeGatewayDao mDao = new SHomeGatewayDao(this.context);
			// The gateway is found by its serial number, and the sensor update below binds that
			// serial to GATEWAY_ID, the same link deleteGatewayCache relies on.
			mDao.update(
					" SET GATEWAY_NAME = ? WHERE GATEWAY_SERIALNO = ?",
					new String[] { gateway.getGatewayName(),
							gateway.getSerialno() });
			SHomeSensorDao mSensorDao = new SHomeSensorDao(this.context);
			mSensorDao.update(
					" SET GATEWAY_NAME = ? WHERE GATEWAY_ID = ?",
					new String[] { gateway.getGatewayName(),
							gateway.getSerialno() });
		} catch (Exception e) {
			LogUtil.e("updateGatewayCache:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 更新本地缓存中Sensor传感器的名称
	 * 
	 * @param sensor
	 * @throws Exception
	 */
	public void updateSensorCache(SHomeSensor sensor) throws Exception {
		try {
			SHomeSensorDao mDao = new SHomeSensorDao(this.context);
			// Only SENSOR_NAME changes; the match is on serial number with no user filter.
			mDao.update(" SET SENSOR_NAME = ? WHERE SENSOR_SERIALNO = ?",
					new String[] { sensor.getSensorName(),
							sensor.getSerialno() });

		} catch (Exception e) {
			LogUtil.e("updateSensorCache:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 更新传感器的SENSOR_ISSHOW状态
	 * 
	 * @param sensor
	 * @throws Exception
	 */
	public void updateSensorCacheShow(SHomeSensor sensor) throws Exception {
		try {
			SHomeSensorDao mDao = new SHomeSensorDao(this.context);
			// The string from getIsShow is written as given; findSensorCacheShow later selects
			// only rows whose SENSOR_ISSHOW is 1.
			mDao.update(" SET SENSOR_ISSHOW = ? WHERE SENSOR_SERIALNO = ?",
					new String[] { sensor.getIsShow(),
							sensor.getSerialno() });

		} catch (Exception e) {
			LogUtil.e("updateSensorCache:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 从缓存里面搜索Place数据
	 * 
	 * @param place
	 * @throws Exception
	 */
	public List<SHomePlace> findPlaceCache(SHomePlace place) throws Exception {
		try {
			SHomePlaceDao mDao = new SHomePlaceDao(this.context);

			// Only USER_ID is bound, so all of the user's places come back and the argument's
			// other fields are ignored.
			return mDao.query(" WHERE USER_ID = ?",
					new String[] { place.getUserId() });
			
		} catch (Exception e) {
			LogUtil.e("findPlaceCache:" + e.getMessage());
			throw e;
		}
	}

	/**
	 * 从缓存里面搜索Room数据
	 * 
	 * @param room
	 * @param allPlaces true时查询该用户的全部Room，否则只查询该Place的Room
	 * @throws Exception
	 */
	public List<SHomeRoom> findRoomCache(SHomeRoom room, boolean allPlaces)
			throws Exception {
		try {
			SHomeRoomDao mDao = new SHomeRoomDao(this.context);

			 List<SHomeRoom> list;
			// For example, with allPlaces true a room carrying user U and place P returns every
			// room of U; with false it returns only U's rooms in P.
			if (allPlaces) {
				list = mDao.query(" WHERE USER_ID = ?", new String[] { room.getUserId() });
			} else {
				list = mDao.query(" WHERE USER_ID = ? AND PLACE_ID = ?",
						new String[] { room.getUserId(),
								room.getPlaceId() });
			}

			return list;

		} catch (Exception e) {
			LogUtil.e("findRoomCache:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 从缓存里面搜索Gateway数据
	 * 
	 * @param gateway
	 * @param allPlaces true时查询该用户的全部Gateway，否则只查询该Place的Gateway
	 * @throws Exception
	 */
	public List<SHomeGateway> findGatewayCache(SHomeGateway gateway,
			boolean allPlaces) throws Exception {
		try {
			SHomeGatewayDao mDao = new SHomeGatewayDao(this.context);
			 List<SHomeGateway> list;
			// Same choice as findRoomCache: the whole user when allPlaces is true, otherwise one
			// place.
			if (allPlaces) {

				list = mDao.query(" WHERE USER_ID = ?", new String[] { gateway.getUserId() });
			} else {
				list = mDao.query(" WHERE USER_ID = ? AND PLACE_ID = ?",
						new String[] { gateway.getUserId(),
								gateway.getPlaceId() });
			}
			return list;
		} catch (Exception e) {
			LogUtil.e("findGatewayCache:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 从缓存里面搜索Sensor数据
	 * 
	 * @param sensor
	 * @param type
	 * @throws Exception
	 */
	public HashMap<String, List<SHomeSensor>> findSensorCache(
			SHomeSensor sensor, String type) throws Exception {
		// The "sensorData" key is always filled; "sensorType" is filled only by the SENSOR_TYPE,
		// ROOM_SENSOR and GATEWAY_SENSOR branches.
		HashMap<String, List<SHomeSensor>> map = new HashMap<String, List<SHomeSensor>>();
		// Starts empty, so a null or unrecognised type still returns a map whose "sensorData" is
		// an empty list.
		List<SHomeSensor> list = new ArrayList<SHomeSensor>();
		try {
			SHomeSensorDao mDao = new SHomeSensorDao(this.context);
			if (PLACE_SENSOR.equals(type)) {
				list = mDao.query(" WHERE USER_ID = ? AND PLACE_ID = ?",
						new String[] { sensor.getUserId(),
								sensor.getPlaceId() });
			} else if (SENSOR_TYPE.equals(type)) {
				// SENSOR_TYPE runs two lookups: every sensor in the place for "sensorType", and,
				// through find, only those whose SENSOR_TYPENAME equals the argument's typename.
				// The find selection carries no leading WHERE, unlike the query calls.
				List<SHomeSensor> placeSensorList = mDao.query(
						" WHERE USER_ID = ? AND PLACE_ID = ?", new String[] {
								sensor.getUserId(),
								sensor.getPlaceId() });
				 
				// 按传感器类型筛选
				list = mDao
						.find(null, " USER_ID = ? AND PLACE_ID = ? AND SENSOR_TYPENAME = ?",
								new String[] {
										sensor.getUserId(),
										sensor.getPlaceId(),
										sensor.getTypename() },
								null, null, null, null);
				// 该Place的全部Sensor传感器
				map.put("sensorType", placeSensorList);
			} else if (ROOM_SENSOR.equals(type)) {
				// Room filtering needs the place id as well as the room id; a room id alone would
				// not be bound.
				List<SHomeSensor> placeSensorList = mDao.query(
						" WHERE USER_ID = ? AND PLACE_ID = ?", new String[] {
								sensor.getUserId(),
								sensor.getPlaceId() });
				
				list = mDao
						.query(" WHERE USER_ID = ? AND PLACE_ID = ? AND ROOM_ID = ?",
								new String[] {
										sensor.getUserId(),
										sensor.getPlaceId(),
										sensor.getRoomId() });

				// 该Place的全部Sensor传感器
				map.put("sensorType", placeSensorList);

			} else if (GATEWAY_SENSOR.equals(type)) {

				// The gateway branch binds getGatewayId to GATEWAY_ID, narrowing the place's
				// sensors to those of one gateway.
				List<SHomeSensor> placeSensorList = mDao.query(
						" WHERE USER_ID = ? AND PLACE_ID = ?", new String[] {
								sensor.getUserId(),
								sensor.getPlaceId() });
				
				list = mDao
						.query(" WHERE USER_ID = ? AND PLACE_ID = ? AND GATEWAY_ID = ?",
								new String[] {
										sensor.getUserId(),
										sensor.getPlaceId(),
										sensor.getGatewayId() });

				// 该Place的全部Sensor传感器
				map.put("sensorType", placeSensorList);
			}
			// For example, type ROOM_SENSOR with place P and room R gives "sensorType" all sensors
			// of P and "sensorData" only those of P that are in R.
			map.put("sensorData", list);
			return map;
		} catch (Exception e) {
			LogUtil.e("findSensorCache:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 从缓存里面搜索Sensor数据通过SENSOR_ISSHOW=1这个状态确定需要“常规显示”的传感器数据
	 * 
	 * @param sensor
	 * @throws Exception
	 */
	public List<SHomeSensor> findSensorCacheShow(SHomeSensor sensor)
			throws Exception {
		
		try {
			SHomeSensorDao mDao = new SHomeSensorDao(this.context);
			// The value 1 is written into the clause, so only user and place are bound; rows with
			// any other SENSOR_ISSHOW value are skipped.
			return mDao.query(" WHERE USER_ID = ? AND PLACE_ID = ? AND SENSOR_ISSHOW = 1",
					new String[] {sensor.getUserId(),
									sensor.getPlaceId()});
		} catch (Exception e) {
			LogUtil.e("findSensorCacheShow:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 从缓存里面分页搜索Alarm数据
	 * 
	 * @param alarmMessageInfo
	 * @param limit
	 * @param offset
	 * @throws Exception
	 */
	public List<SHomeAlarmMessageInfo> findAlarmMessageInfoCacheShow(
			SHomeAlarmMessageInfo alarmMessageInfo, int limit,int offset)
			throws Exception {
		
		try {
			SHomeAlarmMessageInfoDao mDao = new SHomeAlarmMessageInfoDao(
					this.context);
			// limit and offset are ints appended as text: limit 20 and offset 40 give " WHERE
			// USER_ID = ? LIMIT 20 OFFSET 40", which skips 40 rows and returns up to the next 20.
			return mDao
					.query(" WHERE USER_ID = ? LIMIT "+limit+" OFFSET "+offset,
							new String[] { alarmMessageInfo
									.getUserId() });
		} catch (Exception e) {
			LogUtil.e("findSensorCacheShow:" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 清空本地数据库中对应类型的数据，类型不匹配时清空全部
	 * 
	 * @param obj
	 * @throws Exception
	 */
	public void deleteCache(Object obj) throws Exception {
		try {
			SHomePlaceDao mPlaceDao = new SHomePlaceDao(this.context);
			SHomeRoomDao mRoomDao = new SHomeRoomDao(this.context);
			SHomeGatewayDao mGatewayDao = new SHomeGatewayDao(this.context);
			SHomeSensorDao mSensorDao = new SHomeSensorDao(this.context);
			// Checks run in order and only the first matching type's table is cleared; a null obj
			// or any other type, such as an alarm message, falls through to the final branch.
			if (obj instanceof SHomePlace) {
				mPlaceDao.deleteAll();
			} else if (obj instanceof SHomeRoom) {
				mRoomDao.deleteAll();
			} else if (obj instanceof SHomeGateway) {
				mGatewayDao.deleteAll();
			}  else if (obj instanceof SHomeSensor) {
				mSensorDao.deleteAll();
			}
			else {
				// Clears the place, room, gateway and sensor tables for every user at once; the
				// alarm message table is not touched.
				mPlaceDao.deleteAll();
				mRoomDao.deleteAll();
				mGatewayDao.deleteAll();
				mSensorDao.deleteAll();
			}

		} catch (Exception ex) {
			LogUtil.e("getCacheEnum error3:" + ex.getMessage());
			throw ex;
		}
	}

}
