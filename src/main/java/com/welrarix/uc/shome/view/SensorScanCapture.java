/*
 * Reads a gateway id on top of the base class's place id and name. On a decoded code it passes all
 * four to SensorAddOne and closes itself, with no server call.
 */
package com.welrarix.uc.shome.view;

import android.os.Bundle;

/**
 * 扫描传感器二维码：解出的内容即传感器串号，带住所id、名称、网关id和串号进入SensorAddOne
 * （选传感器类型）。
 */
public class SensorScanCapture extends ScanCapture {

	private String gatewayId;

	@Override
	protected String title() {
		return "添加传感器";
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			gatewayId = bundle.getString("gatewayId");
		}
	}

	@Override
	protected void onScanned(String serialno) {
		Bundle bundle = new Bundle();
		bundle.putString("id", currentPlaceId);
		bundle.putString("name", currentPlaceName);
		bundle.putString("gatewayId", gatewayId);
		bundle.putString("serialno", serialno);
		openActivity(SensorAddOne.class, bundle);
		finish();
	}
}
