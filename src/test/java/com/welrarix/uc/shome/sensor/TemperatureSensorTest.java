/*
 * A single test drives the temperature sensor's screen. It checks the dial and the hour chart for
 * decimal readings, and a reading pushed while the screen is open. It then checks that the day and
 * week charts, which show means, have fewer points, and that the details lead back to a screen of
 * the same class. dial and values read the views' private fields by reflection, and ends compares
 * the tail of a chart's values.
 */
package com.welrarix.uc.shome.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.chars.FusionChartDataSource;
import com.welrarix.uc.shome.chars.FusionChartValue;
import com.welrarix.uc.shome.pro.SHomeBiaoPanData;
import com.welrarix.uc.shome.view.TemperatureSensorDetailShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemperatureSensorTest {

	@Test
	public void decimalReadingsShowOnTheDialAndTheDayAndWeekChartsShowMeans() throws Exception {
		Sensors s = Sensors.login();
		String id = s.add("T" + s.account, "3", "温度传感器", "书房");
		// The readings are sent before the screen opens, so its first load already holds three
		// history points.
		for (String v : new String[] { "21.5", "22.5", "23" }) {
			Drive.control("reading?sensor=" + id + "&value=" + v);
		}
		Activity chart = s.tile(id);
		assertEquals("23℃", ((TextView) chart.findViewById(R.id.shome_temper_detail_temper)).getText().toString());
		assertEquals("温度舒适", dial(chart).getChengdu());
		// The chart gets plain numbers, which HomeStore passes through Double, so a reading of 23
		// shows as "23.0".
		Drive.until(() -> ends(values(chart, R.id.shome_temper_detail_chart_hour_view), "21.5", "22.5", "23.0"));

		// a reading pushed while the screen is open moves the dial and the chart
		Drive.control("reading?sensor=" + id + "&value=24.5");
		// 24.5 is exact in float, so the == comparison with the dial's value is reliable.
		Drive.until(() -> dial(chart).getZhiliang() == 24.5f && ends(values(chart, R.id.shome_temper_detail_chart_hour_view), "23.0", "24.5"));
		List<String> hour = values(chart, R.id.shome_temper_detail_chart_hour_view);

		// day: a mean per hour, week: a mean per day
		Drive.tap(chart, R.id.shome_gateway_setting_warning_btn);
		Drive.until(() -> !values(chart, R.id.shome_temper_detail_chart_day_view).isEmpty());
		List<String> day = values(chart, R.id.shome_temper_detail_chart_day_view);
		assertTrue(day.size() < hour.size());
		Drive.tap(chart, R.id.shome_gateway_setting_show_btn);
		Drive.until(() -> !values(chart, R.id.shome_temper_detail_chart_week_view).isEmpty());
		// The week chart has one mean per day, so it can't have more points than the day chart.
		assertTrue(values(chart, R.id.shome_temper_detail_chart_week_view).size() <= day.size());

		// its details lead to the history, this same screen
		Drive.tap(chart, R.id.shome_title_right);
		Activity detail = Sensors.next(chart);
		Drive.tap(detail, R.id.shome_door_sensor_layout_history);
		// The history entry of the details screen opens the same activity class as the chart
		// screen.
		assertTrue(Sensors.next(detail) instanceof TemperatureSensorDetailShow);
		Sensors.closedLeavesNoObserver(chart);
	}

	private static SHomeBiaoPanData dial(Activity chart) {
		// mData is a private field of the dial view and holds the values it draws.
		return ReflectionHelpers.getField(chart.findViewById(R.id.shome_temper_detail_biaopan), "mData");
	}

	private static boolean ends(List<String> values, String... last) {
		// The size guard keeps the subList start from going below zero. For values [21.5, 22.5,
		// 23.0, 24.5] and last ("23.0", "24.5"), the tail is subList(2, 4).
		return values.size() >= last.length && values.subList(values.size() - last.length, values.size()).equals(List.of(last));
	}

	/** The values of the chart's first line (none while it has no data). */
	private static List<String> values(Activity chart, int view) {
		// mDataSource stays null until the chart has data, which gives an empty list here. Only
		// the first dataset is read.
		FusionChartDataSource data = ReflectionHelpers.getField(chart.findViewById(view), "mDataSource");
		List<String> values = new ArrayList<String>();
		for (FusionChartValue v : data == null ? new ArrayList<FusionChartValue>() : data.getDataset().get(0).getData()) {
			values.add(v.getValue());
		}
		return values;
	}
}
