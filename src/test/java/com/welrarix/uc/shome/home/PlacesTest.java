/*
 * Checks the places list reached from the settings tab. One test adds, renames and deletes a place
 * and compares the list, the server's place names and the session's local place store after each
 * step, then confirms the home pager loses its page on refresh. The other removes a place on the
 * server behind the app's back and pulls the list down to reload it. names reads place names from
 * the server and cached reads the session's local copy.
 */
package com.welrarix.uc.shome.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.sqlite.pro.SHomePlace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	@Test
	public void placeIsCreatedRenamedAndDeletedAndTheLastOneLeavesTheHomeScreen() throws Exception {
		String account = Drive.newAccount();
		Activity tabs = Drive.login(account, "secret1");
		Activity setting = Drive.tab(tabs, "setting");
		// The title's right button on the settings screen opens the places list.
		Drive.tap(setting, R.id.shome_title_right);
		Activity places = Drive.next(setting);
		ListView list = places.findViewById(R.id.shome_information_list);

		Drive.tap(places, R.id.shome_title_right);
		Home.dialog("老家");
		// The list keeps one extra row at position 0, so the first place sits at position 1 and an
		// empty account shows a count of 1.
		Drive.until(() -> list.getCount() == 2 && "老家".equals(list.getItemAtPosition(1)));
		assertEquals(List.of("老家"), names(account));

		// getView builds a fresh row for position 1 instead of using the row on screen. The click
		// only works because the row's buttons get their listeners inside getView.
		list.getAdapter().getView(1, null, list).findViewById(R.id.shome_information_item_edit).performClick();
		// The condition holds at once, so this call only stands between the tap and answering the
		// dialog it opened.
		Drive.until(() -> true);
		Home.dialog("新家");
		Drive.until(() -> "新家".equals(list.getItemAtPosition(1)));
		assertEquals(List.of("新家"), names(account));
		// The session's local store must follow the rename, not only the server.
		assertEquals("新家", cached(places).get(0).getPlaceName());
		Activity home = Drive.tab(tabs, "home");
		ViewPager pages = home.findViewById(R.id.shome_mobileom_commamd_viewpager);
		// The home pager needs its adapter before its count can be read, and has one page per
		// place.
		Drive.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);

		list.getAdapter().getView(1, null, list).findViewById(R.id.shome_information_item_delete).performClick();
		Drive.until(() -> true);
		// No text is passed because the delete dialog only asks for confirmation.
		Home.dialog(null);
		Drive.until(() -> list.getCount() == 1);
		assertEquals(List.of(), names(account));
		// The local store is emptied as well, so the home screen has no place left to show.
		assertEquals(0, cached(places).size());
		// the home screen, refreshed, has no page left
		Drive.tap(home, R.id.shome_title_left);
		Drive.until(() -> pages.getAdapter().getCount() == 0);
	}

	@Test
	public void pullingTheListAfterTheLastPlaceWentElsewhereEmptiesIt() throws Exception {
		String account = Drive.newAccount();
		// This place is created before login, so the list loads it at start and shows two rows.
		String placeId = Drive.place(account, "家");
		Activity setting = Drive.tab(Drive.login(account, "secret1"), "setting");
		Drive.tap(setting, R.id.shome_title_right);
		Activity places = Drive.next(setting);
		ListView list = places.findViewById(R.id.shome_information_list);
		Drive.until(() -> list.getCount() == 2);

		// The place is removed on the server only, so the list still shows it until it reloads.
		ServiceUtils.getBO(BocoHomeService.class).deletePlace(placeId);
		long t = SystemClock.uptimeMillis();
		// A down near the top edge, a move 395 px lower and a release, all with the same down
		// time, make one pull-down gesture on the list.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 400, 0));
		// An empty reload answers with a toast, and the extra row is the only one left.
		Drive.until(() -> "无住所信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getCount());
	}

	/**
	 * Server order is kept, so the assertions also check the order of the names.
	 */
	private static List<String> names(String account) {
		List<String> names = new ArrayList<String>();
		for (PlaceInfo p : ServiceUtils.getBO(BocoHomeService.class).getAllPalceInfo(account).getData()) {
			names.add(p.getName());
		}
		return names;
	}

	private static List<SHomePlace> cached(Activity activity) {
		return Session.get(activity).findPlace();
	}
}
