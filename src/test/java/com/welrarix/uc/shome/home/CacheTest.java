/*
 * Exercises CacheManager's local store for places, rooms, sensors and alarm messages: each test
 * calls Drive.restart first, inserts rows built by the helpers, changes or deletes some, and
 * compares the names read back, in list order. All rows carry this instance's user id; sensors
 * point at room A1 plus that id and gateway G1 plus that id, which ties them to a room in the
 * second test.
 */
package com.welrarix.uc.shome.home;

import static org.junit.Assert.assertEquals;

import com.elterix.home.app.AlarmMessageInfo;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.cache.CacheManager;
import com.welrarix.uc.shome.cache.CacheSQLite;
import com.welrarix.uc.shome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.uc.shome.sqlite.pro.SHomePlace;
import com.welrarix.uc.shome.sqlite.pro.SHomeRoom;
import com.welrarix.uc.shome.sqlite.pro.SHomeSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	/**
	 * New for each test instance and set as the user id of every row built here and of the alarm
	 * query.
	 */
	private final String user = "u" + System.nanoTime();

	@Test
	public void placesRoomsSensorsAndAlarmsAreStoredAndReadBack() throws Exception {
		Drive.restart();
		CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());

		SHomePlace home = place("P1", "家");
		cache.insertCache(home, CacheManager.PLACE_STATE);
		cache.insertCache(place("P2", "公司"), CacheManager.PLACE_STATE);
		assertEquals(List.of("家", "公司"), names(cache.getPlaceCache(home)));
		home.setPlaceName("老家");
		// The int passed to updateCache and deleteCache here and below matches the row's position
		// in the list read just before: 0 for 家, 1 for 卧室 and 门窗.
		cache.updateCache(home, 0, CacheManager.PLACE_STATE);
		assertEquals(List.of("老家", "公司"), names(cache.getPlaceCache(home)));
		cache.deleteCache(home, 0, CacheManager.PLACE_STATE);
		assertEquals(List.of("公司"), names(cache.getPlaceCache(home)));

		SHomeRoom hall = room("A1", "客厅");
		SHomeRoom bed = room("A2", "卧室");
		assertEquals(List.of(), names(cache.getCache(hall, false, CacheManager.ROOM_STATE, null)));
		cache.insertCache(hall, CacheManager.ROOM_STATE);
		cache.insertCache(bed, CacheManager.ROOM_STATE);
		assertEquals(List.of("客厅", "卧室"), names(cache.getCache(hall, false, CacheManager.ROOM_STATE, null)));
		hall.setRoomName("书房");
		cache.updateCache(hall, 0, CacheManager.ROOM_STATE);
		cache.deleteCache(bed, 1, CacheManager.ROOM_STATE);
		assertEquals(List.of("书房"), names(cache.getCache(hall, false, CacheManager.ROOM_STATE, null)));

		SHomeSensor temp = sensor("X1", "温度");
		SHomeSensor door = sensor("X2", "门窗");
		cache.insertCache(temp, CacheManager.ROOM_STATE);
		cache.insertCache(door, CacheManager.ROOM_STATE);
		// Sensors inserted under ROOM_STATE are read both through the room table and through the
		// gateway table, and both reads see the same update and delete below.
		assertEquals(List.of("温度", "门窗"), names(cache.getCache(temp, false, CacheManager.ROOM_STATE, CacheSQLite.ROOM_SENSOR)));
		assertEquals(List.of("温度", "门窗"), names(cache.getCache(temp, false, CacheManager.GATEWAY_STATE, CacheSQLite.GATEWAY_SENSOR)));
		temp.setSensorName("客厅温度");
		cache.updateCache(temp, 0, CacheManager.ROOM_STATE);
		cache.deleteCache(door, 1, CacheManager.ROOM_STATE);
		assertEquals(List.of("客厅温度"), names(cache.getCache(temp, false, CacheManager.ROOM_STATE, CacheSQLite.ROOM_SENSOR)));
		assertEquals(List.of("客厅温度"), names(cache.getCache(temp, false, CacheManager.GATEWAY_STATE, CacheSQLite.GATEWAY_SENSOR)));

		for (int i = 1; i <= 3; i++) {
			AlarmMessageInfo info = new AlarmMessageInfo();
			info.setId("M" + i);
			info.setMessage("报警" + i);
			cache.insertAlarmCache(new SHomeAlarmMessageInfo(user, info));
		}
		SHomeAlarmMessageInfo mine = new SHomeAlarmMessageInfo();
		mine.setUserId(user);
		// Worked paging: of three messages, 2 and 0 give 报警1 and 报警2, while 2 and 2 give only 报警3,
		// so the first number caps the rows and the second skips them, in insert order.
		assertEquals(List.of("报警1", "报警2"), names(cache.findAlarm(mine, 2, 0)));
		assertEquals(List.of("报警3"), names(cache.findAlarm(mine, 2, 2)));
	}

	@Test
	public void listsReadAfterOtherReadsAndWritesHoldOnlyWhatTheyAskFor() throws Exception {
		Drive.restart();
		CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
		// Suffixed with the user id so it matches the room id every sensor() gets, unlike the
		// plain "A1" of the first test.
		SHomeRoom hall = room("A1" + user, "客厅");
		SHomeRoom office = room("A3", "办公室");
		office.setPlaceId("P3");
		cache.insertCache(hall, CacheManager.ROOM_STATE);
		cache.insertCache(office, CacheManager.ROOM_STATE);
		// Office sits in place P3 and hall in P2: passing true reads both places' rooms, false
		// only those of hall's place.
		assertEquals(List.of("客厅", "办公室"), names(cache.getCache(hall, true, CacheManager.ROOM_STATE, null)));
		assertEquals(List.of("客厅"), names(cache.getCache(hall, false, CacheManager.ROOM_STATE, null)));

		SHomeSensor temp = sensor("X1", "温度");
		cache.insertCache(temp, CacheManager.ROOM_STATE);
		assertEquals(List.of("温度"), names(cache.getCache(temp, false, CacheManager.GATEWAY_STATE, CacheSQLite.GATEWAY_SENSOR)));
		// Deleting the hall room also empties the gateway's sensor read, since the only sensor
		// lists that room as its own.
		cache.deleteCache(hall, 0, CacheManager.ROOM_STATE);
		assertEquals(List.of(), names(cache.getCache(temp, false, CacheManager.GATEWAY_STATE, CacheSQLite.GATEWAY_SENSOR)));
	}

	private SHomePlace place(String id, String name) {
		SHomePlace p = new SHomePlace();
		p.setUserId(user);
		p.setPlaceId(id);
		p.setPlaceName(name);
		return p;
	}

	private SHomeRoom room(String id, String name) {
		SHomeRoom r = new SHomeRoom();
		r.setUserId(user);
		r.setPlaceId("P2");
		r.setRoomId(id);
		r.setRoomName(name);
		return r;
	}

	private SHomeSensor sensor(String serial, String name) {
		SHomeSensor s = new SHomeSensor();
		s.setUserId(user);
		s.setPlaceId("P2");
		s.setRoomId("A1" + user);
		s.setGatewayId("G1" + user);
		s.setSerialno(serial + user);
		s.setSensorName(name);
		return s;
	}

	private static List<String> names(List<?> rows) {
		List<String> names = new ArrayList<String>();
		for (Object o : rows) {
			// Anything that is not a place, room or sensor is cast to an alarm message.
			names.add(o instanceof SHomePlace ? ((SHomePlace) o).getPlaceName() : o instanceof SHomeRoom ? ((SHomeRoom) o).getRoomName()
					: o instanceof SHomeSensor ? ((SHomeSensor) o).getSensorName() : ((SHomeAlarmMessageInfo) o).getMessage());
		}
		return names;
	}
}
