package com.welrarix.uc.shome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.camera.CameraStub;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.TopBarUtil;

/**
 * 扫描网关二维码：摄像头预览帧按二维码解码，内容即网关串号，解不出则继续扫描。
 * 解出后添加网关（addGateway），结果码与GatewayAddTwoFoundError（重试页）相同地走向下一步；
 * 其他结果（如9001不是合法网关）进入GatewayAddTwoFoundError，可重试或重新扫描。
 */
public class GatewayScanCapture extends BaseActivity implements CameraStub.PreviewCallback,
		ApiRequestListener {

	private Context context = this;

	private String currentPlaceId;
	private String currentPlaceName = "";
	private String serialno;

	private ImageView imgPreview;

	private CameraStub camera;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_scan_capture);
		imgPreview = (ImageView) findViewById(R.id.shome_scan_preview);
		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil.createTopBar(
				context,
				new View[] { findViewById(R.id.shome_title_left),
						findViewById(R.id.shome_title_right),
						findViewById(R.id.shome_title_content) }, new int[] {
						0, 4, 0 }, "添加网关");
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = CameraStub.open();
		camera.startPreview(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(int[] argb, int width, int height) {
		imgPreview.setImageBitmap(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
		String serialno = decode(argb, width, height);
		if (serialno == null) {
			return;
		}
		camera.release();
		camera = null;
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
		int StateCode = Integer.valueOf(arg1.toString());
		if (610 == StateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == StateCode) {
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

	/**
	 * 按二维码解码一帧，返回去掉首尾空白的内容；没有可解的二维码或内容为空时返回null
	 */
	static String decode(int[] argb, int width, int height) {
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, argb)));
			String text = new QRCodeReader().decode(bitmap).getText().trim();
			return text.length() == 0 ? null : text;
		} catch (ReaderException e) {
			return null;
		}
	}
}
