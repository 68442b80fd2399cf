/*
 * Shows one sensor's details and its paged history. initData copies the intent extras into fields
 * and header views through resetBundle, then requests history page 0. onSuccess handles request
 * 42, which returns the current sensor status, repaints the header and reloads history page 0. It
 * also handles request 43, which returns a history page of 10 rows. Pull-to-refresh and load-more
 * move currentIndex, which onSuccess and onError read to decide whether to replace or append rows
 * and which finish call to make on the list. Session events 16 or 10 re-run resetBundle with live
 * values without reloading history.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.img.ImageLoader;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.DoorSensorAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeDynamicListView;
import com.elterix.home.app.SensorDataInfo;
import com.elterix.home.app.SensorHistoryDataInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.SensorHistoryDataStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class DoorSensorDetailShow extends BaseActivity implements
        SHomeDynamicListView.DynamicListViewListener, ApiRequestListener, Observer {
    private Context context = this;
    /**
     * Rows for DoorSensorAdapter, each a map with the keys time, day and content; a page-0
     * response clears it and later pages append to it.
     */
    private List<Map<String, String>> listHistory = new ArrayList<Map<String, String>>();
    private SHomeDynamicListView lvwHistory;
    private DoorSensorAdapter adapter;

    private ProgressShow progressDialog;
    private ImageLoader imageLoader;

    private String placeName;
    private String sensorName;
    private String roomName;
    private String sensorId;
    private String placeId;
    private String sensorType;
    private int status;
    private int battery;
    private String imgUrl;
    private String gatewayName;
    private String gatewayId;
    private String alias;
    private String serialno;
    private String bgColor;
    private Bundle bundle;
    //ActionBar顶部
    private TextView txtDetailTxt;
    private TextView txtPlaceName;
    private ImageView imgBattery;
    private ImageView imgState;
    //ActionBar字体
    private TextView txtName;
    private TextView txtPosition;//安装位置
    private TextView txtTemper;
    private TextView txtTemperTxt;
    private TextView txtState;//状态
    private TextView txtValue;
    private List<SensorInfo> sensorInfoList = new ArrayList<SensorInfo>();

    /**
     * Zero-based history page last asked for; 0 means the rows are being replaced, anything above
     * 0 means a page is being appended.
     */
    private int currentIndex = 0;

    @Override
    protected void initView() {
        // Paired with deleteObserver in onDestroy, so update is only called while this activity
        // exists.
        mSession.addObserver(this);
        setContentView(R.layout.shome_ui_door_sensor_detail_show);

        txtDetailTxt = (TextView) findViewById(R.id.detail_txt);  //历史数据
        txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);  //部署位置
        imgBattery = (ImageView) findViewById(R.id.detail_battery);   //电量
        imgState = (ImageView) findViewById(R.id.detail_state);         //图片
        txtName = (TextView) findViewById(R.id.shome_temper_detail_name);
        txtPosition = (TextView) findViewById(R.id.shome_temper_detail_position);
        txtTemper = (TextView) findViewById(R.id.shome_temper_detail_temper);
        txtTemperTxt = (TextView) findViewById(R.id.shome_temper_detail_temper_txt);
        txtState = (TextView) findViewById(R.id.shome_temper_detail_state);
        lvwHistory = (SHomeDynamicListView) findViewById(R.id.shome_door_sensor_history_detail);

        lvwHistory.setDoMoreWhenBottom(false);
        lvwHistory.setOnRefreshListener(this);
        lvwHistory.setOnMoreListener(this);
        imageLoader = new ImageLoader(context);
        txtValue = (TextView) findViewById(R.id.detail_value);

        mModule.addActivity(this);
    }

    /***
     * 下拉刷新&上拉加载回调
     * isRefresh 是否是刷新事件。true : 下拉刷新。 false:上拉加载
     */
    @Override
    public boolean onRefreshOrMore(SHomeDynamicListView dynamicListView,
                                   final boolean isRefresh) {
        // Both branches start a background thread and return false at once; the page arrives later
        // through onSuccess or onError. A refresh goes back to page 0 and a load-more moves one
        // page on, so after two load-mores page 2 is requested.
        if (isRefresh) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    currentIndex = 0;
                    lazyload(currentIndex);
                    //这里是用Thread模拟请求数据的耗时操作
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    currentIndex++;
                    lazyload(currentIndex);
                    //这里是用Thread模拟请求数据的耗时操作
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        return false;
    }
    /**
     * Asks for one page of 10 history entries for the current sensor; the response is handled by
     * the history branch of onSuccess or by onError.
     */
    private void lazyload(int index) {
        SHomeApi.getSensorHistoryData(context,
                this, sensorId, index, 10);
    }

    /**
     * Copies the extras into fields and repaints the header. With isFirst true it also shows the
     * loading text and asks for history page 0; update passes false, so a live refresh leaves the
     * history list alone. It needs a non-null imgIco and numeric status and battery strings,
     * otherwise equals or Integer.valueOf throws.
     */
    void resetBundle(Bundle bundle, boolean isFirst) {
        this.bundle = bundle;
        placeId = bundle.getString("id");
        placeName = bundle.getString("name");
        sensorId = bundle.getString("sensorId");
        sensorName = bundle.getString("sensorName");
        sensorType = bundle.getString("sensorType");
        gatewayName = bundle.getString("gatewayName");
        roomName = bundle.getString("roomName");
        gatewayId = bundle.getString("gatewayId");
        alias = bundle.getString("alias");
        serialno = bundle.getString("serialno");
        bgColor = bundle.getString("bgColor");
        imgUrl = bundle.getString("imgIco");      //app中小图片的链接
        //ActionBar上边字体
        txtPlaceName.setText(placeName);  //部署位置
        txtValue.setText(bundle.getString("htmlValue"));
        // An empty icon path shows the bundled default icon; any other path is appended to the
        // fixed server base and loaded by ImageLoader into imgState.
        if (imgUrl.equals("")) {
            imgState.setImageResource(R.drawable.shome_defult_ico);
        } else {
            imageLoader.DisplayImage("http://app.example:80" + imgUrl, this, imgState);
        }
        //ActionBar下边字体
        txtName.setText(sensorName); //名称
        txtPosition.setText(roomName);
        // Codes 0 to 4 map to offline, online, shared online, shared offline and shared removed;
        // any other code leaves the previous state text in place.
        status = Integer.valueOf(bundle.getString("status"));
        if (status == 0) {
            txtState.setText("脱机");
        } else if (status == 1) {
            txtState.setText("在线");
        } else if (status == 2) {
            txtState.setText("共享在线");
        } else if (status == 3) {
            txtState.setText("共享脱机");
        } else if (status == 4) {
            txtState.setText("共享移除");
        }
        battery = Integer.valueOf(bundle.getString("battery"));
        // 0 to 29 shows the low icon and 30 to 59 the medium one; everything else, including
        // negatives and 60 or more, shows full. For example, 45 shows the medium icon.
        if (battery >= 0 && battery < 30) {
            imgBattery.setImageResource(R.drawable.shome_battery_little);
        } else if (battery >= 30 && battery < 60) {
            imgBattery.setImageResource(R.drawable.shome_battery_center);
        } else {
            imgBattery.setImageResource(R.drawable.shome_battery_full);
        }
        //下边历史
        if (isFirst) {
            txtDetailTxt.setText("加载中...");
            SHomeApi.getSensorHistoryData(context,
                    this, sensorId, 0, 10);   //根据ID获取传感器的历史数据
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The intent must carry extras, because resetBundle reads from this bundle straight away.
        bundle = this.getIntent().getExtras();
        resetBundle(bundle, true);

    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        TextView txtRightText = (TextView) findViewById(R.id.shome_title_right_text);
        txtRightText.setText("详情");
        LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
        // The left button, right button and title are all made visible.
        View[] topBarViews = {findViewById(R.id.shome_title_left), layAdd,
                findViewById(R.id.shome_title_content)};
        int[] visibilities = {View.VISIBLE, View.VISIBLE, View.VISIBLE};
        TopBarUtil.createTopBar(context, topBarViews, visibilities, getString(R.string.shome_app_name));

        // Opens DoorSensorDetail with the current field values. Battery and status are sent as
        // strings, and html_value is whatever txtValue shows at that moment, so a value updated by
        // onSuccess or update is passed on.
        layAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", placeId);
                bundle.putString("name", placeName);
                bundle.putString("sensorId", sensorId);
                bundle.putString("sensorName", sensorName);
                bundle.putString("titleName", gatewayName);
                bundle.putString("roomName", roomName);
                bundle.putString("sensorType", sensorType);
                bundle.putString("alias", alias);
                bundle.putString("serialno", serialno);
                bundle.putString("battery", battery + "");
                bundle.putString("status", status + "");
                bundle.putString("pic_url", imgUrl);
                bundle.putString("bg_color", bgColor);
                bundle.putString("gatewayId", gatewayId);
                bundle.putString("html_value", txtValue.getText().toString());

                openActivity(DoorSensorDetail.class, bundle);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 42:
                    progressDismiss(progressDialog);
                    break;
            }
        }
    };

    /**
     * Each branch casts obj to the response type for its request code, so method and obj have to
     * match.
     */
    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {
            case 42:
                SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) obj;
                // On code 1000, only the first sensor in the returned list is used to repaint the
                // header.
                if (sensorStatusInfo.getCode() == 1000) {
                    sensorInfoList = sensorStatusInfo.getData();
                    if (sensorInfoList != null && sensorInfoList.size() > 0) {
                        String place = sensorInfoList.get(0).getPlacename();
                        // Falls back to the bundle's placeName extra when the server gives no
                        // place.
                        txtPlaceName.setText(place == null ? bundle.getString("placeName") : place);  //部署位置
                        // A missing value counts as 0, so switch-type sensors then read as normal
                        // or closed.
                        String value = sensorInfoList.get(0).getValue() == null ? "0" : sensorInfoList.get(0).getValue();
                        // The wording is chosen by a substring of the sensor type. Water sensors
                        // show normal or leaking. Door/window and infrared sensors show closed for
                        // 0 and open for anything else. Temperature shows the raw value with a
                        // degree sign, and other types keep the current text.
                        if (sensorType.contains("水")) {
                            if (value.equals("0")) {
                                txtValue.setText("正常");
                            } else {
                                txtValue.setText("漏水");
                            }
                        } else if (sensorType.contains("门/窗")) {
                            if (value.equals("0")) {
                                txtValue.setText("关闭");
                            } else {
                                txtValue.setText("打开");
                            }
                        } else if (sensorType.contains("红外")) {
                            if (value.equals("0")) {
                                txtValue.setText("关闭");
                            } else {
                                txtValue.setText("打开");
                            }
                        } else if (sensorType.contains("温度")) {
                            txtValue.setText(value + "℃");
                        }
                        String url = sensorInfoList.get(0).getIcon() == null ? "" : sensorInfoList.get(0).getIcon();
                        if (url.equals("")) {
                            imgState.setImageResource(R.drawable.shome_defult_ico);
                        } else {
                            imageLoader.DisplayImage("http://app.example:80" + url, this, imgState);
                        }
                        txtTemperTxt.setText("当前状态");
                        txtName.setText(sensorInfoList.get(0).getAlias() == null ? "" : sensorInfoList.get(0).getAlias());
                        txtPosition.setText(sensorInfoList.get(0).getAreaname() == null ? "" : sensorInfoList.get(0).getAreaname());
                        txtTemper.setText(sensorInfoList.get(0).getValue() == null ? "" : sensorInfoList.get(0).getValue());
                        // These locals shadow the status and battery fields, so the values the
                        // action-bar button passes on still come from the bundle.
                        int status = sensorInfoList.get(0).getStatus() == null ? 0 : sensorInfoList.get(0).getStatus();
                        if (status == 0) {
                            txtState.setText("脱机");
                        } else if (status == 1) {
                            txtState.setText("在线");
                        } else if (status == 2) {
                            txtState.setText("共享在线");
                        } else if (status == 3) {
                            txtState.setText("共享脱机");
                        } else if (status == 4) {
                            txtState.setText("共享移除");
                        }
                        // A missing battery counts as 0 and shows the low icon; a non-numeric
                        // string makes Integer.valueOf throw.
                        int battery = Integer.valueOf(sensorInfoList.get(0).getBattery() == null ? "0" : sensorInfoList.get(0).getBattery());
                        if (battery >= 0 && battery < 30) {
                            imgBattery.setImageResource(R.drawable.shome_battery_little);
                        } else if (battery >= 30 && battery < 60) {
                            imgBattery.setImageResource(R.drawable.shome_battery_center);
                        } else {
                            imgBattery.setImageResource(R.drawable.shome_battery_full);
                        }
                    } else {
                        showShortToast("无传感器信息");
                    }
                    // A successful status load then requests history page 0; the non-1000 branch
                    // below skips this and only closes the progress dialog and shows the server's
                    // description.
                    SHomeApi.getSensorHistoryData(context,
                            this, sensorId, 0, 10);
                    break;
                } else {
                    mHandler.sendEmptyMessage(42);
                    showShortToast(sensorStatusInfo.getDes());
                }
                break;
            case 43:
                // Any history response closes the progress dialog and replaces the loading text
                // with the history title.
                mHandler.sendEmptyMessage(42);
                txtDetailTxt.setText(getString(R.string.shome_temper_sensor_history));
                SensorHistoryDataStatusInfo result = (SensorHistoryDataStatusInfo) obj;
                if (result.getCode() == 1000) {
                    List<SensorHistoryDataInfo> historyList = result.getData();
                    if (historyList != null && historyList.size() > 0) {
                        // currentIndex 0 means a refresh, so old rows are dropped and a new
                        // adapter is set; otherwise rows are appended and the existing adapter is
                        // notified. For example, page 0 with 10 entries then page 1 with 4 gives
                        // 14 rows.
                        if (currentIndex == 0) {
                            listHistory.clear();
                        }
                        for (int i = 0; i < historyList.size(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("time", historyList.get(i).getDatetime());
                            // Every row gets the fixed day label TODAY, and its content falls back
                            // to an empty string when there is no HTML value.
                            map.put("day", "TODAY");
                            map.put("content", historyList.get(i).getHtmlValue() == null ? "" : historyList.get(i).getHtmlValue());
                            listHistory.add(map);
                        }
                        if (currentIndex == 0) {
                            adapter = new DoorSensorAdapter(context, listHistory);
                            lvwHistory.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showShortToast("无历史数据");
                    }
                    // Ends whichever gesture started the load, chosen again from currentIndex; an
                    // empty page shows its toast and still ends it.
                    if (currentIndex == 0) {
                        lvwHistory.doneRefresh();
                    } else {
                        lvwHistory.doneMore();
                    }

                } else {
                    showShortToast(result.getDes());
                }
                break;
        }
    }

    @Override
    public void onError(int method, Object obj) {
        mHandler.sendEmptyMessage(42);
        // obj must be a number in string form. 610 shows the server-error text, 600 shows the
        // network-error text, and other codes show nothing.
        int stateCode = Integer.valueOf(obj.toString());
        if (610 == stateCode) {
            showShortToast(getString(R.string.shome_server_error));
        } else if (600 == stateCode) {
            showShortToast(getString(R.string.shome_server_internet_error));
        }
        // A failed history page ends the refresh or load-more; the next load-more asks for it again.
        if (method == 43) {
            if (currentIndex == 0) {
                lvwHistory.doneRefresh();
            } else {
                currentIndex--;
                lvwHistory.doneMore();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to Integer events, and only while this activity is at the top of the task,
        // as checked through ActivityManager.
        if ((data instanceof Integer) && getRunningActivityName().equals(getClass().getName())) {
            Integer eventkey = (Integer) data;
            if (eventkey == 16 || eventkey == 10) {
                // Starts again from the intent extras, then overlays the session's latest HTML
                // value, icon and value for this sensor when the sensor map holds it.
                bundle = this.getIntent().getExtras();
                SensorDataInfo sensorDataInfo = mSession.getSensorMap().get(sensorId);
                if (sensorDataInfo != null) {
                    bundle.putString("htmlValue", sensorDataInfo.getHtmlValue());
                    bundle.putString("imgIco", sensorDataInfo.getIconTemp());
                    bundle.putString("value", sensorDataInfo.getValue());
                }
                resetBundle(bundle, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mSession.deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Class name of the top activity in the most recent running task, as reported by
     * ActivityManager.getRunningTasks(1).
     */
    private String getRunningActivityName() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningTasks(1).get(0).topActivity
                .getClassName();
    }
}
