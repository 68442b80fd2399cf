/*
 * Turns a scanned code into an add-gateway request for the current place, then picks the next
 * screen from the server's result code and closes itself. The serial is kept in a field because
 * the callbacks arrive later and need it for the bundle they pass on. Both the success path and
 * the error path end in finish().
 */
package com.welrarix.uc.shome.view;

import android.content.Context;
import android.os.Bundle;

import com.elterix.home.boco.json.GatewaySaveStatusInfo;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;

/**
 * 扫描网关二维码：解出的内容即网关串号。
 * 解出后添加网关（addGateway），结果码与GatewayAddTwoFoundError（重试页）相同地走向下一步；
 * 其他结果（如9001不是合法网关）进入GatewayAddTwoFoundError，可重试或重新扫描。
 */
public class GatewayScanCapture extends ScanCapture implements ApiRequestListener {

	private Context context = this;

	private String serialno;

	@Override
	protected String title() {
		return "添加网关";
	}

	@Override
	protected void onScanned(String serialno) {
		this.serialno = serialno;
		SHomeApi.addGateway(context, this, serialno, currentPlaceId);
	}

	@Override
	public void onSuccess(int method, Object arg1) {
		GatewaySaveStatusInfo gatewayInfo = (GatewaySaveStatusInfo) arg1;
		Bundle bundle = bundle();
		bundle.putString("gatewayId", gatewayInfo.getGatewayId());
		bundle.putString("account", gatewayInfo.getAccount());
		int code = gatewayInfo.getCode();
		// 1000 opens GatewayAddThree and 4001 opens GatewayAddOne. 4002 opens GatewayAddTwoOld
		// with the account also under "maccount". Any other code toasts the server's description
		// and opens the error page with a fresh bundle that has no gatewayId or account.
		if (code == 1000) {
			openActivity(GatewayAddThree.class, bundle);
		} else if (code == 4001) {
			openActivity(GatewayAddOne.class, bundle);
		} else if (code == 4002) {
			bundle.putString("maccount", gatewayInfo.getAccount());
			openActivity(GatewayAddTwoOld.class, bundle);
		} else {
			showShortToast(gatewayInfo.getDes());
			openActivity(GatewayAddTwoFoundError.class, bundle());
		}
		finish();
	}

	@Override
	public void onError(int method, Object arg1) {
		// Only 610 and 600 get a toast; any other value opens the error page silently.
		int stateCode = Integer.valueOf(arg1.toString());
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
		openActivity(GatewayAddTwoFoundError.class, bundle());
		finish();
	}

	/** 住所id、名称和串号 */
	private Bundle bundle() {
		Bundle bundle = new Bundle();
		bundle.putString("id", currentPlaceId);
		bundle.putString("name", currentPlaceName);
		bundle.putString("serialno", serialno);
		return bundle;
	}
}
