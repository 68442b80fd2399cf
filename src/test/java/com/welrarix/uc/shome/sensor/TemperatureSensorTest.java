package com.welrarix.uc.shome.sensor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.chars.FusionChartDataSource;
import com.welrarix.uc.shome.chars.FusionChartValue;
import com.welrarix.uc.shome.pro.SHomeBiaoPanData;
import com.welrarix.uc.shome.view.DoorSensorDetailShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemperatureSensorTest {

	@Test
	public void readingsShowOnTheDialAndInTheHourAndDayCharts() throws Exception {
		Sensors s = Sensors.login();
		String id = s.add("T" + s.account, "3", "温度传感器", "书房");
		Drive.control("reading?sensor=" + id + "&value=21");
		Drive.control("reading?sensor=" + id + "&value=25");
		Activity show = s.open(DoorSensorDetailShow.class, id);
		Drive.tap(show, R.id.shome_title_right);
		Activity detail = Sensors.next(show);
		Drive.tap(detail, R.id.shome_door_sensor_layout_history);
		Activity chart = Sensors.next(detail);
		assertEquals("25℃", ((TextView) chart.findViewById(R.id.shome_temper_detail_temper)).getText().toString());
		assertEquals("温度舒适", dial(chart).getChengdu());
		Drive.until(() -> "25.0".equals(last(chart, R.id.shome_temper_detail_chart_hour_view)));

		// a reading pushed while the screen is open moves the dial and the chart
		Drive.control("reading?sensor=" + id + "&value=31");
		Drive.until(() -> dial(chart).getZhiliang() == 31 && "31.0".equals(last(chart, R.id.shome_temper_detail_chart_hour_view)));
		assertEquals("温度炎热", dial(chart).getChengdu());

		Drive.tap(chart, R.id.shome_gateway_setting_warning_btn);
		assertEquals(View.GONE, chart.findViewById(R.id.shome_temper_detail_chart_hour_view).getVisibility());
		Drive.until(() -> "31.0".equals(last(chart, R.id.shome_temper_detail_chart_day_view)));
	}

	private static SHomeBiaoPanData dial(Activity chart) {
		return ReflectionHelpers.getField(chart.findViewById(R.id.shome_temper_detail_biaopan), "mData");
	}

	/** The last value of the chart's first line, or null while it has none. */
	private static String last(Activity chart, int view) {
		FusionChartDataSource data = ReflectionHelpers.getField(chart.findViewById(view), "mDataSource");
		if (data == null) {
			return null;
		}
		List<FusionChartValue> values = data.getDataset().get(0).getData();
		return values.get(values.size() - 1).getValue();
	}
}
