package com.welrarix.uc.shome.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TabHost;

import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.utils.HttpClientUtil;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Steps the home tests share: a place with a paid gateway and sensors (set up with the stand-in's service calls), tabs, dialogs. */
class Home {

	/** A place of the account with a gateway holding sensors of the given types; returns the place id. */
	static String place(String account, String name, String... types) throws Exception {
		PlaceInfo place = new PlaceInfo();
		place.setName(name);
		place.setAccount(account);
		String placeId = ServiceUtils.getBO(BocoHomeService.class).createPlace(place).getData().get(0).getId();
		String no = "N" + placeId + account;
		Drive.control("markServiceValid?no=" + no);
		Map<String, String> check = new HashMap<String, String>();
		check.put("account", account);
		check.put("woid", no);
		HttpClientUtil.post("http://hub.provider.example:81/elterix/app/check", check);
		String gateway = "GW" + placeId + account;
		Drive.control("gateway?serial=" + gateway);
		BocoGatewayService service = ServiceUtils.getBO(BocoGatewayService.class);
		String gatewayId = service.addGateway(placeId, gateway).getGatewayId();
		for (int i = 0; i < types.length; i++) {
			Drive.control("sensor?serial=S" + i + gateway + "&type=" + types[i] + "&gateway=" + gateway);
			service.addSensor(gatewayId, "S" + i + gateway);
		}
		return placeId;
	}

	/** The screen a tab of a TabActivity opens (Robolectric keeps the tab's intent without starting it). */
	static Activity tab(Activity tabs, String tag) {
		TabHost host = tabs.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag(tag);
		return Drive.open(shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent());
	}

	/** Types into the open input dialog (when text is given) and confirms it. */
	static void dialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (text != null) {
			((EditText) d.findViewById(R.id.shome_dialog_input_name)).setText(text);
		}
		d.findViewById(R.id.shome_dialog_control_send).performClick();
	}
}
