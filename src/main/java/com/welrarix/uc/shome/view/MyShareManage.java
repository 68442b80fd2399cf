/*
 * Shows the logged-in account and the gateway share entries fetched from the server, and lets the
 * user switch sharing on or off for each entry. lazyload requests the list, and the method 7 reply
 * rebuilds listAccount and installs a new adapter. A long press stores the row in indextPosition
 * and opens a dialog whose confirm button calls stopShareGateway or openShareGateway. Their
 * replies (methods 59 and 60) rewrite that row's status in place and refresh the adapter. Each
 * request shows progressDialog, and each reply or error posts message 7 to mHandler to dismiss it.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.ShareManageAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.ShareUserInfo;
import com.elterix.home.boco.json.ShareUserStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyShareManage extends BaseActivity implements
		ApiRequestListener {
	private Context context = this;
	private ListView lvwShareAccount;
	private TextView txtMainAccount;
	/**
	 * Rows for the adapter, each a map with the keys account, gateway, gatewayId and status, where
	 * status holds the number as text. The adapter is built on this same list, so in-place edits
	 * appear after notifyDataSetChanged.
	 */
	private List<Map<String, String>> listAccount = new ArrayList<Map<String, String>>();
	private ProgressShow progressDialog;
	/**
	 * Row of the latest long press; the stop and open replies write the new status into this row,
	 * so it must still point at the same entry when the reply arrives.
	 */
	private int indextPosition;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				// Dismisses only a dialog that exists and is still showing, so repeated message 7
				// posts do nothing extra.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDismiss(progressDialog);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_share_manage);
		txtMainAccount = (TextView) findViewById(R.id.shome_textView_my_account);
		txtMainAccount.setText(mSession.getUserInfo().getUserAccount());

		lvwShareAccount = (ListView) findViewById(R.id.shome_my_share_account_to);
		lvwShareAccount.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				indextPosition = position;
				final String gatewayId = listAccount.get(position).get(
						"gatewayId");
				final DialogShow dlgDelete = new DialogShow(MyShareManage.this,
						R.style.SHome_DialogTheme);
				dlgDelete.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_delete_place);
				dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
				// Status "1" means sharing is on, so the dialog offers to stop it; any other
				// value, including the "0" written after a stop, offers to start it.
				if (listAccount.get(position).get("status").equals("1")) {
					dlgDelete.setMessage("是否停止分享网关功能？");
					dlgDelete.setPositive(R.string.shome_dialog_send,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dlgDelete.dismiss();
									stopShareGateway(gatewayId);
								}
							});
				} else {
					dlgDelete.setMessage("是否启动分享网关功能？");
					dlgDelete.setPositive(R.string.shome_dialog_send,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dlgDelete.dismiss();
									openShareGateway(gatewayId);
								}
							});
				}

				dlgDelete.setNegative(R.string.shome_dialog_cancel,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlgDelete.dismiss();
							}
						});
				dlgDelete.show();
				// Returning false reports the long press as not consumed.
				return false;
			}

		});
		mModule.addActivity(this);
	}

	/**
	 * The reply comes back through onSuccess with method 60, or through onError.
	 */
	private void openShareGateway(String gatewayId) {
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();

		SHomeApi.openShareGateway(context, MyShareManage.this, gatewayId);
	}

	/**
	 * The reply comes back through onSuccess with method 59, or through onError.
	 */
	private void stopShareGateway(String gatewayId) {
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();

		SHomeApi.stopShareGateway(context, MyShareManage.this, gatewayId);
	}

	@Override
	protected void lazyload() {
		super.lazyload();
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();

		// The reply comes back as method 7, carrying a ShareUserStatusInfo.
		SHomeApi.getShareUser(context, MyShareManage.this, mSession
				.getUserInfo().getUserId());
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil
				.createTopBar(
						context,
						new View[] { findViewById(R.id.shome_title_left),
								findViewById(R.id.shome_title_right),
								findViewById(R.id.shome_title_content) },
						new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE },
						getString(R.string.shome_app_name));
	}

	@Override
	public void onSuccess(int method, Object data) {
		switch (method) {

		case 7:
			mHandler.sendEmptyMessage(7);
			ShareUserStatusInfo result = (ShareUserStatusInfo) data;
			// Only code 1000 counts as success; any other code shows the server's description.
			if (result.getCode().intValue() == 1000) {
				List<ShareUserInfo> list = result.getData();
				// A null or empty list leaves the previous rows and adapter untouched and only
				// shows a toast.
				if (list != null && list.size() > 0) {
					listAccount.clear();
					for (int i = 0; i < list.size(); i++) {
						int status = list.get(i).getStatus();
						// Null strings become "" so the adapter never reads null, and the int
						// status becomes text, e.g. 1 becomes "1".
						Map<String, String> mapAccount = new HashMap<String, String>();
						mapAccount.put("account", list.get(i).getAccount() == null ? ""
								: list.get(i).getAccount());
						mapAccount.put("gateway", list.get(i).getGatewayname() == null ? ""
								: list.get(i).getGatewayname());
						mapAccount.put("gatewayId", list.get(i).getGatewayid() == null ? ""
								: list.get(i).getGatewayid());
						mapAccount.put("status", status+"");
						listAccount.add(mapAccount);
					}
					lvwShareAccount.setAdapter(new ShareManageAdapter(context,
							listAccount));
				} else {
					showShortToast("暂无共享数据");
				}
			} else {
				showShortToast(result.getDes());
			}
			break;
		case 59:
			mHandler.sendEmptyMessage(7);
			StatusInfo resultStop = (StatusInfo) data;
			if (resultStop.getCode().intValue() == 1000) {
				// Example: long press row 2 with status "1", confirm, and a 1000 reply sets row 2
				// to "0", so the next press on it offers to start sharing.
				Map<String, String> map = listAccount.get(indextPosition);
				map.put("status", "0");
				listAccount.set(indextPosition, map);
				((ShareManageAdapter) lvwShareAccount.getAdapter()).notifyDataSetChanged();
				showShortToast("停止分享成功！");
			} else {
				showShortToast(resultStop.getDes());
			}
			break;
		case 60:
			mHandler.sendEmptyMessage(7);
			StatusInfo resultOpen = (StatusInfo) data;
			if (resultOpen.getCode().intValue() == 1000) {
				Map<String, String> map = listAccount.get(indextPosition);
				map.put("status", "1");
				listAccount.set(indextPosition, map);
				((ShareManageAdapter) lvwShareAccount.getAdapter()).notifyDataSetChanged();
				showShortToast("启动分享成功！");
			} else {
				showShortToast(resultOpen.getDes());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(int method, Object data) {
		// The error payload's text must parse as an integer, otherwise Integer.valueOf throws
		// NumberFormatException.
		int stateCode = Integer.valueOf(data.toString());
		mHandler.sendEmptyMessage(7);
		// Only 610 and 600 show a toast; any other code just dismisses the progress dialog.
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

}
