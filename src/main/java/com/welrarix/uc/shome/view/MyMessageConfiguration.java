/*
 * Shows the message settings screen. The warning lamp and silent mode switches write straight to
 * the session, while the SMS switch and phone number are stored on the server through SHomeApi.
 * initData reads the account and requests the SMS state, and onSuccess fills the SMS switch and
 * phone field from the code 68 reply. Setting the phone disables its button until the code 70
 * reply or error re-enables it. Vibration and ringtone are picked from single-choice dialogs built
 * by CreatDialog, and the vibration choice is saved as a session flag.
 */
package com.welrarix.uc.shome.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.SwitchButton;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.boco.json.IntegerStatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;

import java.util.List;

public class MyMessageConfiguration extends BaseActivity implements 
		ApiRequestListener{
	
	/**
	 * Ids passed to CreatDialog to choose which dialog it builds.
	 */
	public static final int DIALOG_VIBRATE = 0;
	public static final int DIALOG_RINGTONE = 1;
	private Context context = this;
	private SwitchButton btnPush,btnLamp, btnSilent, btnSMS;
	private Button btnSetPhone;
	private EditText edtPhone;
	/**
	 * Account sent with every SMS request; it stays empty until initData reads it from the
	 * session.
	 */
	private String mAccount = "";
	private RelativeLayout layVibrate, layRingtone;
	private TextView txtVibrate, txtRingtone;
	/**
	 * Indexes 0 and 1 both mean vibration on; only index 2 turns it off, as the positive button in
	 * CreatDialog shows.
	 */
	private final String[] mItemVibrate = { "仅在静音模式下提醒振动", "始终", "一律不" };
	
	private final String[] mItemRingtone = { "Whistle", "Whistle", "Whistle","Whistle","Whistle"};

	/**
	 * -1 means no item has been tapped yet in the open dialog.
	 */
	private int mDialogVibrateID = -1, mDialogRingtoneID = -1;
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_message_configuration);
		txtVibrate = (TextView) findViewById(R.id.shome_my_message_vibrate_content);
		// 振动提醒：“一律不”以外都振动
		txtVibrate.setText(mItemVibrate[mSession.isVibrate() ? 1 : 2]);
		txtRingtone = (TextView) findViewById(R.id.shome_my_message_ringtone_content);
		btnPush = (SwitchButton) findViewById(R.id.shome_my_message_push);
		btnLamp = (SwitchButton) findViewById(R.id.shome_my_message_warning_lamp);
		btnSilent = (SwitchButton) findViewById(R.id.shome_my_message_silent_mode);
		btnSMS = (SwitchButton) findViewById(R.id.shome_my_message_sms_mode);
		edtPhone = (EditText) findViewById(R.id.shome_my_message_sms_phone);
		btnSetPhone = (Button) findViewById(R.id.shome_my_message_sms_set);
		layVibrate = (RelativeLayout) findViewById(R.id.shome_my_message_vibrate);
		layRingtone = (RelativeLayout) findViewById(R.id.shome_my_message_ringtone);
		// The lamp switch mirrors the flash flag, while the silent switch is the inverse of the
		// volume flag.
		btnLamp.setChecked(mSession.isFlash());
		btnSilent.setChecked(!mSession.isVolume());
		//推送
		btnPush.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {
			 
			@Override
			public void onSwitchChange(SwitchButton switchView,
					boolean isChecked) {
					Log.e("switchButton", isChecked?"开":"关");
					Toast.makeText(MyMessageConfiguration.this, isChecked?"开":"关", Toast.LENGTH_SHORT).show();
			}
		});
		//指示灯
		btnLamp.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {
			 
			@Override
			public void onSwitchChange(SwitchButton switchView,
					boolean isChecked) {
					Log.d("switchButton", isChecked?"开":"关");
					mSession.setFlash(isChecked);
					Toast.makeText(MyMessageConfiguration.this, isChecked?"开":"关", Toast.LENGTH_SHORT).show();
			}
		});
		//静音
		btnSilent.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {
			 
			@Override
			public void onSwitchChange(SwitchButton switchView,
					boolean isChecked) {
					Log.d("switchButton", isChecked?"开":"关");
					// Silent on means volume off, so the flag is stored inverted.
					mSession.setVolume(!isChecked);
					Toast.makeText(MyMessageConfiguration.this, isChecked?"开":"关", Toast.LENGTH_SHORT).show();
			}
		});
		//短信
		btnSMS.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {
			 
			@Override
			public void onSwitchChange(SwitchButton switchView,
					boolean isChecked) {
					Log.d("switchButton", isChecked?"开":"关");
					String send;
					// The server takes the SMS state as the string "1" or "0".
					if(isChecked){
						send = "1";
					}else{
						send = "0";
					}
					setSMS(mAccount, send);
					Toast.makeText(MyMessageConfiguration.this, isChecked?"开":"关", Toast.LENGTH_SHORT).show();
			}
		});
		btnSetPhone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
        		String phone = edtPhone.getText().toString();
        		setPhone(mAccount, phone);
        		// Disabled to block repeat submits until onSuccess or onError for code 70
        		// re-enables it.
        		btnSetPhone.setEnabled(false);
				
			}
			
		});
		layVibrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreatDialog(DIALOG_VIBRATE);
			}
		});
		layRingtone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreatDialog(DIALOG_RINGTONE);
			}
		});
		mModule.addActivity(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// The account must be read before getSMS; the reply later fills the switch and the phone
		// field.
		mAccount = mSession.getUserInfo().getUserAccount();
		getSMS(mAccount);
	}
	
    /**
     * Each wrapper passes this activity as the listener, so replies arrive in onSuccess or
     * onError.
     */
    public void getSMS(String mAccount){
    	SHomeApi.getSMS(context, this, mAccount);
    }
    
    public void setSMS(String mAccount, String send){
    	SHomeApi.setSMS(context, this, mAccount, send);
    }
    
    public void setPhone(String mAccount, String phone){
    	SHomeApi.setPhone(context, this, mAccount, phone);
    }
	
	@Override
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil.createTopBar(context, new View[] { 
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] {
				View.VISIBLE, View.INVISIBLE, View.VISIBLE },

				getString(R.string.shome_app_name));
	}
	
	/**
	 * Builds a new dialog on each call. The list opens with item 0 marked, but the selection id is
	 * reset to -1, so confirming without tapping an item changes nothing.
	 */
	public void CreatDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_VIBRATE:
			mDialogVibrateID = -1;
			builder.setTitle("振动");
			builder.setSingleChoiceItems(mItemVibrate, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mDialogVibrateID = whichButton;
						}
					});
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (mDialogVibrateID > -1) {
								txtVibrate.setText(mItemVibrate[mDialogVibrateID]);
								// The label and the session flag change only on confirm;
								// cancelling leaves both as they were.
								mSession.setVibrate(mDialogVibrateID != 2);
							}
						}
					});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                    // Canceled.
		                }
		            }
		        );
			break;
		case DIALOG_RINGTONE:
			mDialogRingtoneID = -1;
			builder.setTitle("铃声");
			builder.setSingleChoiceItems(mItemRingtone, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mDialogRingtoneID = whichButton;
						}
					});
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (mDialogRingtoneID > -1) {
							}
						}
					});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                    // Canceled.
		                }
		            }
		        );
			break;
		default:
			break;
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onSuccess(int method, Object arg) {
		switch (method) {
		case 68: {
			StringStatusInfo smsStatusInfo = (StringStatusInfo) arg;
			int code = smsStatusInfo.getCode();
			if (code == 1000) {
				List<String> smsStatusInfoList = smsStatusInfo.getData();
				// The status is read from index 0 and the phone from index 1. Status 1 checks the
				// switch, and any other number clears it.
				if(smsStatusInfoList !=null&&smsStatusInfoList.size()>0){
					int status = Integer.parseInt(smsStatusInfoList.get(0));
					if(status == 1){
						btnSMS.setChecked(true);
					}else{
						btnSMS.setChecked(false);
					}
					String phone = smsStatusInfoList.get(1);
					if(phone != null){
						edtPhone.setText(phone);
					}
				}
			}else{
				showShortToast("该用户下没有绑定手机号！！！");
			}
			break;
		}
		case 70:
		{
			// Re-enabled whatever the server answers, so another number can be sent.
			btnSetPhone.setEnabled(true);
			// 服务器拒绝（如手机号不合法）时提示失败
			showShortToast(((IntegerStatusInfo) arg).getCode() == 1000 ? "设置完成" : "设置失败");
			break;
		}
		}
	}

	@Override
	public void onError(int method, Object arg) {
		// arg must parse as an integer, or this throws before the switch.
		int stateCode = Integer.valueOf(arg.toString());
		switch (method) {
		case 70:
			// 设置手机号失败：按钮恢复可用，并同样提示错误
			btnSetPhone.setEnabled(true);
		// Code 70 falls through to here after re-enabling the button, so it shares the 610 and 600
		// toasts with code 30; other codes show nothing.
		case 30:
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			}else if(600 == stateCode){
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
			
		default:
			break;
		}
	}
	
}
