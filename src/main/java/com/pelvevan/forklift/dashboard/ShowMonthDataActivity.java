/*
 * Plots 30 days of one vehicle metric as a landscape line chart; the "function" extra picks usage
 * percentage, power-on hours or inspection results. onCreate sets the title and legend from that
 * extra. It builds one data set, or three for inspection (uninspected, failed, passed), from the
 * Serializable "bean" list, then styles the axes and hands the data to the chart. X values are day
 * indexes 0 to 29, which the axis formatter turns into month.day labels counted back from the
 * "start_time" extra through timeStamp2Date.
 */
package com.pelvevan.forklift.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.InspectionResultBean;
import com.pelvevan.forklift.bean.VehicleUsageBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowMonthDataActivity extends BaseActivity {

    /**
     * These only give the first label of each inspection data set, and setLabel replaces it right
     * after.
     */
    private final int[] mVehicleLables = {
            R.string.online,
            R.string.offline,
            R.string.Maintenance};

    /**
     * Built in one of the two data branches of onCreate, then given the shared one-decimal value
     * formatter.
     */
    private LineData lineData;

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.seven)
    public void onClick(View view) {

        // The seven view acts as the back control here; other ids are ignored.
        switch (view.getId()) {
            case R.id.seven:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_month_data);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        LineChart line_char = findViewById(R.id.line_chart);
        TextView titleMonthChart = findViewById(R.id.title);
        // Stays null for inspection, whose legend uses its own three labels instead.
        String functionLable = null;

        Intent intent = getIntent();
        // Index 29 maps to start_time itself and each lower index one day (86400 seconds) earlier,
        // so value 27 gives start_time minus 172800. start_time is taken as seconds and read from
        // the intent on every label draw; a missing extra counts as 0.
        line_char.getXAxis().setValueFormatter((value, axis) -> {
            long xValue = intent.getLongExtra("start_time", 0) + ((long) value - 29) * 86400;

            return timeStamp2Date(String.valueOf(xValue));
        });

        String function = intent.getStringExtra("function");

        // This switch sets only the title and the single-series legend text; the data branch below
        // tests the extra again.
        if (function != null) {
            //根据传输过来的字符串不同，决定显示的数据内容
            switch (function) {
                case "percentage":
                    //车辆使用率
                    titleMonthChart.setText(R.string.vehicle_use_ratio);
                    functionLable = getString(R.string.natural_utilization);

                    break;
                case "hours":
                    //车辆工作时间
                    titleMonthChart.setText(R.string.vehicle_hours);
                    functionLable = getString(R.string.power_on_duration);

                    break;
                case "inspection":
                    //车辆检测结果
                    titleMonthChart.setText(R.string.inspection_result);

                    break;
                default:
                    break;
            }
        }

        //显示车辆使用率、车辆使用时长
        if (intent.getStringExtra("function").equals("percentage") ||
                intent.getStringExtra("function").equals("hours")) {
            //LineChart Value 线图数据对象
            List<Entry> lineChartValue = new ArrayList<>();
            List<VehicleUsageBean> mVehicleUsageBeanList = (List<VehicleUsageBean>) intent.getSerializableExtra("bean");

            if (mVehicleUsageBeanList != null) {
                // A list with fewer than 30 records leaves the series empty; with 30 or more, only
                // the first 30 are plotted, one per x index.
                if (mVehicleUsageBeanList.size() >= 30) {

                    for (int i = 0; i < 30; i++) {

                        if (intent.getStringExtra("function").equals("percentage")) {
                            lineChartValue.add(new BarEntry(i, mVehicleUsageBeanList.get(i).getPercentage()));
                        } else {
                            // The float cast keeps the fraction, so 5400 seconds plots as 1.5
                            // hours.
                            lineChartValue.add(new BarEntry(i, (float) mVehicleUsageBeanList.get(i).getTotalSecs() / 3600));
                        }

                    }
                }
            }

            LineDataSet lineDataSet = new LineDataSet(lineChartValue, "");
            lineDataSet.setColor(Color.BLUE);
            lineDataSet.setValueTextColor(Color.RED);
            lineData = new LineData(lineDataSet);

            lineDataSet.setDrawCircles(false);
            Legend l = line_char.getLegend();
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

            List<LegendEntry> legendEntryList = new ArrayList<>();

            // The custom legend replaces the one the chart would derive from the data set, whose
            // label is empty, and shows a single square named after the metric.
            legendEntryList.add(new LegendEntry(functionLable, Legend.LegendForm.SQUARE,
                    14f, 9f, null, Color.parseColor("#527ED9")));
            l.setCustom(legendEntryList);

        } else if (intent.getStringExtra("function").equals("inspection")) {
            //显示车辆检测结果
            List<InspectionResultBean> mInspectionResultBeanList = (List<InspectionResultBean>) intent.getSerializableExtra("bean");

            int[] mColorsIns = new int[]{
                    Color.parseColor("#ff9800"),
                    Color.parseColor("#407aea"),
                    Color.parseColor("#212121")};

            int[] lableIns = {
                    R.string.start_without_inspection,
                    R.string.not_pass,
                    R.string.pass};

            ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
            // i selects the metric, its colour and its label: 0 uninspected, 1 failed, 2 passed.
            // All three read the same first 30 records, or none if the list is shorter.
            for (int i = 0; i < 3; i++) {
                List<Entry> entries = new ArrayList<>();
                if (mInspectionResultBeanList.size() >= 30) {
                    for (int j = 0; j < 30; j++) {
                        if (i == 0) {
                            entries.add(new BarEntry(j, mInspectionResultBeanList.get(j).getUninspect()));
                        } else if (i == 1) {
                            entries.add(new BarEntry(j, mInspectionResultBeanList.get(j).getFail()));
                        } else if (i == 2) {
                            entries.add(new BarEntry(j, mInspectionResultBeanList.get(j).getPass()));
                        }
                    }
                }
                LineDataSet lineDataSet = new LineDataSet(entries, getString(mVehicleLables[i]));
                lineDataSet.setColors(mColorsIns[i]);
                lineDataSet.setLabel(getString(lableIns[i]));

                lineDataSet.setDrawCircles(false);
                lineDataSets.add(lineDataSet);
            }

            lineData = new LineData(lineDataSets);

            Legend l = line_char.getLegend();
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

            List<LegendEntry> legendEntryList = new ArrayList<>();
            // Built from the same colour and label arrays as the lines, so each legend square
            // matches its line.
            for (int i = 0; i < 3; i++) {
                legendEntryList.add(new LegendEntry(getString(lableIns[i]), Legend.LegendForm.SQUARE,
                        14f, 9f, null, mColorsIns[i]));
            }
            l.setCustom(legendEntryList);
            l.setWordWrapEnabled(true);
        }

        //Y轴中的数据保留1位小数
        lineData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            return "" + decimalFormat.format(value);
        });

        line_char.setDrawGridBackground(false);
        line_char.getDescription().setEnabled(false);

        line_char.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        line_char.getXAxis().setDrawGridLines(false);
        line_char.getXAxis().setEnabled(true);
        line_char.getAxisRight().setEnabled(false);

        YAxis yAxis = line_char.getAxisLeft();
        // Fixes the bottom of the axis at 0 instead of letting the chart fit it to the lowest
        // value.
        yAxis.setAxisMinimum(0f);
        yAxis.setDrawGridLines(false);

        line_char.setData(lineData);
        line_char.invalidate();
    }

    /*将时间戳转化为时间*/
    public String timeStamp2Date (String seconds){
        // Appending "000" multiplies the seconds by 1000 as text, giving the milliseconds Date
        // expects: "86400" becomes 86400000. The result is formatted as month.day in the device's
        // default time zone.
        final SimpleDateFormat sdf = new SimpleDateFormat( "MM.dd" );
        return sdf.format( new Date( Long.valueOf( seconds + "000" ) ) );
    }

}
