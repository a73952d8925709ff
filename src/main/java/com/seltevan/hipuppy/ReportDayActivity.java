/*
 * Shows a daily report for one camera, picked from a ViewPager of the cameras whose gubun is "1",
 * as text, event counts and three bar charts. onStart rebuilds the camera pages, restores the
 * saved page and calls setPeriod2, which posts one report request through WebProc. Each page
 * change clears the views and requests again for the newly shown camera. OnWebReturn parses the
 * reply into PetDataManager, then setReport fills the text, counts and activity chart, and
 * setGraph draws the temperature/humidity and dust charts from the same shared manager. Tapping
 * the report text speaks it and highlights it for a four-second countdown run by time_voise.
 */
package com.seltevan.hipuppy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.seltevan.hipuppy.TTS.TTSManager;
import com.seltevan.hipuppy.adapter.CustomAdapter;
import com.seltevan.hipuppy.custom.HoursAxisValueFormatter;
import com.seltevan.hipuppy.item.CCTVSlideItem;
import com.seltevan.hipuppy.web.ProcReportDay;
import com.seltevan.hipuppy.web.WEBDefine;
import com.seltevan.hipuppy.web.WebProc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as click listener for the page arrows and report text, and as the WebProc result listener
 * that receives the "reportday" reply.
 */
public class ReportDayActivity extends AppCompatActivity implements View.OnClickListener, WebProc.OnResultListener{


    /**
     * Log tag used by the lifecycle and releaseAlarm log lines.
     */
    String TAG = "그래프";
    TextView tv_bigtitle;

    /**
     * Action of the Intent that releaseAlarm rebuilds; it must match the scheduled alarm's intent
     * for AlarmManager.cancel to find it.
     */
    private static final String INTENT_ACTION = "seltevan.hipuppy.alarmmanager";

    TextView tv_unit_ac;
    TextView tv_unit_tmhu1;
    TextView tv_unit_tmhu2;
    TextView tv_unit_du;
    TextView tv_nomove;
    TextView tv_damage;
    TextView tv_preson;
    TextView tv_overmove;
    TextView tv_noise;
    TextView tv_petcall;
    TextView tv_report;
    TextView tv_voice;

    CustomAdapter adapter;

    Button left;
    Button right;
    /**
     * Index of the camera page currently shown; read from preferences in onStart, stepped by the
     * arrow buttons and set on each page selection.
     */
    public int where;

    /**
     * Camera id of the shown page; setPeriod2 sends it as the request parameter, so it must be set
     * before a request goes out.
     */
    String cctv;

    /**
     * Backing list of the pager adapter, cleared and refilled in place in onStart and followed by
     * notifyDataSetChanged so the adapter sees the new pages.
     */
    ArrayList<CCTVSlideItem> alStr = new ArrayList<>();

    String code = WEBDefine.RES_PRM_ACTIVITY;


    protected BarChart mChartAc;
    protected BarChart mChartTm;
    protected BarChart mChartDu;


    LinearLayout ll_left_tmhu1;
    LinearLayout ll_right_tmhu2;
    LinearLayout ll_report;

    ArrayList<BarData> list = new ArrayList<>();
    PetDataManager manager;


    IAxisValueFormatter hoursFormatterAc = new HoursAxisValueFormatter(mChartAc);
    IAxisValueFormatter  hoursFormatterTm = new HoursAxisValueFormatter(mChartTm);
    IAxisValueFormatter  hoursFormatterDu = new HoursAxisValueFormatter(mChartDu);

    Button cctv_on ;
    Button cctv_off ;

    WebProc mWebProc;
    ProcReportDay mProcReportDay;
    /**
     * Report text last built by setReport; it is what a tap on the report text speaks, and an
     * empty value makes that tap do nothing.
     */
    String rep = "";
    /**
     * True while a report request is outstanding; setPeriod2 sends nothing while it is set.
     */
    boolean iswebproc = false;

    /**
     * Seconds left in the spoken-report highlight; time_voise counts it down and stops its loop
     * once it is not positive.
     */
    int voise = 0;

    /**
     * Hour labels for the period charts; valueFormatter clamps its index to 0..12, so only the
     * first thirteen entries can be shown.
     */
    String[] mHours = new String[] {
            "06:00","12:00","18:00","24:00","06:00","12:00","18:00","24:00"
            ,"06:00","12:00","18:00","24:00","06:00","12:00","18:00","24:00"
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar before the layout is set, so the content gets the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_reportday);

        // Shared data holder; the report parser fills it and setGraph and setReport read their
        // rows from it.
        manager = PetDataManager.getIntance();

        ImageView iv_back_menu = (ImageView) findViewById(R.id.iv_back_menu);
        iv_back_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the back handling (which also ends the highlight countdown), then finishes
                // explicitly.
                onBackPressed();
                finish();
            }
        });



        pager = (ViewPager)findViewById(R.id.pager);

        // The adapter shares alStr, so pages appear only after onStart fills that list and
        // notifies the adapter.
        adapter = new CustomAdapter(getLayoutInflater(), alStr, this,false);

        //뷰페이저에 Adapter 연결
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Arrow visibility follows the page: no left arrow on the first page, no right
                // arrow on the last, both in between. With a single page, position 0 hides left
                // and leaves right as onStart set it.
                if(position == 0) {
                    left.setVisibility(View.GONE);
                    if(alStr.size() > 1) {
                        right.setVisibility(View.VISIBLE);
                    }
                }
                else if (position == alStr.size()-1) {
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.GONE);
                }
                else{
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                }

                // Switching cameras blanks the charts, report text and counts so the previous
                // camera's data is not shown while the new request is pending.
                if(manager.getAlCCTV().size() > 0) {
                    where = position;
                    // Takes the id of the newly selected camera before setPeriod2, because the
                    // request reads the cctv field rather than its arguments.
                    cctv = alStr.get(position).getCctvItem().getStrCID();

                    mChartAc.clear();
                    mChartTm.clear();
                    mChartDu.clear();

                    tv_report.setText("");
                    tv_nomove.setText("0");
                    tv_damage.setText("0");
                    tv_preson.setText("0");
                    tv_overmove.setText("0");
                    tv_noise.setText("0");
                    tv_petcall.setText("0");

                    // Sends the report request for the new camera, unless one is still
                    // outstanding.
                    setPeriod2("", 0, "");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pager.setAdapter(adapter);


        // The arrows are looked up here, after the page listener is registered; that listener
        // reads them only when a page is selected later.
        left = (Button) findViewById(R.id.iv_prev);
        right = (Button) findViewById(R.id.iv_next);
        left.setOnClickListener(this);
        right.setOnClickListener(this);

        mChartAc = (BarChart) findViewById(R.id.chart_ac);
        mChartTm = (BarChart) findViewById(R.id.chart_tmhu);
        mChartDu = (BarChart) findViewById(R.id.chart_du);


        ll_left_tmhu1 = (LinearLayout) findViewById(R.id.ll_left_tmhu1);
        ll_right_tmhu2 = (LinearLayout) findViewById(R.id.ll_right_tmhu2);

        tv_unit_ac = (TextView) findViewById(R.id.tv_unit_ac);
        tv_unit_tmhu1 = (TextView) findViewById(R.id.tv_unit_tmhu1);
        tv_unit_tmhu2 = (TextView) findViewById(R.id.tv_unit_tmhu2);
        tv_unit_du = (TextView) findViewById(R.id.tv_unit_du);


        tv_nomove = (TextView) findViewById(R.id.tv_nomove);
        tv_damage = (TextView) findViewById(R.id.tv_damage);
        tv_preson = (TextView) findViewById(R.id.tv_preson);
        tv_overmove = (TextView) findViewById(R.id.tv_overmove);
        tv_noise = (TextView) findViewById(R.id.tv_noise);
        tv_petcall = (TextView) findViewById(R.id.tv_petcall);

        // Today's date in yyyy/MM/dd form becomes the heading prefix before the report title
        // string.
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfnow = new SimpleDateFormat ("yyyy/MM/dd");
        String strNow = sdfnow.format(date);

        tv_bigtitle = (TextView) findViewById(R.id.tv_bigtitle2);
        tv_bigtitle.setText(strNow + " " + getString(R.string.report));



        ll_report = (LinearLayout) findViewById(R.id.ll_report);

        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_report.setOnClickListener(this);

        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_voice.setOnClickListener(this);


        // Creates the web helper and parser; onStart calls setPeriod2 after onCreate, so both
        // exist before the first request.
        setWebInit();


        // Starts from blank charts and zero counts until a reply arrives.
        mChartAc.clear();
        mChartTm.clear();
        mChartDu.clear();

        tv_report.setText("");
        tv_nomove.setText("0");
        tv_damage.setText("0");
        tv_preson.setText("0");
        tv_overmove.setText("0");
        tv_noise.setText("0");
        tv_petcall.setText("0");


        // Cancels any pending alarm for this report intent when the screen opens.
        releaseAlarm(this);

    }

    @Override
    public void onStart() {
        super.onStart();

        alStr.clear();
        manager = PetDataManager.getIntance();


        // Axis and legend styling is applied on every start, before data is drawn into the charts.
        initGraph(mChartAc);
        initGraph(mChartTm);
        initGraph(mChartDu);


        where = PetSaferSharedpreference.getPrefkeyWherePlace(this);

        alStr.clear();
        PetDataManager manager = PetDataManager.getIntance();
        // Keeps only the cameras whose gubun is "1"; their order in the manager list is the page
        // order.
        for(int i=0; i< manager.getAlCCTV().size(); i++) {
            if ("1".equals(manager.getAlCCTV().get(i).getGubun())) {
                alStr.add(new CCTVSlideItem(manager.getAlCCTV().get(i)));
            }
        }
        adapter.notifyDataSetChanged();

        pager.setCurrentItem(where);
        // The report is for the camera on the page shown; ViewPager keeps where within the pages.
        if(alStr.size() != 0) {
            cctv = alStr.get(pager.getCurrentItem()).getCctvItem().getStrCID();
        }


        // Hides the arrow at whichever end the restored page lies on; the next check hides both
        // when there is at most one page.
        if(where == 0) {
            left.setVisibility(View.GONE);
        }
        else if (where == alStr.size()-1) {
            right.setVisibility(View.GONE);
        }

        if(alStr.size() <= 1) {
            right.setVisibility(View.GONE);
            left.setVisibility(View.GONE);
        }

        // Requests the report for the camera on the restored page.
        setPeriod2("",0, "");

    }

    private ViewPager pager;

    /**
     * Styles one bar chart: no description, grid lines, axis lines or legend, left labels outside
     * the chart with black text, and the left axis starting at 0.
     */
    private void initGraph(BarChart chart) {

        chart.getDescription().setEnabled(false);
        chart.getXAxis().setDrawGridLines(false);


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMinimum(0);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setGridColor(Color.argb(102, 255, 255, 255));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);


        chart.getLegend().setEnabled(false);
    }

    /**
     * Draws one chart from the period rows in the manager, where code 0 is activity, 2 is
     * temperature plus humidity and 3 is dust. Row numbers act as markers: the row numbered 8888
     * holds the maxima, 9999 sets the unit labels, and every row numbered below 8888 becomes a
     * bar. Each bar is stacked as value plus remainder, so every stack reaches the same top; for
     * example a maximum of 50 and a value of 20 give {20, 30}.
     */
    private void setGraph(final BarChart chart, int code) {

        float getVal1;

        float maxVal1 = 0;
        float maxVal2 = 0;

        ArrayList<BarEntry> entries1 = new ArrayList<>();
        entries1.clear();
        ArrayList<BarEntry> entries2 = new ArrayList<>();
        entries2.clear();

        XAxis xAxis = chart.getXAxis();
        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();

        // With no period rows the chart is left exactly as it was.
        if(manager.getChartPeriod().size() > 0) {

            // Codes 2 and 3 pass the same code to valueFormatter, which ignores it, so all three
            // labels are built the same way.
            if ( code == 0) {
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        return valueFormatter(value, "0");
                    }
                });
            } else if ( code == 2) {
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        return valueFormatter(value, "1");
                    }
                });
            } else if ( code == 3) {
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        return valueFormatter(value, "1");
                    }
                });
            }



            for (int i = 0; i < manager.getChartPeriod().size(); i++) {

                // The maxima row sets the stack height; for temperature and humidity both maxima
                // are kept and the larger one is used below.
                if ( manager.getChartPeriod().get(i).getNo() == 8888) {
                    if ( code == 0) {
                        maxVal1 = (float) manager.getChartPeriod().get(i).getActivity();
                    } else if ( code == 2) {
                        maxVal1 = (float) manager.getChartPeriod().get(i).getTemp();
                        maxVal2 = (float) manager.getChartPeriod().get(i).getHumidity();
                    } else if ( code == 3) {
                        maxVal1 = (float) manager.getChartPeriod().get(i).getDust();
                    }
                }

                if (manager.getChartPeriod().get(i).getNo() == 10000 ) {
                    if ( code == 0) {
                        getVal1 = (float) manager.getChartPeriod().get(i).getActivity();
                    }
                }

                // The 9999 row only sets the unit caption beside the matching chart; the values it
                // reads are not drawn.
                if ( manager.getChartPeriod().get(i).getNo() == 9999 ) {
                    if ( code == 0) {
                        getVal1 = (float) manager.getChartPeriod().get(i).getActivity();
                        tv_unit_ac.setText(getString(R.string.unit) + " \n(" + getString(R.string.unit4) + ")");
                    } else if ( code == 2) {
                        getVal1 = (float) manager.getChartPeriod().get(i).getTemp();
                        float getVal2 = (float) manager.getChartPeriod().get(i).getHumidity();
                        tv_unit_tmhu1.setText(getString(R.string.unit) + " \n(" + getString(R.string.unit6) + ")");
                        tv_unit_tmhu2.setText(getString(R.string.unit) + " \n(" + getString(R.string.unit7) + ")");
                    } else if ( code == 3) {
                        getVal1 = (float) manager.getChartPeriod().get(i).getDust();
                        tv_unit_du.setText(getString(R.string.unit) + " \n(" + getString(R.string.unit8) + ")");
                    }
                }
            }

            // Nothing is drawn unless a positive maximum was found, so a reply without an 8888 row
            // leaves the chart unchanged.
            if ( maxVal1 > 0) {
                for (int i = 0; i < manager.getChartPeriod().size(); i++) {

                    if (manager.getChartPeriod().get(i).getNo() < 8888) {
                        if ( code == 0) {
                            getVal1 = (float) manager.getChartPeriod().get(i).getActivity();
                            entries1.add(new BarEntry(manager.getChartPeriod().get(i).getNo(), new float[]{getVal1, maxVal1 - getVal1}));
                        } else if ( code == 2) {
                            // Temperature and humidity share one stack height. For example, maxima
                            // of 35 and 80 give 80, so a temperature of 25 stacks as {25, 55}.
                            float maxVal = maxVal1 > maxVal2 ? maxVal1:maxVal2;
                            getVal1 = (float) manager.getChartPeriod().get(i).getTemp();
                            // A value of zero or below stacks as {value, maxVal} instead of value
                            // plus remainder.
                            if (getVal1 > 0) {
                                entries1.add(new BarEntry(manager.getChartPeriod().get(i).getNo(), new float[]{getVal1, maxVal - getVal1}));
                            } else {
                                entries1.add(new BarEntry(manager.getChartPeriod().get(i).getNo(), new float[]{getVal1, maxVal}));
                            }
                            getVal1 = (float) manager.getChartPeriod().get(i).getHumidity();
                            if (getVal1 > 0) {
                                entries2.add(new BarEntry(manager.getChartPeriod().get(i).getNo(), new float[]{getVal1, maxVal - getVal1}));
                            } else {
                                entries2.add(new BarEntry(manager.getChartPeriod().get(i).getNo(), new float[]{getVal1, maxVal}));
                            }

                        } else if ( code == 3) {
                            getVal1 = (float) manager.getChartPeriod().get(i).getDust();
                            entries1.add(new BarEntry(manager.getChartPeriod().get(i).getNo(), new float[]{getVal1, maxVal1 - getVal1}));
                        }


                    }

                }

                RelativeLayout.LayoutParams left_params = (RelativeLayout.LayoutParams) ll_left_tmhu1.getLayoutParams();
                RelativeLayout.LayoutParams right_params = (RelativeLayout.LayoutParams) ll_right_tmhu2.getLayoutParams();


                // Limits each axis label width to the width of the layout beside that side of the
                // chart.
                leftAxis.setMaxWidth(left_params.width);
                rightAxis.setMaxWidth(right_params.width);

                if ( code == 2) {
                    // Temperature/humidity uses a fixed -20..100 range on both axes with the right
                    // axis shown; the other charts run from 0 to the maximum with the right axis
                    // hidden.
                    leftAxis.setAxisMinValue(-20);
                    rightAxis.setAxisMinValue(-20);
                    leftAxis.setAxisMaximum(100);
                    rightAxis.setAxisMaximum(100);

                    rightAxis.setEnabled(true);
                } else {
                    leftAxis.setAxisMinValue(0);
                    rightAxis.setAxisMinValue(0);
                    leftAxis.setAxisMaximum(maxVal1);
                    rightAxis.setAxisMaximum(maxVal1);

                    // Exactly six x positions are visible at once, and the chart scrolls for the
                    // rest.
                    chart.setVisibleXRangeMaximum(6);
                    chart.setVisibleXRangeMinimum(6);

                    rightAxis.setEnabled(false);
                }


                BarDataSet set1, set2;
                BarData data;

                // chart 2개 그릴때
                if ( code == 2) {

                    // Temperature stacks use the first two chart colours and humidity stacks use
                    // the other two; both are measured on the left axis, and value text is made
                    // transparent to hide the numbers.
                    set1 = new BarDataSet(entries1, "");
                    set1.setColors(new int[]{getResources().getColor(R.color.chart_sing1), getResources().getColor(R.color.chart_sing2)});
                    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                    set1.setValueTextColor(getResources().getColor(android.R.color.transparent));

                    set2 = new BarDataSet(entries2, "");
                    set2.setColors(new int[]{getResources().getColor(R.color.chart_sing3), getResources().getColor(R.color.chart_sing4)});
                    set2.setAxisDependency(YAxis.AxisDependency.LEFT);
                    set2.setValueTextColor(getResources().getColor(android.R.color.transparent));

                    // Two bars per group: (0.33 + 0.02) × 2 + 0.3 = 1.0, so each group fills
                    // exactly one x unit, which MPAndroidChart grouping needs for groups to line
                    // up with whole x values.
                    float barWidth = 0.33f;
                    float barSpace = 0.02f;
                    float groupSpace = 0.3f;

                    data = new BarData(set1, set2);
                    data.setBarWidth(barWidth);
                    // Groups start at x 0.5, so the group for period n spans n-0.5..n+0.5 and is
                    // centred on the whole number that valueFormatter labels.
                    data.groupBars(0.5f, groupSpace, barSpace); // perform the "explicit" grouping
                    chart.setData(data);

                    chart.setVisibleXRangeMaximum(6);
                    chart.setVisibleXRangeMinimum(6);

                    chart.invalidate();

                } else {
                    // don't forget to refresh the drawing

                    if (chart.getData() != null &&
                            chart.getData().getDataSetCount() > 0) {
                        // A chart that already has a data set keeps it, along with its colours,
                        // and only has its entries replaced and the change announced.
                        set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
                        set1.setValues(entries1);
                        chart.getData().notifyDataChanged();


                        chart.setVisibleXRangeMaximum(6);

                        chart.notifyDataSetChanged();





                    } else {
                        // create a dataset and give it a type
                        set1 = new BarDataSet(entries1, "");
                        set1.setDrawIcons(false);

                        //Colors you want to use
                        set1.setColors(new int[]{getResources().getColor(R.color.chart_sing1), getResources().getColor(R.color.chart_sing2)});
                        set1.setFormLineWidth(3f);
                        set1.setFormSize(5f);
                        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                        set1.setValueTextColor(getResources().getColor(android.R.color.transparent));


                        data = new BarData(set1);
                        data.setBarWidth(0.3f);

                        chart.setData(data);
                        // The visible y range is pinned to the maximum so the full stack height
                        // stays in view.
                        chart.setVisibleYRangeMaximum(maxVal1, YAxis.AxisDependency.LEFT);
                        chart.setVisibleYRangeMinimum(maxVal1, YAxis.AxisDependency.LEFT);

                        chart.setVisibleXRangeMaximum(6);
                        chart.setVisibleXRangeMinimum(6);


                        chart.invalidate();
                    }
                }

            }
        }
    }

    /**
     * Builds the spoken and displayed report text, the six event counts and the activity
     * comparison chart from the report rows; with several rows the last one wins.
     */
    private void setReport() {

        if ( manager.getChartReport().size() > 0) {
            for ( int i = 0; i< manager.getChartReport().size(); i++) {


                Log.v(" getMonth_persent : ", String.valueOf(manager.getChartReport().get(i).getMonth_persent()));
                Log.v(" getWeek_persent : ", String.valueOf(manager.getChartReport().get(i).getWeek_persent()));

                // Report lines in order: weekly percentage, temperature max/min, humidity max/min,
                // dust max/min, then the closing sentence.
                rep = getString(R.string.report2) + " " + String.valueOf(manager.getChartReport().get(i).getWeek_persent()) + getString(R.string.unit9) + ", " + "\n";
                rep += getString(R.string.report3) + " " + String.valueOf(manager.getChartReport().get(i).getMax_temp()) + getString(R.string.unit6) + ", " + String.valueOf(manager.getChartReport().get(i).getMin_temp()) + getString(R.string.unit6) + "\n";
                rep += getString(R.string.report4) + " " + String.valueOf(manager.getChartReport().get(i).getMax_humidity()) + getString(R.string.unit7) + ", " + String.valueOf(manager.getChartReport().get(i).getMin_humidity()) + getString(R.string.unit7) + "\n";
                rep += getString(R.string.report5) + " " + String.valueOf(manager.getChartReport().get(i).getMax_dust()) + getString(R.string.unit8) + "," + String.valueOf(manager.getChartReport().get(i).getMin_dust()) + getString(R.string.unit8) + "\n";
                rep += getString(R.string.report6);

                tv_report.setText(rep);

                tv_nomove.setText(String.valueOf(manager.getChartReport().get(i).getNomove()));
                tv_damage.setText(String.valueOf(manager.getChartReport().get(i).getDamage()));
                tv_preson.setText(String.valueOf(manager.getChartReport().get(i).getPerson()));
                tv_overmove.setText(String.valueOf(manager.getChartReport().get(i).getOvermove()));
                tv_noise.setText(String.valueOf(manager.getChartReport().get(i).getNoise()));
                tv_petcall.setText(String.valueOf(manager.getChartReport().get(i).getPetcall()));

                if ( rep.length() > 0) {
                    tv_voice.setVisibility(View.VISIBLE);
                } else {
                    tv_voice.setVisibility(View.GONE);
                }

                // Activity chart is three single bars at x 1, 2 and 3 for the monthly percentage,
                // weekly percentage and activity sum, labelled by valueFormatterAc.
                ArrayList<BarEntry> entries1 = new ArrayList<>();
                entries1.clear();
                XAxis xAxis = mChartAc.getXAxis();
                YAxis leftAxis = mChartAc.getAxisLeft();
                YAxis rightAxis = mChartAc.getAxisRight();
                if ( manager.getChartReport().size() > 0) {
                    tv_unit_ac.setText(getString(R.string.unit) + " \n(" + getString(R.string.unit4) + ")");

                    xAxis.setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return valueFormatterAc(value);
                        }
                    });

                    float getVal1_2 = (float) manager.getChartReport().get(i).getMonth_persent();
                    float getVal2_2 = (float) manager.getChartReport().get(i).getWeek_persent();
                    float getVal3_2 = (float) manager.getChartReport().get(i).getSum_activity();
                    // The axis top is the largest of the three values; for example 40, 65 and 30
                    // give 65.
                    float a = getVal1_2 > getVal3_2 ? getVal1_2 : getVal3_2;
                    float maxVal1 = a > getVal2_2 ? a : getVal2_2;
                    // When all three are zero or below no bars are added, and an empty data set is
                    // still installed.
                    if (maxVal1 > 0) {
                        entries1.add(new BarEntry(1, new float[]{getVal1_2}));
                        entries1.add(new BarEntry(2, new float[]{getVal2_2}));
                        entries1.add(new BarEntry(3, new float[]{getVal3_2}));
                    }

                    leftAxis.setAxisMinValue(0);
                    rightAxis.setAxisMinValue(0);
                    leftAxis.setAxisMaximum(maxVal1);
                    rightAxis.setAxisMaximum(maxVal1);

                    // Exactly three positions are visible, so the three bars fill the chart width.
                    mChartAc.setVisibleXRangeMaximum(3);
                    mChartAc.setVisibleXRangeMinimum(3);

                    rightAxis.setEnabled(false);

                    BarDataSet set1;
                    BarData data;

                    //Colors you want to use
                    set1 = new BarDataSet(entries1, "");
                    set1.setDrawIcons(false);
                    set1.setColors(new int[]{getResources().getColor(R.color.chart_sing1)});
                    set1.setFormLineWidth(3f);
                    set1.setFormSize(5f);
                    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                    set1.setValueTextColor(getResources().getColor(android.R.color.transparent));

                    data = new BarData(set1);
                    data.setBarWidth(0.6f);

                    mChartAc.setData(data);
                    mChartAc.setVisibleXRangeMaximum(3);
                    mChartAc.setVisibleXRangeMinimum(3);

                    mChartAc.invalidate();
                }
            }
        }
    }



    @Override
    public void onClick(View v) {


        // The arrows only move the pager; the resulting page selection updates where, clears the
        // views and requests the new camera's report.
        if ( v == left ) {

                --where;
                pager.setCurrentItem(where);

        } else if ( v == right) {
                ++where;
                pager.setCurrentItem(where);
        } else if ( v == tv_report ) {

            // Speaks the last built report. The background and text colours change to show speech
            // is running, and a four-second countdown restores them.
            String text = rep;
            if ( text.length() > 0 ) {

                ll_report.setBackground(getResources().getDrawable(R.color.chart_sing1));

                tv_report.setTextColor(getResources().getColor(R.color.white));
                tv_voice.setTextColor(getResources().getColor(R.color.white));

                TTSManager ttsManager = TTSManager.getInstance();
                // The text is handed to TTSManager's init along with this activity.
                ttsManager.init(this, text);

                voise = 4 ;
                time_voise();
            }
        }
    }


    /**
     * Returns the x label for a period chart: blank for fractional positions, otherwise the part
     * of a period row's date from index 6 on plus an hour label. The code argument is not used.
     * For example, value 3 gives index 2, the third row's date and "(18:00)".
     */
    public String valueFormatter(float value, String code) {

        // Axis ticks can fall between whole numbers; an empty label keeps only the whole
        // positions, which are the group centres, labelled.
        if ( value - (int)value > 0) {
            return "";
        }

        int idx = (int) value - 1;
        // Clamps the index to 0..12, so both the hour label and the period row lookup stay within
        // 0..12.
        if ( idx < 0) {
            idx = 0;
        } else if ( idx >= 12) {
            idx = 12;
        }

        String mText = " (" + mHours[idx] + ")";


            return manager.getChartPeriod().get(idx).getDate().substring(6) + mText;
    }


    /**
     * Returns the label for activity bars 1 to 3; fractional positions get no label and other
     * values clamp to the first or last label.
     */
    public String valueFormatterAc(float value) {

        if ( value - (int)value > 0) {
            return "";
        }

        String[] mAc = new String[] {
                getResources().getString(R.string.report_ac1),
                getResources().getString(R.string.report_ac2),
                getResources().getString(R.string.report_ac3),
        };

        int idx = (int) value - 1;
        if ( idx < 0) {
            idx = 0;
        } else if ( idx >= 2) {
            idx = 2;
        }



        return mAc[idx];
    }









    /**
     * Puts the report panel and text back to their normal colours; the countdown calls it when the
     * highlight time runs out.
     */
    public void voiseSendTo() {

        ll_report.setBackground(getResources().getDrawable(R.color.back_base3));

        tv_report.setTextColor(getResources().getColor(R.color.back_base2));
        tv_voice.setTextColor(getResources().getColor(R.color.back_base2));

    }




    /**
     * Must run before any setPeriod2 call; this activity is passed as both the context and the
     * result listener.
     */
    public void setWebInit() {
        //웹처리용 클래스 생성
        mWebProc = new WebProc(this, this, true);

        mProcReportDay = new ProcReportDay();

    }



    public void setPeriod2(String cid, int type, String arr_date) {


        // Only one request is in flight at a time. iswebproc is cleared by any reply in
        // OnWebReturn, so a later call sends again after a failed or unparsable one.
        if ( ! iswebproc ) {

            iswebproc = true;

            // The request URL is the HOST resource followed by the report path.
            String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/status/reportday.php";

            // The parameters are the manager's ltk and the shown camera's id; the three method
            // arguments do not affect the request.
            HashMap<String, String> parm = mProcReportDay.GetParm(manager.getLtk(), cctv);
            mWebProc.setURL(url);
            mWebProc.SendWeb("reportday", parm, "");
        }
    }

    @Override
    public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {

        // Clears the in-flight flag on every reply for this command, whether it succeeded or not,
        // so the next page change can send again.
        if (strCmd == "reportday") {
            iswebproc = false;

            if (isSucc) {
                // On failure or unparsable data the views stay cleared; on success the text and
                // activity chart are filled first, then the other two charts.
                if (mProcReportDay.Parsing(strVal)) {

                    setReport();

                    setGraph(mChartTm, 2);
                    setGraph(mChartDu, 3);  // 먼지

                    // Records in the manager that the report was delivered.
                    manager.setReportAlarmYn("Y");
                }

            }
        }

    }

    /**
     * Background results are not handled.
     */
    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");

    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart()");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i(TAG, "onBackPressed()");

        // Zeroing the countdown makes the highlight thread exit at its next check without
        // restoring the colours.
        voise = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");

        voise = 0;

    }


    /**
     * Counts voise down once per second. The background thread sleeps and then posts each
     * decrement to the UI thread, and the post that reaches zero restores the colours. For
     * example, voise 4 restores them about four seconds later. A value set to zero during a sleep
     * is decremented to -1, so voiseSendTo is skipped and the loop ends.
     */
    public void time_voise() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends when voise is no longer positive or the thread is interrupted.
                    while (!isInterrupted()) {
                        if ( voise > 0 ) {

                            Thread.sleep(1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Decrementing on the UI thread keeps every change to voise
                                    // and the view updates on one thread.
                                    voise--;
                                    if (voise == 0) {
                                        voiseSendTo();
                                        voise = 0;
                                    }
                                }
                            });
                        } else {break;}
                    }
                } catch (InterruptedException e) {

                }
            }
        };

        t.start();
    }


    // PendingIntent alarmManager 초기화
    private void releaseAlarm(Context context){
        Log.i(TAG, "releaseAlarm()");


        // Rebuilds a PendingIntent with the same action, request code 0 and activity type;
        // AlarmManager.cancel removes alarms whose intent matches it.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(INTENT_ACTION);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

        alarmManager.cancel(pIntent);
    }



}
