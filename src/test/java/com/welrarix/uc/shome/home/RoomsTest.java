/*
 * Adds two rooms to a place through the rooms screen of the settings tab, renames the second one
 * and deletes both. After each step it compares the list rows with the room names the server
 * returns for the place. names reads the server's rooms for a place id, and the list keeps one
 * extra row at position 0, which the positions used below rely on.
 */
package com.welrarix.uc.shome.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.elterix.home.app.AreaInfo;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

	@Test
	public void roomsAreAddedRenamedAndDeleted() throws Exception {
		String account = Drive.newAccount();
		String placeId = Home.place(account, "家");
		Activity tabs = Drive.login(account, "secret1");
		Activity home = Drive.tab(tabs, "home");
		// The settings commands act on a place the home screen has already loaded into the
		// session, so the test waits for it first.
		Drive.until(() -> Session.get(home).findPlace().size() == 1);
		Activity setting = Drive.tab(tabs, "setting");
		Drive.tap(setting, R.id.shome_setting_linear_room);
		Activity rooms = Drive.next(setting);
		ListView list = rooms.findViewById(R.id.shome_gateway_listview);

		// Each new room is expected as the last row, after the rooms added before it.
		for (String name : new String[] { "客厅", "卧室" }) {
			Drive.tap(rooms, R.id.shome_title_right);
			Home.dialog(name);
			Drive.until(() -> name.equals(list.getItemAtPosition(list.getCount() - 1)));
		}
		assertEquals(List.of("客厅", "卧室"), names(placeId));

		// Position 2 is the second room added, because row 0 is the extra row and row 1 is the
		// first room.
		list.getAdapter().getView(2, null, list).findViewById(R.id.shome_room_item_edit).performClick();
		Drive.until(() -> true);
		Home.dialog("书房");
		Drive.until(() -> "书房".equals(list.getItemAtPosition(2)));
		assertEquals(List.of("客厅", "书房"), names(placeId));

		// Each pass deletes row 1, which is the first room still left: first the one added first,
		// then the renamed one. left is copied into count because the lambda needs an effectively
		// final value.
		for (int left = 1; left >= 0; left--) {
			list.getAdapter().getView(1, null, list).findViewById(R.id.shome_room_item_delete).performClick();
			Drive.until(() -> true);
			Home.dialog(null);
			int count = left;
			Drive.until(() -> names(placeId).size() == count);
		}
		// Once both rooms are gone, only the extra row remains.
		Drive.until(() -> list.getCount() == 1);
	}

	private static List<String> names(String placeId) {
		List<String> names = new ArrayList<String>();
		for (AreaInfo a : ServiceUtils.getBO(BocoHomeService.class).getAllAreaByPlaceId(placeId).getData()) {
			names.add(a.getName());
		}
		return names;
	}
}
