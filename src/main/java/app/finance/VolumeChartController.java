/*
 * Draws a bar chart of five weekday columns, each pairing a current value in blue with a previous
 * one in orange. A radio group switches the chart between the volume and amount series. setData
 * draws the volume series scaled to the now rate, and the price button redraws the amounts scaled
 * to the high rate. Each redraw sets maxValue first, because the Y axis labels and the top of the
 * viewport are both built from it.
 */
package app.finance;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.home.VolumeAmountInfo;

import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

public class VolumeChartController implements RadioGroup.OnCheckedChangeListener {

	/**
	 * fillChartData treats any type other than VOLUME_TYPE as the amount series.
	 */
	public static final int VOLUME_TYPE = 1;
	public static final int PRICE_TYPE = 2;
	private Activity activity;
	private LinearLayout chartContainer;
	private TextView titleText;
	private RadioButton quantityRadio;
	private ColumnChartView chartView;
	private ColumnChartData chartData;
	private VolumeAmountInfo statsData;
	private float maxValue;
	private float step;
	private boolean showLabels = true;
	private boolean hideAxisNames = true;

	public VolumeChartController(Activity activity, View rootView) {
		this.activity = activity;
		bindViews(rootView);
	}

	private void bindViews(View rootView) {
		chartView = (ColumnChartView) rootView.findViewById(R.id.cloumn_chart);
		chartView.setOnValueTouchListener(null);
		chartView.setZoomEnabled(false);
		chartView.setInteractive(false);
		chartView.setValueSelectionEnabled(true);
		RadioGroup volumeToggle = (RadioGroup) rootView.findViewById(R.id.rg_volume);
		volumeToggle.setOnCheckedChangeListener(this);
		quantityRadio = (RadioButton) rootView.findViewById(R.id.tv_volume_quantity);
		titleText = (TextView) rootView.findViewById(R.id.tv_type);
		chartContainer = (LinearLayout) rootView.findViewById(R.id.ll_chart);
		layoutChart();
	}

	private void layoutChart() {
		int width = ToastUtil.getScreenWidth(activity);
		// The chart area keeps a 15:7 ratio to the screen width; for example, 1080 px wide gives
		// 1080 * 7 / 15 = 504 px tall.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width * 7 / 15);
		chartContainer.setLayoutParams(layoutParams);
		chartContainer.requestLayout();
	}

	public void setData(VolumeAmountInfo data) {
		this.statsData = data;
		// statsData is assigned before this call so that, if checking the button fires the group
		// listener, onCheckedChanged finds data to draw.
		quantityRadio.setChecked(true);
		// data must not be null, because getNowRate is called on it before any check.
		this.maxValue = data.getNowRate();
		fillChartData(data, VOLUME_TYPE);
		updateViewport();
	}


	private void updateViewport() {
		// The copy keeps the other fields of the current maximum viewport. Left -0.8 leaves space
		// before the first column at x 0, and right 5 ends after the last column at x 4. The same
		// box becomes the current viewport, so all five columns show.
		Viewport maxViewport = new Viewport(chartView.getMaximumViewport());
		maxViewport.top = maxValue;
		maxViewport.left = -0.8f;
		maxViewport.bottom = 0;
		maxViewport.right = 5;
		chartView.setMaximumViewport(maxViewport);
		chartView.setCurrentViewport(maxViewport);
	}


	private void fillChartData(VolumeAmountInfo data, int type) {
		if (data != null) {
			int numSubcolumns = 2;
			int numColumns = 5;
			// Each column holds the current value and the previous one side by side.
			List<Column> columns = new ArrayList<>();
			List<SubcolumnValue> values;
			for (int i = 0; i < numColumns; ++i) {
				values = new ArrayList<>();
				for (int j = 0; j < numSubcolumns; ++j) {
					// Even j reads the now lists and odd j the last lists; a null list leaves out
					// that subcolumn, and a null entry counts as 0.
					if (j % 2 == 0) {
						if (type == VOLUME_TYPE) {
							if (data.getNowVolumeList() != null) {
								// Each list needs at least five entries, and each entry must parse
								// as a float, or get and new Float throw.
								String value = data.getNowVolumeList().get(i);
								if (value == null) value = "0";
								values.add(new SubcolumnValue(new Float(value),
										activity.getResources().getColor(R.color.holo_blue)));
							}
						} else {
							if (data.getNowAmountList() != null) {
								String value = data.getNowAmountList().get(i);
								if (value == null) value = "0";
								values.add(new SubcolumnValue(new Float(value),
										activity.getResources().getColor(R.color.holo_blue)));
							}
						}
					} else {
						if (type == VOLUME_TYPE) {
							if (data.getLastVolumeList() != null) {
								String value = data.getLastVolumeList().get(i);
								if (value == null) value = "0";
								values.add(new SubcolumnValue(new Float(value),
										activity.getResources().getColor(R.color.color_orange)));
							}
						} else {
							if (data.getLastAmountList() != null) {
								String value = data.getLastAmountList().get(i);
								if (value == null) value = "0";
								values.add(new SubcolumnValue(new Float(value),
										activity.getResources().getColor(R.color.color_orange)));
							}
						}
					}
				}

				Column column = new Column(values);
				column.setHasLabels(false);
				columns.add(column);
			}

			chartData = new ColumnChartData(columns);

		// showLabels and hideAxisNames start true and nothing in this class changes them, so both
		// axes are always built without names.
		if (showLabels) {
			Axis axisX = new Axis();
			Axis axisY = new Axis().setHasLines(true);
			if (hideAxisNames) {
				axisX.setName(null);
				axisY.setName(null);
			}
			configureXAxis(axisX);
			configureYAxis(axisY);
			chartData.setAxisXBottom(axisX);
			chartData.setAxisYLeft(axisY);
		} else {
			chartData.setAxisXBottom((Axis) null);
			chartData.setAxisYLeft(null);
		}
		chartData.setFillRatio(0.5f);
		chartView.setColumnChartData(chartData);
		}
	}

	public void configureYAxis(Axis axis) {
		List<AxisValue> values = new ArrayList<>();
		// Labels run from 0 in steps of one fifth of maxValue, so a maximum of 100 gives 0, 20,
		// 40, 60, 80 and 100. A zero maximum would make the step 0 and the loop endless, so no
		// labels are made in that case.
		step = maxValue / 5;
		if (maxValue != 0) {
			for (float v = 0f; v <= maxValue; v = v + step) {
				values.add(new AxisValue(v).setValue(v));
			}
		}
		axis.setValues(values);
		axis.setFormatter(new SimpleAxisValueFormatter(0));
		axis.setTextColor(activity.getResources().getColor(R.color.text_login));
	}

	public void configureXAxis(Axis axis) {
		List<AxisValue> xAxisValue = new ArrayList<>();
		// The five labels sit at x 0 to 4, under the five columns.
		String[] monthName = new String[]{"周一", "周二", "周三", "周四", "周五"};
		for (int i = 0; i < monthName.length; i++) {
			xAxisValue.add(new AxisValue(i).setLabel(monthName[i]));
		}
		axis.setValues(xAxisValue);
		axis.setMaxLabelChars(5);
		axis.setTextColor(activity.getResources().getColor(R.color.text_login));
	}


	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// Any button other than the price one selects the volume series, and without stored data
		// only the title changes.
		if (checkedId == R.id.tv_volume_price) {
			titleText.setText("成交额(万元)");
			if (statsData != null) {
				maxValue = statsData.getHighRate();
				fillChartData(statsData, PRICE_TYPE);
				updateViewport();
			}
		} else {
			titleText.setText("成交量(吨)");
			if (statsData != null) {
				maxValue = statsData.getNowRate();
				fillChartData(statsData, VOLUME_TYPE);
				updateViewport();
			}
		}
	}

}
