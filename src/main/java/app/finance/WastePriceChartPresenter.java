/*
 * Shows a two-line price chart over five weekday positions, with an average price and change
 * header, for one of several price indexes. setExponents stores the index list, requests trend
 * data for the first entry and fills the type selector with the titles; picking another title
 * calls loadChartData for that position. loadChartData fetches the trend on an io thread and
 * computes the largest value across both series. On the main thread, applyExponents stores that
 * value in maxValue, copies the values into valueMatrix, rebuilds lines and axes, and sets a fixed
 * viewport and the header texts. dispose cancels the most recent request.
 */
package app.finance;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.home.Exponents;
import com.belrilin.wang.ui.widget.RadioViewLayout;
import lecho.lib.hellocharts.view.LineChartView;

import app.net.ApiResponse;

import io.reactivex.FlowableEmitter;

import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;

import lecho.lib.hellocharts.util.ChartUtils;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Function;

import org.reactivestreams.Subscriber;

import org.reactivestreams.Subscription;

import io.reactivex.FlowableOnSubscribe;

import app.rx.ApiObservable;

import app.api.HomeApi;

import com.cytalia.util.NumberUtils;

import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

public class WastePriceChartPresenter implements RadioViewLayout.OnSelectBtnListener {

    private Activity activity;
    private RadioViewLayout typeSelector;
    private LineChartView chartView;
    private LineChartData chartData;
    /**
     * Row 0 holds the current period and the other rows hold the previous period, each as
     * pointCount values indexed by x position 0 to 4; only the first seriesCount rows are drawn.
     */
    float[][] valueMatrix;

    /**
     * Number of lines drawn, current and previous; rowCount is the matrix height, and pointCount
     * is the number of x positions, matching the five weekday labels.
     */
    private int seriesCount = 2;
    private int rowCount = 4;
    private int pointCount = 5;
    //折线间数据维数

    private float maxValue; //y轴最大值
    private float axisStep; //坐标轴刻度间隔值
    private View rootView;
    private LinearLayout chartContainer;
    private TextView addPriceText;
    private TextView avgPriceText;

    private boolean showAxis = true; //是否显示轴线
    private boolean showAxisLabels = true; //是否显示轴线标签
    private boolean enableTouch = true; //是否可点击
    private boolean enableScroll = true; //是否可滚动和缩放

    private ValueShape chartType = ValueShape.CIRCLE; //折线图样式
    private boolean cubic = false; //是否光滑曲线展示
    private boolean smooth = false; //是否直线展示
    private boolean inverted = false; //是否遵循一定规律的曲线展示
    private boolean filledArea = false; //是否显示折线下方面积
    private boolean cycleLineColor = false; //是否为每个单独值切换线条颜色
    private boolean needRefresh = false;

    /**
     * 消息订阅
     */
    Subscription subscription;
    /**
     * Kept so that a selector position can be turned back into the index it stands for.
     */
    private List<Exponents> exponentList;

    public WastePriceChartPresenter(Activity activity, View rootView) {
        valueMatrix = new float[rowCount][pointCount];
        this.activity = activity;
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        this.rootView = rootView;
        chartView = (LineChartView) rootView.findViewById(R.id.line_chart);
        chartView.setOnValueTouchListener(null);
        chartView.setZoomEnabled(false);
        chartView.setInteractive(false);
        chartView.setValueSelectionEnabled(enableTouch);

        // With automatic viewport calculation off, the chart shows exactly the viewport set in
        // updateHeader, from 0 to maxValue on y.
        chartView.setViewportCalculationEnabled(false);

        typeSelector = (RadioViewLayout) rootView.findViewById(R.id.rl_waste_type);
        avgPriceText = (TextView) rootView.findViewById(R.id.tv_price);
        addPriceText = (TextView) rootView.findViewById(R.id.tv_add_price);

        chartContainer = (LinearLayout) rootView.findViewById(R.id.ll_linechart);

        layoutChart();
    }

    /**
     * 调整图形显示高度
     */
    private void layoutChart() {
        // Gives the chart container the full screen width and a height of 7/15 of it in integer
        // math; a 1080 pixel wide screen gets 1080 * 7 / 15 = 504.
        int screenWidth = ToastUtil.getScreenWidth(activity);
        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 7 / 15);
        chartContainer.setLayoutParams(chartParams);
        chartContainer.requestLayout();
    }

    /**
     * Loads the chart for the first index and then binds the selector, which also preselects the
     * first title, so the chart and the selection agree. A null or empty list loads nothing and
     * leaves the selector untouched.
     */
    public void setExponents(List<Exponents> exponentList) {
        this.exponentList = exponentList;

        if (exponentList != null && exponentList.size() > 0) {
            loadChartData(exponentList.get(0));
        }

        bindTypeSelector();
    }

    /**
     * Runs after maxValue is set. The viewport spans y from 0 to maxValue and x from 0 to
     * pointCount - 1 = 4, so all five points fill the width. The header texts come from the
     * Exponents passed to loadChartData, not from the fetched result.
     */
    private void updateHeader(Exponents exponents) {
        Viewport maxViewport = new Viewport(chartView.getMaximumViewport());
        maxViewport.bottom = 0f;
        maxViewport.top = maxValue;
        maxViewport.left = 0;
        maxViewport.right = (float) pointCount -1;
        chartView.setMaximumViewport(maxViewport);
        chartView.setCurrentViewport(maxViewport);

        String avgPrice = NumberUtils.formatDecimalZeroPadded(exponents.getAvgPrice());
        String addPrice = NumberUtils.formatDecimalZeroPadded(exponents.getUpsDowns());

        if (avgPrice != null) {
            avgPriceText.setText("均价：" + avgPrice + "元");
        }
        if (addPrice != null) {
            // A positive change gets a plus sign and orange; zero or a negative change uses the
            // formatted text as is, in green. A null formatted value leaves the previous text.
            if (exponents.getUpsDowns() > 0) {
                addPriceText.setText("+" + addPrice);
                addPriceText.setTextColor(activity.getResources().getColor(R.color.color_orange));
            } else {
                addPriceText.setText(addPrice);
                addPriceText.setTextColor(activity.getResources().getColor(R.color.color_green));
            }
        }

    }

    /**
     * Titles are taken in list order, so the selector position passed to onTypeSelected is the
     * index into exponentList.
     */
    private void bindTypeSelector() {
        if (exponentList != null && exponentList.size() > 0) {
            String[] texts = new String[exponentList.size()];
            for (int i = 0; i < exponentList.size(); i++) {
                texts[i] = exponentList.get(i).getTitle();
            }
            typeSelector.setData(texts, texts[0]);
            typeSelector.setRadiusAndColor(R.drawable.select_waste_type);
            typeSelector.refresh();
            typeSelector.setOnSelectBtnLintener(this);
        }

    }

    /**
     * Both lists must hold at least pointCount values, or get(j) throws. Each value goes through
     * the decimal formatter and back to a float, and a null formatter result becomes 0. Rows 1 to
     * 3 all take the previous-period list, and buildChartData reads rows 0 and 1.
     */
    public void fillValues(Exponents exponent) {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < pointCount; j++) {
                if (i == 0) {
                    String price = NumberUtils.formatDecimalZeroPadded(exponent.getNowAmountList().get(j));
                    price = price == null ? "0":price;
                    valueMatrix[i][j] = Float.valueOf(price);
                } else {
                    String price = NumberUtils.formatDecimalZeroPadded(exponent.getLastAmountList().get(j));
                    price = price == null ? "0":price;
                    valueMatrix[i][j] = Float.valueOf(price);
                }
            }
        }
    }

    /**
     * Builds a line for each series from valueMatrix, with x being the column index. Series 0 is
     * blue and series 1 is orange; both end up curved, with points and without labels.
     */
    private void buildChartData() {
        Line line;
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < seriesCount; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < pointCount; ++j) {
                values.add(new PointValue(j, valueMatrix[i][j]));
            }
            // 创建一个lineChart对象，设置线的样式，名称、颜色，是否显示在点上
            line = new Line(values);
            if (i == 0) {
                line.setColor(activity.getResources().getColor(R.color.holo_blue));
            } else {
                line.setColor(activity.getResources().getColor(R.color.color_orange));
            }
            line.setShape(chartType);//形状，正方形，圆形等等

            line.setCubic(true);// 是否显示线上数值
            line.setFilled(cubic);
            line.setHasLabels(smooth);
            line.setHasLabelsOnlyForSelected(filledArea);
            line.setHasLabels(false);
            line.setHasLines(true);// 是否显示点
            line.setHasPoints(true);//是否绘制点
            line.setStrokeWidth(1);
            line.setPointRadius(3);//点的尺寸

            //将这条线纳入到lineChart中
            lines.add(line);

            LineChartData data = new LineChartData();
            data.setLines(lines);

            if (cycleLineColor) {
                line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
            }

            lines.add(line);
        }

        chartData = new LineChartData(lines);

        //坐标轴
        if (showAxis) {
            // 创建坐标轴对象
            Axis xAxisX = new Axis(); //建立X轴的对象并命名（注意区分大小写）
            Axis yAxis = new Axis().setHasLines(true); //建立Y轴的对象
            if (showAxisLabels) {//显示坐标系的标记（数字、文字等）
                xAxisX.setName((String) null); //设置X轴上面显示的名称
                yAxis.setName((String) null);
            }
            setupXAxis(xAxisX); //设置X轴
            setupYAxis(yAxis); //设置Y轴

            //将x、y轴对象添加到数据集合中
            chartData.setAxisXBottom(xAxisX);
            chartData.setAxisYLeft(yAxis);
        } else {
            chartData.setAxisXBottom((Axis) null);
            chartData.setAxisYLeft(null);
        }

        chartData.setBaseValue(Float.NEGATIVE_INFINITY); //设置从折线基准值起向外显示坐标轴的值，此值为负无穷大

        chartView.setLineChartData(chartData);
    }

    /**
     * 设置Y轴对象
     */
    public void setupYAxis(Axis xAxis) {
        float startVaule = 0;
        float maxValue = this.maxValue;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        // Ticks run from 0 to maxValue in fifths and are formatted with no decimals: a maxValue of
        // 500 gives a step of 100 and ticks at 0, 100, 200, 300, 400 and 500. When maxValue is 0
        // no ticks are made, which also keeps the loop from running with a zero step.
        if (maxValue != 0) {
            axisStep = maxValue / 5;
            for (float i = startVaule; i <= maxValue; i += axisStep) { //循环设置各项值
                axisValues.add(new AxisValue(i).setValue(i));
            }
        }

        xAxis.setValues(axisValues);
        xAxis.setFormatter(new SimpleAxisValueFormatter(0));
        xAxis.setTextColor(activity.getResources().getColor(R.color.text_login));//y轴字体颜色
    }
    /**
     * 设置X轴对象
     */
    public void setupXAxis(Axis xAxis) {
        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        String[] xLabels = {"周一", "周二", "周三","周四", "周五"};
        // Five fixed weekday labels sit at x positions 0 to 4, one per data column, and the label
        // character limit is set to that count, 5.
        for (int i = 0; i < xLabels.length; i++) {
            AxisValue pointValue = new AxisValue(i);
            pointValue.setLabel(xLabels[i]);
            axisValues.add(pointValue);
        }

        xAxis.setValues(axisValues);

        xAxis.setMaxLabelChars(xLabels.length);
        xAxis.setTextColor(activity.getResources().getColor(R.color.text_login));//x轴字体颜色
    }

    @Override
    public void onTypeSelected(int pos) {
        if (exponentList != null && exponentList.size() > 0) {
            loadChartData(exponentList.get(pos));
        }
    }

    public void loadChartData(final Exponents exponents) {
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                // Without a network nothing is emitted, so the chart keeps its current content.
                if (ToastUtil.isNetworkAvailable(WasteApplication.getAppContext())) {
                    ApiObservable.emit(emitter, HomeApi.getTrendMap(WasteApplication.getAppContext(), exponents.getId()));
                }
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<ApiResponse, Exponents>() {
                    @Override
                    public Exponents apply(ApiResponse apiResponse) throws Exception {
                        Exponents result;
                        if (apiResponse != null && apiResponse.isSuccess()) {
                            result = (Exponents) apiResponse.getData();

                            if (result != null) {
                                List<Double> amountList = result.getNowAmountList();
                                List<Double> rateList = result.getLastAmountList();

                                if (amountList != null && amountList.size() > 0 && rateList != null && rateList.size() > 0) {
                                    // The maximum covers both series: a current list of [3, 5, 4]
                                    // and a previous list of [6, 2] give 6, which becomes the top
                                    // of the y axis and of the viewport.
                                    double maxValue  = 0;
                                    for(int i = 0; i < amountList.size(); i++) {
                                        if (i == 0) {
                                            maxValue = amountList.get(i);
                                        }
                                        if (amountList.get(i) > maxValue) {
                                            maxValue = amountList.get(i);
                                        }
                                    }

                                    for(int i = 0; i < rateList.size(); i++) {
                                        if (rateList.get(i) > maxValue) {
                                            maxValue = rateList.get(i);
                                        }
                                    }
                                    result.setMaxPrice(maxValue);
                                    return result;
                                }
                            }
                        }
                        // On failure or empty lists an empty Exponents is returned. applyExponents
                        // then skips it, so the chart keeps its previous content.
                        return new Exponents();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Kept for dispose; all items are requested at once.
                        subscription = s;
                        if (s != null) {
                            s.request(Long.MAX_VALUE);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        applyExponents((Exponents) o);
                    }

                    // Errors are dropped, which leaves the chart as it was.
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    // Order matters: maxValue must be set before buildChartData, whose y axis
                    // reads it, and before updateHeader, which uses it as the viewport top.
                    public void applyExponents(Exponents result) {
                        if (result == null || result.getNowAmountList() == null || result.getNowAmountList().isEmpty()
                                || result.getLastAmountList() == null || result.getLastAmountList().isEmpty()) {
                            return;
                        }
                        maxValue = Float.valueOf(String.valueOf(result.getMaxPrice()));
                        fillValues(result);
                        buildChartData();
                        updateHeader(exponents);
                    }
                });
    }

    /**
     * Each loadChartData call replaces the stored subscription, so only the latest request is
     * cancelled; before any request, nothing happens.
     */
    public void dispose() {
        if (subscription != null) {
            subscription.cancel();
        }
    }

}
