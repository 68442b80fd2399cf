/*
 * Shows the settings home screen: a pager with one single-column grid page per stored place, a
 * page indicator, and four entries (rooms, gateways, sensors, capture) plus a title-bar button.
 * initView binds the views and routes every entry click to onClick, and initActionbar sets up the
 * title bar. onResume reloads the places from mSession into three parallel lists and rebuilds the
 * pages, so it relies on the pager and indicator that initView bound. Swiping a page updates the
 * selected place through MyOnPageChanger, and onClick reads that selection to fill the "id" and
 * "name" extras of the screen it opens. Pressing back twice within two seconds sends the user to
 * the home screen.
 */
package com.welrarix.uc.shome.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.sqlite.pro.SHomePlace;
import com.welrarix.uc.shome.utils.Utils;
import com.welrarix.uc.shome.view.adapter.MyViewPagerAdapter;
import com.welrarix.uc.shome.view.adapter.PageSlideSwitchAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeCustomIndicator;
import com.elterix.home.app.PlaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机界面设置 设置功能模块显示
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, used as the Context for the grids, the adapters, the top bar and the
     * download dialog.
     */
    private Context context = SettingActivity.this;
    private GridView gv;
    private ViewPager mViewPager;
    private SHomeCustomIndicator mCustomIndicator;
    private List<GridView> mLists;
    private MyViewPagerAdapter mAdapter;
    /**
     * Parallel lists refilled in onResume: entry i of placeNameList, placeIdList and placeInfoList
     * comes from the same SHomePlace, and pager page i is built with index i.
     */
    private List<String> placeNameList = new ArrayList<String>();
    private List<String> placeIdList = new ArrayList<String>();
    private List<PlaceInfo> placeInfoList = new ArrayList<PlaceInfo>();
    private PageSlideSwitchAdapter mGridViewAdapter;
    /**
     * The selected place is set by a page swipe, by onResume when exactly one place exists, or by
     * onClick falling back to the first place; it stays null until one of these runs.
     */
    private String currentPlaceName;
    private String currentPlaceId;
    /**
     * Position of the selected page; loadViews moves the indicator back to it after every rebuild.
     */
    private int index = 0;
    private LinearLayout linearRoom;
    private LinearLayout linearGate;
    private LinearLayout linearSensor;
    private LinearLayout linearCapture;
    private Bundle bundle;
    /**
     * Static, so the time of the last back press is shared by every instance in the process and
     * not reset when the activity is recreated.
     */
    private static long exitTime = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.shome_ui_setting);

        linearRoom = (LinearLayout) findViewById(R.id.shome_setting_linear_room);
        linearGate = (LinearLayout) findViewById(R.id.shome_setting_linear_gate);
        linearSensor = (LinearLayout) findViewById(R.id.shome_setting_linear_sensor);
        linearCapture = (LinearLayout) findViewById(R.id.shome_setting_linear_scapture);

        // All four entries share onClick, which tells them apart by view id.
        linearRoom.setOnClickListener(this);
        linearGate.setOnClickListener(this);
        linearSensor.setOnClickListener(this);
        linearCapture.setOnClickListener(this);

        // 查找子view
        mViewPager = (ViewPager) findViewById(R.id.shome_mobileom_commamd_viewpager);

        mCustomIndicator = (SHomeCustomIndicator) findViewById(R.id.shome_mobileom_indicator);
        // 添加到activity池
        mModule.addActivity(this);

    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // The right title slot is relabelled and wired to this activity, so its clicks reach the
        // shome_title_right case of onClick.
        LinearLayout layAdd= (LinearLayout)findViewById(R.id.shome_title_right);
        ((TextView) findViewById(R.id.shome_title_right_text)).setText("住所");
        // The visibility array pairs with the view array by position: the left button is hidden,
        // and the right slot and the title are shown.
        TopBarUtil.createTopBar(context,
                new View[]{findViewById(R.id.shome_title_left), layAdd, findViewById(R.id.shome_title_content)},
                new int[]{View.INVISIBLE, View.VISIBLE, View.VISIBLE},
                getString(R.string.shome_app_name));
        layAdd.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so places added or removed on other screens appear when the user
        // comes back.
        List<SHomePlace> list = mSession.findPlace();
        // The lists are cleared before refilling; otherwise each resume would append the same
        // places again.
        placeNameList.clear();
        placeIdList.clear();
        placeInfoList.clear();
        for (int i = 0; i < list.size(); i++) {
            PlaceInfo placeInfo = list.get(i).getPlaceInfo(list.get(i));
            placeNameList.add(list.get(i).getPlaceName());
            placeIdList.add(list.get(i).getPlaceId());
            placeInfoList.add(placeInfo);
        }
        // With exactly one place there is nothing to swipe to, so that place is selected directly;
        // with zero or several places the earlier selection is left as it was.
        if (list.size() == 1) {
            index = 0;
            currentPlaceName = placeNameList.get(index);
            currentPlaceId = placeIdList.get(index);
        }
        loadViews();
    }

    private void loadViews() {
        // One page per place: 3 places give 3 pages, 0 places give none.
        int pageCount = placeNameList.size();// 有几页数据
        // A fresh list of pages replaces the old one, and the new adapter set below drops the
        // pages built on an earlier resume.
        mLists = new ArrayList<GridView>();
        for (int i = 0; i < pageCount; i++) {
            gv = new GridView(context);
            // mGridViewAdapter is overwritten on each pass and ends as the last page's adapter,
            // which is the one MyOnPageChanger notifies.
            mGridViewAdapter = new PageSlideSwitchAdapter(context, placeNameList, i);
            gv.setAdapter(mGridViewAdapter);
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setPadding(10, 4, 10, 4);
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv.setNumColumns(1);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            mLists.add(gv);
        }
        mAdapter = new MyViewPagerAdapter(context, mLists);
        mViewPager.setAdapter(mAdapter);
        // The indicator is attached to the pager before setCurrentItem so that it has a pager to
        // move to index.
        mCustomIndicator.setViewPager(mViewPager);
        mCustomIndicator.setOnPageChangeListener(new MyOnPageChanger());
        mCustomIndicator.setCurrentItem(index);
        mCustomIndicator.setFillColor(Color.GRAY);
    }




    @Override
    public void onClick(View v) {
        Bundle placeBundle = new Bundle();
        // If no place is selected yet, the first place is used: with two places and no swipe, the
        // bundle carries place 0's id from placeInfoList and its name from placeNameList.
        if (placeInfoList != null && placeInfoList.size() > 0) {
            if (currentPlaceId == null) {
                currentPlaceId = placeInfoList.get(0).getId();
            }
            placeBundle.putString("id", currentPlaceId);
        }
        if (placeNameList != null && placeNameList.size() > 0) {
            if (currentPlaceName == null) {
                currentPlaceName = placeNameList.get(0);
            }
            placeBundle.putString("name", currentPlaceName);
        }
        // Each entry opens its own screen with placeBundle; the title-bar entry passes the bundle
        // field instead.
        switch (v.getId()) {
            case R.id.shome_title_right:
                openActivity(InformationActivity.class, bundle);
                break;
            case R.id.shome_setting_linear_room:
                openActivity(RoomActivity.class, placeBundle);
                break;
            case R.id.shome_setting_linear_gate:
                openActivity(GatewayActivity.class, placeBundle);
                break;
            case R.id.shome_setting_linear_sensor:
                // Only the sensor entry adds sensorType "setting" to the shared extras.
                placeBundle.putString("sensorType","setting");
                openActivity(GatewayTypeQuerySetting.class, placeBundle);
                break;
            case R.id.shome_setting_linear_scapture:
                // When the app is installed, the selection is reset to the first place, whatever
                // page is shown (none without places), and that place is opened.
                if (Utils.isAppInstalled(this, "com.cms.iermu")) {
                    currentPlaceId = placeInfoList.size() > 0 ? placeInfoList.get(0).getId() : null;
                    currentPlaceName = placeNameList.size() > 0 ? placeNameList.get(0) : null;

                    Bundle bundle = new Bundle();
                    bundle.putString("id", currentPlaceId);
                    bundle.putString("name", currentPlaceName);
                    openActivity(SensorAdd.class, bundle);
                } else {
                    // If the app is not installed, a two-button dialog is shown: confirm calls
                    // doDownloadBackground and closes it, and cancel only closes it.
                    final DialogShow dlgDownload = new DialogShow(context, R.style.SHome_DialogTheme);
                    dlgDownload.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
                    dlgDownload.setMode(DialogShow.TAG_MULTI_MODE);
                    dlgDownload.setTitle(R.string.shome_dialog_title);
                    dlgDownload.setMessage("请点击确定下载安装摄像头驱动获得更流畅体验！");
                    dlgDownload.setPositive(R.string.shome_dialog_send,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    doDownloadBackground();
                                    dlgDownload.dismiss();
                                }
                            });
                    dlgDownload.setNegative(R.string.shome_dialog_cancel,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dlgDownload.dismiss();
                                }
                            });
                    dlgDownload.show();
                }
                break;
            default:
                break;
        }
    }

    private void exitApp() {
        // The first press, or any press more than 2000 ms after the last, shows a toast and stamps
        // the time. Because exitTime starts at 0, the very first press always toasts. Presses at 0
        // ms and 1500 ms go home; presses at 0 ms and 2500 ms toast twice.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showShortToast(getString(R.string.shome_sys_exit));
            exitTime = System.currentTimeMillis();
        } else {
            // Starts the launcher's main home activity in a new task, which puts this app in the
            // background without finishing this activity.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * Keeps currentPlaceName, currentPlaceId and index in step with the page the user swipes to.
     */
    class MyOnPageChanger implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Notifies only the adapter last built in loadViews whenever the scroll state changes.
            mGridViewAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageSelected(int position) {
            // The page position is used directly as an index into the parallel lists, which holds
            // because page i was built from entry i.
            index = position;
            currentPlaceName = placeNameList.get(index);
            currentPlaceId = placeIdList.get(index);
        }
    }
}
