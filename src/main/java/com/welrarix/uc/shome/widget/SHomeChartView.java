/*
 * Draws a line chart from a FusionChartDataSource; setDataSource stores it and triggers a redraw.
 * onDraw first parses every value of every data set into a list of floats, with null where parsing
 * fails, while tracking the overall min, max and the longest list. It then draws the axes with min
 * and max labels, up to three category labels, and one colored polyline per data set on the shared
 * scale.
 */
package com.welrarix.uc.shome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welrarix.uc.shome.chars.FusionChartCategory;
import com.welrarix.uc.shome.chars.FusionChartDataSet;
import com.welrarix.uc.shome.chars.FusionChartDataSource;
import com.welrarix.uc.shome.chars.FusionChartValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：每个 FusionChartDataSet 画一条线，第一个 FusionChartCategory 的标签作横轴文字。
 * 纵轴范围取所有数值的最小到最大值；不能解析成数字的值跳过。
 */
public class SHomeChartView extends View {

	private static final int[] COLORS = { Color.rgb(255, 136, 0), Color.rgb(66, 165, 245),
			Color.rgb(102, 187, 106), Color.rgb(239, 83, 80) };

	private FusionChartDataSource mDataSource;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SHomeChartView(Context context) {
		super(context);
	}

	public SHomeChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SHomeChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDataSource(FusionChartDataSource dataSource) {
		mDataSource = dataSource;
		invalidate();
	}

	private static Float parse(FusionChartValue value) {
		try {
			// A null value becomes the text "null" and fails to parse like any other non-number.
			return Float.valueOf(String.valueOf(value.getValue()).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataSource == null || mDataSource.getDataset().isEmpty()) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float textSize = 10 * density;
		float left = getPaddingLeft() + 30 * density;
		float top = getPaddingTop() + textSize;
		float right = getWidth() - getPaddingRight() - 10 * density;
		float bottom = getHeight() - getPaddingBottom() - textSize * 2;
		if (right <= left || bottom <= top) {
			return;
		}

		// 纵轴范围和最多的点数
		List<List<Float>> lines = new ArrayList<List<Float>>();
		// Start inverted so the first parsed number sets both bounds.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		int points = 0;
		for (FusionChartDataSet dataSet : mDataSource.getDataset()) {
			List<Float> line = new ArrayList<Float>();
			for (FusionChartValue value : dataSet.getData()) {
				Float v = parse(value);
				line.add(v);
				if (v != null) {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
			points = Math.max(points, line.size());
			lines.add(line);
		}
		// Still inverted means no value parsed, so nothing is drawn.
		if (min > max) {
			return;
		}
		// Widen a flat series so the y scale below never divides by zero: values that are all 5
		// plot on a 4..6 axis.
		if (min == max) {
			min -= 1;
			max += 1;
		}
		// Points are spread over the full width by index; with one point stepX is 0 and it sits on
		// the y axis.
		float stepX = points > 1 ? (right - left) / (points - 1) : 0;

		// 坐标轴和纵轴最小、最大值
		mPaint.setStrokeWidth(1);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextSize(textSize);
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		mPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.valueOf(max), left - 4 * density, top + textSize / 2, mPaint);
		canvas.drawText(String.valueOf(min), left - 4 * density, bottom, mPaint);

		// 横轴标签：首、中、尾三个
		if (!mDataSource.getCategories().isEmpty() && points > 0) {
			FusionChartCategory category = mDataSource.getCategories().get(0);
			mPaint.setTextAlign(Paint.Align.CENTER);
			int labels = Math.min(points, category.getCategory().size());
			// First, middle and last index: with 5 labels they are 0, 2 and 4; with 1 label all
			// three are 0.
			int[] idx = { 0, (labels - 1) / 2, labels - 1 };
			for (int i : idx) {
				if (i >= 0) {
					canvas.drawText(String.valueOf(category.getCategory().get(i).getLabel()),
							left + i * stepX, bottom + textSize * 1.5f, mPaint);
				}
			}
		}

		// 折线
		mPaint.setStrokeWidth(2 * density);
		for (int l = 0; l < lines.size(); l++) {
			// Colors cycle, so a fifth line reuses the first color.
			mPaint.setColor(COLORS[l % COLORS.length]);
			List<Float> line = lines.get(l);
			float lastX = 0, lastY = 0;
			boolean hasLast = false;
			for (int i = 0; i < line.size(); i++) {
				Float v = line.get(i);
				if (v == null) {
					// An unparsable value breaks the line: the next point gets a dot but no
					// segment back to the one before the gap.
					hasLast = false;
					continue;
				}
				float x = left + i * stepX;
				// Screen y grows downward: with min 10 and max 30, a value of 20 lands halfway
				// between bottom and top.
				float y = bottom - (v - min) / (max - min) * (bottom - top);
				if (hasLast) {
					canvas.drawLine(lastX, lastY, x, y, mPaint);
				}
				canvas.drawCircle(x, y, 2 * density, mPaint);
				lastX = x;
				lastY = y;
				hasLast = true;
			}
		}
	}
}
