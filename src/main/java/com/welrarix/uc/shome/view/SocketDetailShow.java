/*
 * Shows one socket sensor: its place, name, room, current value, an on/off image and a history
 * list loaded in pages of ten. initData reads the values passed in the intent and shows them. It
 * sets the on/off state from the sensor value cached in mSession, or from the passed value if none
 * is cached, and then asks for history page 0. Tapping the image flips onOff and sends a switch
 * request. Pull-to-refresh and load-more request history pages on a new thread, and every reply
 * comes back through onSuccess or onError, keyed by a method code. The activity observes mSession
 * from initView until onDestroy, and its title-bar button forwards all the sensor fields to
 * DoorSensorDetail.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.DoorSensorAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeDynamicListView;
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

public class SocketDetailShow extends BaseActivity implements ApiRequestListener, View.OnClickListener, SHomeDynamicListView.DynamicListViewListener, Observer {
    private Context context = this;
    private TextView txtPlaceName;
    private TextView txtName;
    private TextView txtPosition;
    private TextView txtValue;
    private SHomeDynamicListView lvwHistory;

    /**
     * Replaced by the sensor list of a successful reply in case 42; only its first entry is
     * displayed.
     */
    private List<SensorInfo> sensorInfoList = new ArrayList<SensorInfo>();

    private String placeId;
    private String placeName;
    private String sensorId;
    private String sensorName;
    /**
     * Page number of the last history request; pages hold 10 rows, so page 2 covers rows 20 to 29.
     */
    private int currentIndex = 0;
    private String sensorType;// 传感器类型
    private DoorSensorAdapter adapter;
    /**
     * Rows shown by DoorSensorAdapter, with keys "time", "day" and "content". The adapter is built
     * on this same list, so appending rows and then notifying shows them without a new adapter.
     */
    private List<Map<String, String>> listHistory = new ArrayList<Map<String, String>>();
    private String gatewayName;
    private String alias;
    private String serialno;
    private String roomName;
    private int battery;
    private int status;
    private String imgUrl;
    private String bgColor;
    private ImageView imgOnOff;
    /**
     * 0 shows the open image and 1 the closed image.
     */
    private int onOff = 0;
    /**
     * Raw value text passed in the intent, searched for "StateOnOff":"0" when no cached sensor
     * value exists.
     */
    private String stateValue;//传感器的状态

    @Override
    protected void initView() {
        setContentView(R.layout.shome_ui_socket_detail);
        // Pairs with deleteObserver in onDestroy.
        mSession.addObserver(this);

        txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
        txtName = (TextView) findViewById(R.id.shome_temper_detail_name);
        txtPosition = (TextView) findViewById(R.id.shome_temper_detail_position);
        txtValue = (TextView) findViewById(R.id.shome_temper_detail_state);
        imgOnOff = (ImageView) findViewById(R.id.shome_socket_on_off);
        imgOnOff.setOnClickListener(this);

        lvwHistory = (SHomeDynamicListView) findViewById(R.id.shome_door_sensor_history_detail);
        // Turns off load-more when the list reaches its bottom, so more pages are requested only
        // through the load-more listener.
        lvwHistory.setDoMoreWhenBottom(false);
        // 设置监听器
        lvwHistory.setOnRefreshListener(this);
        lvwHistory.setOnMoreListener(this);

        mModule.addActivity(this);
    }

    @Override
    public boolean onRefreshOrMore(SHomeDynamicListView dynamicListView, boolean isRefresh) {
        // A refresh resets to page 0, and a load-more asks for the next page: after two load-mores
        // currentIndex is 2. Either way the request goes out from a new thread, which then sleeps
        // one second. The result always arrives later in onSuccess or onError, and the method
        // returns false straight away.
        if (isRefresh) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    currentIndex = 0;
                    lazyload(currentIndex);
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
     * 加载指定页的历史数据
     *
     * @param index 页索引
     */
    private void lazyload(int index) {
        // Asks for ten history rows of this sensor at page index; the reply goes to onSuccess or
        // onError with the history method code.
        SHomeApi.getSensorHistoryData(context, this, sensorId, index, 10);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        ((TextView) findViewById(R.id.shome_title_right_text)).setText("详情");
        LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
        TopBarUtil.createTopBar(context,
                new View[]{findViewById(R.id.shome_title_left), layAdd, findViewById(R.id.shome_title_content)},
                new int[]{View.VISIBLE, View.VISIBLE, View.VISIBLE},
                getString(R.string.shome_app_name));
        // Sends every field on to DoorSensorDetail. Battery and status go back to strings, and
        // html_value is read from the text view, so it carries the latest value shown.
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
                bundle.putString("value", stateValue);
                bundle.putString("html_value", txtValue.getText().toString());
                openActivity(DoorSensorDetail.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            placeId = bundle.getString("id");
            placeName = bundle.getString("name");
            sensorId = bundle.getString("sensorId");
            sensorName = bundle.getString("sensorName");
            sensorType = bundle.getString("sensorType");
            gatewayName = bundle.getString("gatewayName");
            roomName = bundle.getString("roomName");
            alias = bundle.getString("alias");
            serialno = bundle.getString("serialno");
            bgColor = bundle.getString("bgColor");
            imgUrl = bundle.getString("imgIco");
            stateValue = bundle.getString("value");
            // Integer.valueOf throws NumberFormatException if either extra is absent or not a
            // number.
            battery = Integer.valueOf(bundle.getString("battery"));
            status = Integer.valueOf(bundle.getString("status"));
            txtPlaceName.setText(placeName);
            txtValue.setText(bundle.getString("htmlValue"));
            txtName.setText(bundle.getString("sensorName"));
            txtPosition.setText(bundle.getString("roomName"));
            // The value cached in the session's sensor map wins over the value passed in. The
            // socket shows as closed only when the text contains "StateOnOff":"0"; any other text,
            // including one without that key, shows it as open.
            if (mSession.getSensorMap().get(sensorId) != null) {
                if(!mSession.getSensorMap().get(sensorId).getValue().contains("\"StateOnOff\":\"0\"")){
                    onOff = 0;
                    imgOnOff.setImageResource(R.drawable.shome_socket_open);
                } else{
                    onOff = 1;
                    imgOnOff.setImageResource(R.drawable.shome_socket_close);
                }
            }else{
                if(!stateValue.contains("\"StateOnOff\":\"0\"")){
                    onOff = 0;
                    imgOnOff.setImageResource(R.drawable.shome_socket_open);
                } else{
                    onOff = 1;
                    imgOnOff.setImageResource(R.drawable.shome_socket_close);
                }
            }

            // The first history page is requested here, and the reply lands in case 43 with
            // currentIndex 0, so it creates the adapter.
            SHomeApi.getSensorHistoryData(context, this, sensorId, 0, 10);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shome_socket_on_off:
                // The value sent equals onOff before the flip: from 0 it sends 0 and sets 1. The
                // image changes only when case 65 succeeds.
                if(onOff == 0){
                    onOff = 1;
                    SHomeApi.setOutLetSensorStatusInfo(context, this, sensorId, 0);
                }else {
                    onOff = 0;
                    SHomeApi.setOutLetSensorStatusInfo(context, this, sensorId, 1);
                }
            break;
        }
    }

    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {
            case 42:
                SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) obj;
                // Only code 1000 counts as success; any other code shows the reply's description.
                if (sensorStatusInfo.getCode() == 1000) {
                    sensorInfoList = sensorStatusInfo.getData();
                    if (sensorInfoList != null && sensorInfoList.size() > 0) {
                        String placeName = sensorInfoList.get(0).getPlacename();
                        txtPlaceName.setText(placeName == null ? "" : placeName);
                        txtValue.setText(sensorInfoList.get(0).getHtmlValue());
                        txtName.setText(sensorInfoList.get(0).getAlias() == null ? "" : sensorInfoList.get(0).getAlias());
                        txtPosition.setText(sensorInfoList.get(0).getAreaname() == null ? "" : sensorInfoList.get(0).getAreaname());
                        // The on/off state comes from the displayed value: exactly "0W" means
                        // closed (onOff 1), and any other text means open.
                        if (!sensorInfoList.get(0).getHtmlValue().equals("0W")) {
                            onOff = 0;
                            imgOnOff.setImageResource(R.drawable.shome_socket_open);
                        } else {
                            onOff = 1;
                            imgOnOff.setImageResource(R.drawable.shome_socket_close);
                        }
                    } else {
                        showShortToast("无传感器信息");
                    }
                    // After the header is updated, history page 0 is asked for again.
                    SHomeApi.getSensorHistoryData(context, this, sensorId, 0, 10);
                } else {
                    showShortToast(sensorStatusInfo.getDes());
                }
                break;
            case 43:
                SensorHistoryDataStatusInfo resultList = (SensorHistoryDataStatusInfo) obj;
                if (resultList.getCode() == 1000) {
                    List<SensorHistoryDataInfo> historyList = resultList.getData();
                    if (historyList != null && historyList.size() > 0) {
                        // On page 0 the rows are replaced and a new adapter is set; on later pages
                        // the rows are appended and the existing adapter is notified. The "day"
                        // key is always the fixed text "TODAY".
                        if (currentIndex == 0) {
                            listHistory.clear();
                        }
                        for (int i = 0; i < historyList.size(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("time", historyList.get(i).getDatetime());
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
                    // The refresh or load-more ends here even when the page came back empty, so
                    // the list's loading state always finishes.
                    if (currentIndex == 0) {
                        lvwHistory.doneRefresh();
                    } else {
                        lvwHistory.doneMore();
                    }
                } else {
                    showShortToast(resultList.getDes());
                }
                break;
            case 65:
                SensorStatusInfo result = (SensorStatusInfo) obj;
                // onOff was already flipped in onClick, so the image now follows it, and the text
                // shows the first returned entry's value.
                if (result.getCode() == 1000) {
                    if(onOff == 0){
                        imgOnOff.setImageResource(R.drawable.shome_socket_open);
                    } else {
                        imgOnOff.setImageResource(R.drawable.shome_socket_close);
                    }
                    txtValue.setText(result.getData().get(0).getHtmlValue());
                } else {
                    showShortToast(result.getDes());
                }
                break;
        }
    }


    @Override
    public void onError(int method, Object obj) {
        // The error object is parsed as a number, and only 610 and 600 show a message.
        // Integer.valueOf throws NumberFormatException if the text is not numeric.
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
                // A failure on page 3 sets currentIndex back to 2, so the next load-more
                // increments it to 3 again.
                currentIndex--;
                lvwHistory.doneMore();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void update(Observable observable, Object data) {
        // Events are handled only while this activity's class is the top activity of the running
        // task.
        if (data instanceof Integer && getRunningActivityName().equals(getClass().getName())) {
            Integer eventkey = (Integer) data;
            if (eventkey == 16) {
            } else if (eventkey == 10) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        mSession.deleteObserver(this);
        super.onDestroy();
    }

    private String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks ActivityManager for the one topmost running task and returns the class name of that
        // task's top activity.
        return activityManager.getRunningTasks(1).get(0).topActivity
                .getClassName();
    }
}
