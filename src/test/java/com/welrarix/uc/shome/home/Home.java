package com.welrarix.uc.shome.home;

import android.app.Dialog;
import android.widget.EditText;

import com.elterix.home.boco.BocoGatewayService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;

import org.robolectric.shadows.ShadowDialog;

/** Steps the home tests share: a place with a paid gateway and sensors (set up with the stand-in's service calls), dialogs. */
class Home {

	/** A place of the account with a gateway holding sensors of the given types; returns the place id. */
	static String place(String account, String name, String... types) throws Exception {
		String placeId = Drive.place(account, name);
		String gateway = "GW" + placeId + account;
		String gatewayId = Drive.paidGateway(account, placeId, gateway);
		BocoGatewayService service = ServiceUtils.getBO(BocoGatewayService.class);
		for (int i = 0; i < types.length; i++) {
			Drive.control("sensor?serial=S" + i + gateway + "&type=" + types[i] + "&gateway=" + gateway);
			service.addSensor(gatewayId, "S" + i + gateway);
		}
		return placeId;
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
