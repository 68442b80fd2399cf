/*
 * Shows one temperature or humidity sensor. initData reads the values passed in the launching
 * intent into the labels and the dial, then asks the server for history of the chosen range.
 * onSuccess turns a history reply into a chart data source for whichever chart view is currently
 * shown. The three buttons switch the range and set dataType before showView sends its query, so
 * each query carries the range just picked. Pushed sensor updates arrive in update, which rewrites
 * the intent extras and runs initData again; the activity observes the session from initView until
 * onDestroy.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.chars.FusionChartCategory;
import com.welrarix.uc.shome.chars.FusionChartDataSet;
import com.welrarix.uc.shome.chars.FusionChartDataSource;
import com.welrarix.uc.shome.chars.FusionChartLabel;
import com.welrarix.uc.shome.chars.FusionChartValue;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.pro.SHomeBiaoPanData;
import com.welrarix.uc.shome.utils.JSONUtil;
import com.welrarix.uc.shome.utils.Utils;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeBiaoPanView;
import com.welrarix.uc.shome.widget.SHomeChartView;
import com.elterix.home.app.SensorDataInfo;
import com.elterix.home.app.SensorHistoryDataInfo;
import com.elterix.home.boco.json.SensorHistoryDataStatusInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 温度传感器详情
 */
public class TemperatureSensorDetailShow extends BaseActivity implements View.OnClickListener, ApiRequestListener, Observer {

	/**
	 * The activity itself, passed as context to the API calls and the top bar builder.
	 */
	private Context context = this;

	private TextView txtPlaceName, txtName, txtPosition, txtTemper, txtState, txtBattery;

	private SHomeChartView myHourView, myDayView, myWeekView;

	private String placeId, placeName, gatewayId, sensorId, sensorName, sensorType, alias, serialno, gatewayName, roomName, bgColor, imgUrl, fixingName;

	private int status;

	/**
	 * JSON text of the last chart built by initCharData; readFile splices it into the page, so
	 * readFile needs initCharData to have run first.
	 */
	private String fromJson;

	private Button btnHour, btnDay, btnWeek;// 下面的3个按钮

	private int battery;

	private int dataType; // 选择数据类型(小时数据:1、天数据:2、周数据:3)

	private WebView webview;

	private SHomeChartView chartView; // 当前显示的图表

	/**
	 * Same chart as fromJson, kept as an object; onSuccess hands it to the chart view currently
	 * shown.
	 */
	private FusionChartDataSource chartSource;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_temper_detail);
		// 推送的传感器数据经update刷新
		mSession.addObserver(this);

		//地址
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
		//传感器名称
		txtName = (TextView) findViewById(R.id.shome_temper_detail_name);
		//位置
		txtPosition = (TextView) findViewById(R.id.shome_temper_detail_position);
		//温度
		txtTemper = (TextView) findViewById(R.id.shome_temper_detail_temper);
		//状态
		txtState = (TextView) findViewById(R.id.shome_temper_detail_state);
		//电量
		txtBattery = (TextView) findViewById(R.id.shome_temper_detail_battery);
		// 小时的图表
		myHourView = (SHomeChartView) findViewById(R.id.shome_temper_detail_chart_hour_view);
		// 天的图表
		myDayView = (SHomeChartView) findViewById(R.id.shome_temper_detail_chart_day_view);
		//周的图表
		myWeekView = (SHomeChartView) findViewById(R.id.shome_temper_detail_chart_week_view);
		//历史数据图表
		webview = (WebView) findViewById(R.id.myWebview);
		// Setting a plain WebViewClient keeps page loads inside this WebView instead of passing
		// them to another app.
		webview.setWebViewClient(new WebViewClient() {
		});
		// 适应页面宽度
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 滚动条样式
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//支持的js
		webview.getSettings().setJavaScriptEnabled(true);
		//数据统一编码UTF-8
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		// The three range buttons reuse IDs from the gateway layouts, and onClick tells them apart
		// by these IDs.
		btnHour = (Button) findViewById(R.id.shome_gateway_select_state_btn);
		btnDay = (Button) findViewById(R.id.shome_gateway_setting_warning_btn);
		btnWeek = (Button) findViewById(R.id.shome_gateway_setting_show_btn);
		btnHour.setText("小时");
		btnDay.setText("天");
		btnWeek.setText("周");

		btnHour.setOnClickListener(this);
		btnDay.setOnClickListener(this);
		btnWeek.setOnClickListener(this);
		// performClick runs onClick at once, so the hourly range is selected and chartView is set
		// before any history reply can arrive; if sensorId is still null here, showView sends no
		// query and the first request is left to initData.
		btnHour.performClick();

		mModule.addActivity(this);
	}

	/**
	 * 根据历史数据生成图表的JSON数据
	 */
	private void initCharData(List<SensorHistoryDataInfo> sensorHistoryList) {
		// Builds the chart from a non-empty history list: a caption from fixingName with a °c
		// suffix, then one series per kind of reading.
		FusionChartDataSource fusionChartDataSource = new FusionChartDataSource();
		fusionChartDataSource.getChart().setCaption(fixingName + "历史表格");
		fusionChartDataSource.getChart().setNumberSuffix("°c");
		FusionChartCategory category = new FusionChartCategory();
		//添加X坐标轴
		fusionChartDataSource.getCategories().add(category);
		// The X axis gets 50 labels, x坐标0 to x坐标49, whatever the number of history entries.
		for (int i = 0; i < 50; i++) {
			FusionChartLabel categoryLabel = new FusionChartLabel();
			categoryLabel.setLabel("x坐标" + i);
			category.getCategory().add(categoryLabel);
		}
		fusionChartDataSource.getCategories().add(category);

		// The series come from the sensor's alias: containing 温度 gives one temperature line,
		// containing 湿度 one humidity line, anything else both lines; each line holds the entries'
		// html values in list order. fixingName must not be null here, since contains is called on
		// it.
		if (fixingName.contains("温度")) {
			FusionChartDataSet dataSet = new FusionChartDataSet();
			dataSet.setSeriesname("温度线");
			for (int j = 0; j < sensorHistoryList.size(); j++) {
				FusionChartValue value = new FusionChartValue();
				value.setValue(sensorHistoryList.get(j).getHtmlValue());
				dataSet.getData().add(value);
			}
			fusionChartDataSource.getDataset().add(dataSet);
		} else if (fixingName.contains("湿度")) {
			FusionChartDataSet dataSet = new FusionChartDataSet();
			dataSet.setSeriesname("湿度线");
			for (int j = 0; j < sensorHistoryList.size(); j++) {
				FusionChartValue value = new FusionChartValue();
				value.setValue(sensorHistoryList.get(j).getHtmlValue());
				dataSet.getData().add(value);
			}
			fusionChartDataSource.getDataset().add(dataSet);
		} else {
			for (int i = 0; i < 2; i++) {
				FusionChartDataSet dataSet = new FusionChartDataSet();
				dataSet.setSeriesname(i == 0 ? "温度线" : "湿度线");
				for (int j = 0; j < sensorHistoryList.size(); j++) {
					FusionChartValue value = new FusionChartValue();
					value.setValue(sensorHistoryList.get(j).getHtmlValue());
					dataSet.getData().add(value);
				}
				fusionChartDataSource.getDataset().add(dataSet);
			}
		}
		// Both forms are kept: the JSON text for readFile's page and the object for the chart
		// view.
		fromJson = JSONUtil.object2Json(fusionChartDataSource);
		chartSource = fusionChartDataSource;
	}

	/*
	* readFile读取demo的HTML文件中的内容
	*/
	public void readFile() {
		// Reads the demo.html asset, joins its lines with no separators, replaces each occurrence
		// of jsonString with fromJson and loads the result with the assets folder as base URL, so
		// relative references in the page resolve there; any failure, such as a missing asset, is
		// only printed.
		try {
			// 打开assets下demo.html文件
			InputStream in = getAssets().open("demo.html");
			InputStreamReader ir = new InputStreamReader(in, "utf-8");
			BufferedReader br = new BufferedReader(ir);
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
			br.close();
			// 替换模块中的jsonString内容
			final String graphHTMLString = buffer.toString().replaceAll("jsonString", fromJson);
			// 加载html内容
			webview.loadDataWithBaseURL("file:///android_asset/", graphHTMLString, "text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the screen from the intent extras; update calls it again after writing fresh values
	 * into the extras, so every run re-reads all of them and sends another history query.
	 */
	@Override
	protected void initData() {
		// Requires extras with "status" and "battery" as integer text and "htmlValue" as a number
		// before "℃"; otherwise valueOf throws NumberFormatException. Missing extras throw a
		// NullPointerException.
		super.initData();
		//获取传递的数据
		Bundle bundle = getIntent().getExtras();
		placeId = bundle.getString("id");//部署地址的id
		placeName = bundle.getString("name");//部署的名称
		sensorId = bundle.getString("sensorId");//传感器的id
		sensorName = bundle.getString("sensorName");//传感器的名称
		sensorType = bundle.getString("sensorType");//传感器的类型
		gatewayName = bundle.getString("gatewayName");//网关名称
		roomName = bundle.getString("roomName");// 活动室名称
		alias = bundle.getString("alias");
		serialno = bundle.getString("serialno");
		bgColor = bundle.getString("bgColor");
		imgUrl = bundle.getString("imgIco");
		// The chart caption and the series choice in initCharData go by the alias, not by
		// sensorName.
		fixingName = alias;

		status = Integer.valueOf(bundle.getString("status"));
		// Status 0 to 4 map to offline, online, shared online, shared offline and shared removed;
		// any other value leaves the label's previous text.
		if (status == 0)
		{
			txtState.setText("脱机");
		}
		else if (status == 1)
		{
			txtState.setText("在线");
		}
		else if (status == 2)
		{
			txtState.setText("共享在线");
		}
		else if (status == 3)
		{
			txtState.setText("共享脱机");
		}
		else if (status == 4)
		{
			txtState.setText("共享移除");
		}
		//加载详细信息
		txtPlaceName.setText(placeName);//部署地点名称
		txtName.setText(alias);//传感器的名称
		txtPosition.setText(roomName);//采集器的位置
		txtTemper.setText(bundle.getString("htmlValue"));//采集的html的数值
		// The part before "℃" is read as a decimal number: "25.5℃" gives 25.5.
		String arrayValue[] = txtTemper.getText().toString().split("℃");
		// Text without ℃, such as "60", also works: split returns the whole string, giving 60.
		float value = Float.valueOf(arrayValue[0]);//截取的温度数值
		setbiaopan(value);//温度表盘填充
		battery = Integer.valueOf(bundle.getString("battery"));
		txtBattery.setText(battery + "%");//采集器的电量
		// Asks for 20 history points of the range held in dataType; the reply reaches onSuccess or
		// onError.
		SHomeApi.getSensorHistoryData(context, this, sensorId, dataType, Utils.getDateNonce(), 20);//历史数据查询
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();

		TextView tvRight = (TextView) findViewById(R.id.shome_title_right_text);
		tvRight.setText("详情");
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		// The left button, the right 详情 area and the title are all made visible, with the app name
		// as title.
		TopBarUtil.createTopBar(context, new View[] { findViewById(R.id.shome_title_left), layAdd, findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE }, getString(R.string.shome_app_name));

		// 进入子设备页面，点击传感器详情
		layAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes this screen's details to DoorSensorDetail under that screen's keys
				// (titleName, pic_url, bg_color, html_value); battery and status go back as text,
				// and html_value carries the reading as currently shown, ℃ included.
				Bundle b = new Bundle();
				b.putString("id", placeId);//部署地址的id
				b.putString("name", placeName);//部署的名称
				b.putString("sensorId", sensorId);//传感器的id
				b.putString("sensorName", sensorName);//传感器的名称
				b.putString("titleName", gatewayName);
				b.putString("roomName", roomName);//采集器所在的位置
				b.putString("sensorType", sensorType);//采集器的类型
				b.putString("alias", alias);//传感器的别称
				b.putString("serialno", serialno);//序列号
				b.putString("battery", battery + "");//电量
				b.putString("status", status + "");//状态	
				b.putString("pic_url", imgUrl);//图片的路径
				b.putString("bg_color", bgColor);//采集器背景颜色
				b.putString("gatewayId", gatewayId);//网关的id
				b.putString("html_value", txtTemper.getText().toString());//采集器数值
				openActivity(DoorSensorDetail.class, b);
			}
		});
	}

	/**
	 * Hides all three charts so that showView leaves only one visible.
	 */
	private void hindView() {
		myHourView.setVisibility(View.GONE);
		myDayView.setVisibility(View.GONE);
		myWeekView.setVisibility(View.GONE);
	}

	/** 显示所选类型的图表并查询该类型的历史数据（首次查询在initData里） */
	private void showView(SHomeChartView myView) {
		// chartView is the view onSuccess fills, so the latest selection receives the next reply.
		myView.setVisibility(View.VISIBLE);
		chartView = myView;
		if (sensorId != null) {
			SHomeApi.getSensorHistoryData(context, this, sensorId, dataType, Utils.getDateNonce(), 20);
		}
	}

	/**
	 * 按钮普通样式
	 */
	private void btnOrdinarily() {
		// Resets all three buttons to gray with black text before updateBtnState marks the chosen
		// one in orange with white text.
		btnHour.setBackgroundResource(R.color.shome_gray);
		btnHour.setTextColor(Color.BLACK);
		btnDay.setBackgroundResource(R.color.shome_gray);
		btnDay.setTextColor(Color.BLACK);
		btnWeek.setBackgroundResource(R.color.shome_gray);
		btnWeek.setTextColor(Color.BLACK);
	}

	/**
	 * 下面的按钮状态改变
	 * 
	 * @param buttomBtn
	 * 		点击按钮设置背景颜色
	 */
	private void updateBtnState(Button buttomBtn) {
		buttomBtn.setBackgroundResource(R.color.shome_orange);
		buttomBtn.setTextColor(Color.WHITE);
	}

	/**
	 * 温度表盘数据填充
	 */
	private void setbiaopan(float value) {
		SHomeBiaoPanView biaopan = (SHomeBiaoPanView) findViewById(R.id.shome_temper_detail_biaopan);
		SHomeBiaoPanData data = new SHomeBiaoPanData();
		data.setZhiliang(value);
		// Three bands: below 18 is cold, 18 up to but not including 30 is comfortable, 30 and
		// above is hot; for example 18 is comfortable and 30 is hot.
		if (value >= 18 && value < 30) {
			data.setChengdu("温度舒适");
		} else if (value < 18) {
			data.setChengdu("温度寒冷");
		} else {
			data.setChengdu("温度炎热");
		}
		biaopan.setBiaopanData(data);
	}

	@Override
	public void onClick(View v) {
		// Each button sets dataType first, because showView sends the query with it: hour 1, day
		// 2, week 3.
		switch (v.getId()) {
		// 历史列表各类型查询按钮
			case R.id.shome_gateway_select_state_btn:
				// 小时参数类型查询
				dataType = 1;
				btnOrdinarily();
				updateBtnState(btnHour);
				hindView();
				showView(myHourView);
				break;

			case R.id.shome_gateway_setting_warning_btn:
				// 天参数类型查询
				dataType = 2;
				btnOrdinarily();
				updateBtnState(btnDay);
				hindView();
				showView(myDayView);
				break;

			case R.id.shome_gateway_setting_show_btn:
				// 周参数类型查询
				dataType = 3;
				btnOrdinarily();
				updateBtnState(btnWeek);
				hindView();
				showView(myWeekView);
				break;
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
			// Only a reply with code 1000 and at least one entry redraws the chart; an empty list
			// leaves the current chart as it is, and any other code shows the server's
			// description.
			case 58:
				SensorHistoryDataStatusInfo info = (SensorHistoryDataStatusInfo) obj;
				if (info.getCode() == 1000) {
					List<SensorHistoryDataInfo> sensorHistoryList = info.getData();
					if (sensorHistoryList.size() > 0) {
						initCharData(sensorHistoryList);
						chartView.setDataSource(chartSource);
					}
				} else {
					showShortToast(info.getDes());
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// obj must hold an integer as text; 610 and 600 show the server and network error toasts,
		// and other codes show nothing.
		int stateCode = Integer.valueOf(obj.toString());
		if (610 == stateCode) {
			showShortToast(getString(R.string.shome_server_error));
		} else if (600 == stateCode) {
			showShortToast(getString(R.string.shome_server_internet_error));
		}
	}

	/**
	 * 页面接收刷新
	 */
	@SuppressLint("NewApi")
	@Override
	public void update(Observable observable, Object data) {
		// Acts only on Integer events 16 or 10 while this activity is on top of the running task;
		// the session's newest reading for sensorId replaces htmlValue, imgIco and value in the
		// extras before initData re-reads them. If the session has no entry, initData runs again
		// on the old extras.
		if (data instanceof Integer) {
			if (getRunningActivityName().equals(getClass().getName())) {
				Integer eventkey = (Integer) data;
				if (eventkey == 16 || eventkey == 10) {
					Bundle bundle = getIntent().getExtras();//获取数据
					SensorDataInfo sensorDataInfo = mSession.getSensorMap().get(sensorId);
					if (sensorDataInfo != null)
					{
						bundle.putString("htmlValue", sensorDataInfo.getHtmlValue());
						bundle.putString("imgIco", sensorDataInfo.getIconTemp());
						bundle.putString("value", sensorDataInfo.getValue());
						getIntent().putExtras(bundle);
					}

					initData();

				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before teardown so that session notifications stop reaching this activity.
		mSession.deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * 获取当前前台运行的Activity名称
	 */
	private String getRunningActivityName() {
		// Class name of the top activity of the most recent running task.
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();

	}

}
