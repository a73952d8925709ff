/*
 * Shows bar charts of one camera's stored readings: activity, noise, temperature with humidity,
 * and dust. It can show one bar per day of a chosen month or one bar per month of a chosen year.
 * onStart rebuilds the camera pager from PetDataManager, restores the selected camera from
 * preferences and asks the server for the available months and years. That reply runs setDate,
 * which fills the date pager and requests period2 rows for the current month, and the period2
 * reply runs setGraphD or setGraphM to draw from the rows PetDataManager holds. subCode picks day
 * or month mode, code picks the metric, sub_day and sub_month index the date lists, and btn_click
 * keeps setDay and setMonth idle while a request is outstanding; setWebInit must run in onCreate
 * before onStart sends the first request.
 */
package com.seltevan.hipuppy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.seltevan.hipuppy.adapter.CustomAdapter;
import com.seltevan.hipuppy.adapter.CustomAdapter2;
import com.seltevan.hipuppy.custom.DayAxisValueFormatter;
import com.seltevan.hipuppy.custom.MonthAxisValueFormatter;
import com.seltevan.hipuppy.item.CCTVSlideItem;
import com.seltevan.hipuppy.item.ChartItem;
import com.seltevan.hipuppy.item.DateItem;
import com.seltevan.hipuppy.web.ProcPeriod;
import com.seltevan.hipuppy.web.ProcPeriod2;
import com.seltevan.hipuppy.web.ProcYearMonthDay;
import com.seltevan.hipuppy.web.WEBDefine;
import com.seltevan.hipuppy.web.WebProc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Handles its own clicks and receives server replies through OnWebReturn; setWebInit hands this
 * activity to WebProc.
 */
public class ChartActivity extends BaseActivity implements   View.OnClickListener,WebProc.OnResultListener{
	
	String TAG="그래프";
	PetDataManager manager;
   	private ViewPager pager;
   	CustomAdapter chartPagerAdapter;
  	 
   	 private ViewPager date_pager;
   	CustomAdapter2 datePagerAdapter;
   	 
   	RelativeLayout sub_menu1,sub_menu2,sub_menu3;
     
     Button bt_day,bt_month;
     /**
      * Metric shown in both charts; the four metric tabs replace it, and setGraphD and setGraphM
      * compare it against the WEBDefine constants to pick which row value becomes a bar.
      */
     String code=WEBDefine.RES_PRM_ACTIVITY;
     
     /**
      * Four metric tabs; onClick draws exactly one of them pressed with white text and the other
      * three in the normal state.
      */
     ImageView iv_section1,iv_section2,iv_section3,iv_section4;
     TextView tv_section1,tv_section2,tv_section3,tv_section4;
     
     TextView tv_value;
     
     /**
      * Unit labels beside the charts; setGraphD and setGraphM write both pairs with the same text,
      * so they match whichever chart is showing.
      */
     TextView tv_unitd1,tv_unitd2;
     TextView tv_unitm1,tv_unitm2;
     
     /**
      * Label columns whose widths cap the axis label widths: the d pair for mChartD, the m pair
      * for mChartM.
      */
     LinearLayout ll_leftd,ll_rightd;
	LinearLayout ll_leftm,ll_rightm;
 	/**
 	 * Backs the camera pager; onStart refills it with one item per camera in PetDataManager, in
 	 * the same order, so a page index also indexes getAlCCTV().
 	 */
 	ArrayList<CCTVSlideItem> alStr = new ArrayList<CCTVSlideItem>();
	/**
	 * Backs the date pager: setDay fills it with the month list and setMonth with the year list,
	 * so its content follows subCode.
	 */
	ArrayList<DateItem> aldate = new ArrayList<DateItem>();
	ArrayList<ChartItem> chartItem = new ArrayList<ChartItem>();
	
 	Button sub_left, sub_right,cctv_on;
  	Button cctv_off;
  	
  	int gubun;
  	int type;

 	/**
 	 * DAY is 1 and MONTH is TYPE + 2, that is 3; these values go to the server as the period2 type
 	 * and also serve as subCode.
 	 */
 	public final static int TYPE = 1;
 	public final static int DAY = 1;
 	public final static int MONTH = TYPE + 2;
  	/**
  	 * Current mode, DAY or MONTH; onStart resets it to DAY, and setDay or setMonth set it whenever
  	 * they rebuild the date list.
  	 */
  	int subCode=DAY;


	/**
	 * sMonth comes from the month list or the current date in yyyy.MM form and may lose its dot in
	 * setDate; sYear holds the first four characters of that form or a year list entry.
	 */
	String sMonth,sYear;
  
	/**
	 * Index of the selected entry in getArrMonth(); used to put the date pager back on it when day
	 * mode is shown again.
	 */
	public int sub_day;
	/**
	 * Index of the selected entry in getArrYear(); plays the same role for month mode.
	 */
	public int sub_month;
	
	/**
	 * mChartD draws one bar per day row and mChartM one bar per month row; each sits inside its
	 * own container, and only one container is visible at a time.
	 */
	protected BarChart mChartD;
	protected BarChart mChartM;
	
	RelativeLayout ll_chartd,ll_chartm;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		// PetDataManager is shared through getIntance, so the camera list, date lists and chart
		// rows read here are the ones the web parsing classes fill.
		manager=PetDataManager.getIntance();
		
		// Both menu names point at this screen; they are kept in the base class fields and copied
		// into the manager.
		MENU_M="ChartActivity";
		MENU_D="ChartActivity";
		
		manager.setCurMenuName(MENU_M);
		manager.setSubCurMenuName(MENU_D);
		actList.add(this);
		
		setList();

		// isDrawer follows the drawer through the listener below, and onClick skips every branch
		// while it is true.
		isDrawer=false;
		
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
			public void onDrawerClosed(View drawerView) {
				isDrawer=false;
			}
			
			public void onDrawerOpened(View drawerView) {
				isDrawer=true;
			}
			
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}
			
			public void onDrawerStateChanged(int newState) {
			}
		});
		
		//CCTV Slide 화면 부분 
		 pager= (ViewPager) findViewById(R.id.pager);
 	      // The adapter wraps alStr, which stays empty until onStart fills it.
 	      chartPagerAdapter = new CustomAdapter(getLayoutInflater(),alStr,this,false);
 	      pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
 				
 				public void onPageSelected(int position) {

 		 	 
					// Arrows follow the page: the left one is hidden on the first page, the right
					// one on the last, and both are shown in between; with a single camera, page 0
					// leaves the right arrow as it was.
					if(position == 0) { /** 첫번째 페이지 일 때 처리 */
						left.setVisibility(View.GONE);
					
						if(alStr.size()>1)
							right.setVisibility(View.VISIBLE);
					}
					
					else if(position == alStr.size()-1) { /** 마지막 페이지 일 때 처리 */
						left.setVisibility(View.VISIBLE);
						right.setVisibility(View.GONE);
					} else { /** 처음도 아니고 끝도 아닌 페이지 일 때 처리 */
						left.setVisibility(View.VISIBLE);
						right.setVisibility(View.VISIBLE);
					}
					
					// The choice is stored only when the manager has cameras; the page index is
					// used on both alStr and getAlCCTV(), which onStart keeps in step.
					if(manager.getAlCCTV().size()>0){
						PetSaferSharedpreference.setPrefkeyWherePlace(ChartActivity.this, position);
						PetSaferSharedpreference.setPrefkeyCctvId(ChartActivity.this, alStr.get(position).getCctvItem().getStrCID());
						PetSaferSharedpreference.setCCTVTUTKID(ChartActivity.this, manager.getAlCCTV().get(position).getStrTUTKID());
						PetSaferSharedpreference.setTutkstatus(ChartActivity.this, manager.getAlCCTV().get(position).getStrCctvLastYn());
					}
					
					// Reloads the chart for the newly selected camera in the current mode; the other
					// mode's rows are dropped too. Before setDate has run, sMonth is null and no
					// request is sent.
					where = position;
					manager.getChartPeriodDay().clear();
					manager.getChartPeriodMonth().clear();
					if(subCode==DAY){
						if(sMonth!=null)
							setPeriod2(alStr.get(position).getCctvItem().getStrCID(),DAY,sMonth);
						
					}else{
						if(sYear!=null)
							setPeriod2(alStr.get(position).getCctvItem().getStrCID(),MONTH,sYear);
					}
 				}
 				
 				@Override
 				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
 				}
 				
 				@Override
 				public void onPageScrollStateChanged(int state) {
 				}
 			});
 	      pager.setAdapter(chartPagerAdapter);
 	      
 	      
 	     left = (Button)findViewById(R.id.iv_prev);
 		right = (Button) findViewById(R.id.iv_next);
 		left.setOnClickListener(this);
 		right.setOnClickListener(this);
 		

 		//날짜 및 월별 부분
 		date_pager= (ViewPager) findViewById(R.id.date_pager);
 		datePagerAdapter = new CustomAdapter2(getLayoutInflater(),aldate,this);
 		date_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				public void onPageSelected(int position) {
					if(manager.getArrMonth().size()>0){
					}
					
					
					// Same rule as the camera arrows, applied to the date arrows and the length of
					// aldate.
					if(position == 0) { /** 첫번째 페이지 일 때 처리 */
						sub_left.setVisibility(View.GONE);
						
						
						if(aldate.size()>1)
							sub_right.setVisibility(View.VISIBLE);
					}
					
					else if(position == aldate.size()-1) { /** 마지막 페이지 일 때 처리 */
						sub_left.setVisibility(View.VISIBLE);
						sub_right.setVisibility(View.GONE);
					} else { /** 처음도 아니고 끝도 아닌 페이지 일 때 처리 */
						sub_left.setVisibility(View.VISIBLE);
						sub_right.setVisibility(View.VISIBLE);
					}

					datePagerAdapter.notifyDataSetChanged();

					
				}
				
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				public void onPageScrollStateChanged(int state) {
				}
			});
 		// Like the camera pager, this one is empty until setDate or setDay fills aldate.
 		date_pager.setAdapter(datePagerAdapter);
 		
 		
 		sub_left = (Button)findViewById(R.id.iv_sub_prev);
 		sub_right = (Button) findViewById(R.id.iv_sub_next);
 		sub_left.setOnClickListener(this);
 		sub_right.setOnClickListener(this);
 		
 		bt_day=(Button)findViewById(R.id.bt_day);
 		bt_month=(Button)findViewById(R.id.bt_month);
 		bt_day.setOnClickListener(this);
 		bt_month.setOnClickListener(this);
 		
 		// Day mode starts selected, matching the initial DAY in subCode and the day chart made
 		// visible below.
 		bt_day.setBackground(getResources().getDrawable(R.drawable.btn_date_p));
 		bt_month.setBackground(getResources().getDrawable(R.drawable.btn_date_n));
 	
		sub_menu1=(RelativeLayout)findViewById(R.id.sub_menu1);
		sub_menu2=(RelativeLayout)findViewById(R.id.sub_menu2);
		sub_menu3=(RelativeLayout)findViewById(R.id.sub_menu3);
		
		iv_sub_menu1=(ImageView)findViewById(R.id.iv_sub_menu1);
		iv_sub_menu2=(ImageView)findViewById(R.id.iv_sub_menu2);
		iv_sub_menu3=(ImageView)findViewById(R.id.iv_sub_menu3);
		
		tv_sub_menu1=(TextView)findViewById(R.id.tv_sub_menu1);
		tv_sub_menu2=(TextView)findViewById(R.id.tv_sub_menu2);
		tv_sub_menu3=(TextView)findViewById(R.id.tv_sub_menu3);
		
		
		// The first sub tab is drawn as selected because it is this screen; the other two open
		// other activities from onClick.
		iv_sub_menu1.setBackground(getResources().getDrawable(R.drawable.sub_tab_select));
		iv_sub_menu2.setBackground(null);
		iv_sub_menu3.setBackground(null);
		
		tv_sub_menu1.setTextColor(getResources().getColor(R.color.back_base3));
		tv_sub_menu2.setTextColor(getResources().getColor(R.color.back_base2));
		tv_sub_menu3.setTextColor(getResources().getColor(R.color.back_base2));
		
		
		sub_menu1.setOnClickListener(this);
		sub_menu2.setOnClickListener(this);
		sub_menu3.setOnClickListener(this);
		
		mChartD=(BarChart)findViewById(R.id.chartd);
		mChartM=(BarChart)findViewById(R.id.chartm);
		
		ll_chartm=(RelativeLayout)findViewById(R.id.ll_chartm);
		ll_chartd=(RelativeLayout)findViewById(R.id.ll_chartd);
		
		// Day chart shown and month chart hidden, the same state setGraphD sets each time it
		// draws.
		ll_chartd.setVisibility(View.VISIBLE);
		ll_chartm.setVisibility(View.GONE);
		
		ll_leftd=(LinearLayout)findViewById(R.id.ll_leftd);
		ll_rightd=(LinearLayout)findViewById(R.id.ll_rightd);
		ll_leftm=(LinearLayout)findViewById(R.id.ll_leftm);
		ll_rightm=(LinearLayout)findViewById(R.id.ll_rightm);
		
		// Only the left unit columns show by default; the right ones appear only when the
		// temperature metric is drawn.
		ll_leftd.setVisibility(View.VISIBLE);
		ll_rightd.setVisibility(View.GONE);
		ll_leftm.setVisibility(View.VISIBLE);
		ll_rightm.setVisibility(View.GONE);
		
		iv_section1=(ImageView)findViewById(R.id.iv_section1);
		iv_section2=(ImageView)findViewById(R.id.iv_section2);
		iv_section3=(ImageView)findViewById(R.id.iv_section3);
		iv_section4=(ImageView)findViewById(R.id.iv_section4);
		
		iv_section1.setOnClickListener(this);
		iv_section2.setOnClickListener(this);
		iv_section3.setOnClickListener(this);
		iv_section4.setOnClickListener(this);
		
		tv_section1=(TextView)findViewById(R.id.tv_section1);
		tv_section2=(TextView)findViewById(R.id.tv_section2);
		tv_section3=(TextView)findViewById(R.id.tv_section3);
		tv_section4=(TextView)findViewById(R.id.tv_section4);
		
		
		
		// The first metric tab starts selected, matching the default value of code.
		iv_section1.setBackground(getResources().getDrawable(R.drawable.info_tab01_p));
		iv_section2.setBackground(getResources().getDrawable(R.drawable.info_tab02_n));
		iv_section3.setBackground(getResources().getDrawable(R.drawable.info_tab03_n));
		iv_section4.setBackground(getResources().getDrawable(R.drawable.info_tab04_n));
		
		
		tv_section1.setTextColor(getResources().getColor(R.color.white));
		tv_section2.setTextColor(getResources().getColor(R.color.back_base3));
		tv_section3.setTextColor(getResources().getColor(R.color.back_base3));
		tv_section4.setTextColor(getResources().getColor(R.color.back_base3));
		
		// Summary and unit texts stay empty until a period2 reply containing a 9999 or 10000 row
		// is drawn.
		tv_value=(TextView)findViewById(R.id.tv_value);
		tv_value.setText("");
		
		tv_unitd1=(TextView)findViewById(R.id.tv_unitd1);
		tv_unitd1.setText("");
		tv_unitd2=(TextView)findViewById(R.id.tv_unitd2);
		tv_unitd2.setText("");
		
		tv_unitm1=(TextView)findViewById(R.id.tv_unitm1);
		tv_unitm1.setText("");
		tv_unitm2=(TextView)findViewById(R.id.tv_unitm2);
		tv_unitm2.setText("");
		
		// Creates the request helpers that setProcYearMonthDay and setPeriod2 use; onStart, which
		// runs after onCreate, sends the first request.
		setWebInit();
		
		// Both charts start empty so nothing shows before the first reply is drawn.
		mChartM.clear();
		mChartD.clear();
		
		
	}
	
	@Override
	@RequiresApi(api = 16)
	public void onClick(View v) {
		super.onClick(v);
		// While the drawer is open every branch below is skipped; only the base class sees the
		// click.
		if(isDrawer==false){
			
			// Moving the camera pager fires onPageSelected, which stores the choice and reloads
			// the chart; where is changed here first and set again by that listener.
			if (v == left) {
				where -= 1;
				pager.setCurrentItem(where);
			} else if (v == right) {
				where += 1;
				pager.setCurrentItem(where);
			}
			else if (v == sub_left) {
				
				// The arrow steps through whichever list the current mode shows. Its cached rows
				// are dropped, so setDay or setMonth fetches the newly chosen month or year.
				if(subCode==DAY){
					// Example: in day mode with sub_day at 2, the pager moves to page 1, and
					// setDay then reads sMonth back from that page.
					sub_day-=1;
					manager.getChartPeriodDay().clear();
					date_pager.setCurrentItem(sub_day);
					
					
					setDay();
				}else{
					sub_month-=1;
					manager.getChartPeriodMonth().clear();
					date_pager.setCurrentItem(sub_month);
					
					
					setMonth();
					
				}
			} else if (v == sub_right) {
				if(subCode==DAY){
					// Mirrors the left arrow, one entry forward in the list the current mode
					// shows.
					sub_day+=1;
					manager.getChartPeriodDay().clear();
					date_pager.setCurrentItem(sub_day);
					
					
					setDay();
				}else{
					sub_month+=1;
					manager.getChartPeriodMonth().clear();
					date_pager.setCurrentItem(sub_month);
					
					
					setMonth();
				}
				
			}
			else if (v == bt_day) {
				// Switching to day mode rebuilds the date list with months; setDay draws from
				// cached day rows when any exist and otherwise requests them.
				ll_chartd.setVisibility(View.VISIBLE);
				ll_chartm.setVisibility(View.GONE);
				
				bt_day.setBackground(getResources().getDrawable(R.drawable.btn_date_p));
		 		bt_month.setBackground(getResources().getDrawable(R.drawable.btn_date_n));
		 		
		 		setDay();
				
			} else if (v == bt_month) {
				// Switching to month mode does the same with the year list, sub_month and the
				// cached month rows.
				ll_chartd.setVisibility(View.GONE);
				ll_chartm.setVisibility(View.VISIBLE);
				
		 		bt_day.setBackground(getResources().getDrawable(R.drawable.btn_date_n));
		 		bt_month.setBackground(getResources().getDrawable(R.drawable.btn_date_p));
		 		
		 		setMonth();
			}else if(v==iv_section1){
				
				// Changing the metric keeps the cached rows, since each row carries every metric;
				// setDay or setMonth redraws from them, or requests them if the cache is empty.
				code = WEBDefine.RES_PRM_ACTIVITY;
				
				if(subCode==DAY){
					setDay();
				}else{
					setMonth();
				}
				
			
				
				// Only the tapped tab gets its pressed drawable and white text; the other three
				// return to normal.
				iv_section1.setBackground(getResources().getDrawable(R.drawable.info_tab01_p));
				iv_section2.setBackground(getResources().getDrawable(R.drawable.info_tab02_n));
				iv_section3.setBackground(getResources().getDrawable(R.drawable.info_tab03_n));
				iv_section4.setBackground(getResources().getDrawable(R.drawable.info_tab04_n));
				
				
				tv_section1.setTextColor(getResources().getColor(R.color.white));
				tv_section2.setTextColor(getResources().getColor(R.color.back_base3));
				tv_section3.setTextColor(getResources().getColor(R.color.back_base3));
				tv_section4.setTextColor(getResources().getColor(R.color.back_base3));
				
				
			}else if(v==iv_section2){
				code = WEBDefine.RES_PRM_NOISE;
				
				if(subCode==DAY){
					setDay();
				}else{
					setMonth();
				}
				
				iv_section1.setBackground(getResources().getDrawable(R.drawable.info_tab01_n));
				iv_section2.setBackground(getResources().getDrawable(R.drawable.info_tab02_p));
				iv_section3.setBackground(getResources().getDrawable(R.drawable.info_tab03_n));
				iv_section4.setBackground(getResources().getDrawable(R.drawable.info_tab04_n));
				
				
				tv_section1.setTextColor(getResources().getColor(R.color.back_base3));
				tv_section2.setTextColor(getResources().getColor(R.color.white));
				tv_section3.setTextColor(getResources().getColor(R.color.back_base3));
				tv_section4.setTextColor(getResources().getColor(R.color.back_base3));
			}else if(v==iv_section3){
				code = WEBDefine.RES_PRM_TEMP;
				
				if(subCode==DAY){
					setDay();
				}else{
					setMonth();
				}
				
				iv_section1.setBackground(getResources().getDrawable(R.drawable.info_tab01_n));
				iv_section2.setBackground(getResources().getDrawable(R.drawable.info_tab02_n));
				iv_section3.setBackground(getResources().getDrawable(R.drawable.info_tab03_p));
				iv_section4.setBackground(getResources().getDrawable(R.drawable.info_tab04_n));
				
				
				tv_section1.setTextColor(getResources().getColor(R.color.back_base3));
				tv_section2.setTextColor(getResources().getColor(R.color.back_base3));
				tv_section3.setTextColor(getResources().getColor(R.color.white));
				tv_section4.setTextColor(getResources().getColor(R.color.back_base3));
			}else if(v==iv_section4){
				code = WEBDefine.RES_PRM_DUST;
				
				if(subCode==DAY){
					setDay();
				}else{
					setMonth();
				}
				
				iv_section1.setBackground(getResources().getDrawable(R.drawable.info_tab01_n));
				iv_section2.setBackground(getResources().getDrawable(R.drawable.info_tab02_n));
				iv_section3.setBackground(getResources().getDrawable(R.drawable.info_tab03_n));
				iv_section4.setBackground(getResources().getDrawable(R.drawable.info_tab04_p));
				
				
				tv_section1.setTextColor(getResources().getColor(R.color.back_base3));
				tv_section2.setTextColor(getResources().getColor(R.color.back_base3));
				tv_section3.setTextColor(getResources().getColor(R.color.back_base3));
				tv_section4.setTextColor(getResources().getColor(R.color.white));
			}else if(v==sub_menu2){
				// CLEAR_TOP plus finish takes this screen off the back stack when moving to the
				// alarm screen; the gallery tab below works the same way.
				Intent intent = new Intent(ChartActivity.this,
						AlarmScreenActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else if(v==sub_menu3){
				Intent intent = new Intent(ChartActivity.this,
						Gallery2Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			
			
		}
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();

		// Both lists are rebuilt on every start, so cameras and dates changed on other screens
		// show up.
		aldate.clear();
		alStr.clear();
		
		manager=PetDataManager.getIntance();
		
		// Axes are configured on every start, before any reply can call setGraphD or setGraphM.
		initGraphD();
		initGraphM();
		
		// Each start returns to day mode, and where comes back from the stored camera position.
		subCode=DAY;
		where = PetSaferSharedpreference.getPrefkeyWherePlace(this);
		
		alStr.clear();
		// This local refers to the same singleton as the field.
		PetDataManager manager = PetDataManager.getIntance();
		for (int i = 0; i < manager.getAlCCTV().size(); i++) {
			alStr.add(new CCTVSlideItem(manager.getAlCCTV().get(i)));
		}
		chartPagerAdapter.notifyDataSetChanged();
		
		pager.setCurrentItem(where);
		// ViewPager keeps the page within its count, e.g. after a camera was removed.
		where = pager.getCurrentItem();
		
		// The id and TUTK id are refreshed only when at least one camera exists.
		if (manager.getAlCCTV().size() != 0) {
			PetSaferSharedpreference.setPrefkeyCctvId(this, manager.getAlCCTV()
					.get(where).getStrCID());
			PetSaferSharedpreference.setCCTVTUTKID(this, manager.getAlCCTV()
					.get(where).getStrTUTKID());
		}
		
		
		// On the first page only the left arrow is hidden and on the last page only the right one;
		// the check below hides both when there are one or no cameras.
		if(where == 0) { /** 첫번째 페이지 일 때 처리 */
			left.setVisibility(View.GONE);
		
			
		} else if (where == alStr.size() - 1) { /** 마지막 페이지 일 때 처리 */
			right.setVisibility(View.GONE);
		}
		
		if(manager.getAlCCTV().size()<=1){
			right.setVisibility(View.GONE);
			left.setVisibility(View.GONE);
		}
		
		// Dates are requested only when a camera id is stored; without one the date arrows are
		// hidden and both charts stay empty.
		if(!"".equals(PetSaferSharedpreference.getPrefkeyCctvId(ChartActivity.this))){
			setProcYearMonthDay();
		}else{
			sub_right.setVisibility(View.GONE);
			sub_left.setVisibility(View.GONE);
		}
		
		
		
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
	        // Both pagers are told their lists may have changed, since onStart refills them just
	        // before each resume.
	        chartPagerAdapter.notifyDataSetChanged();
	        datePagerAdapter.notifyDataSetChanged();
	    }
	   
	    @Override
	    public void onRestart() {
	    		super.onRestart();
	    		Log.i(TAG, "onRestart()");

	    }
	 

	    @Override
	    public void onBackPressed() {
	        super.onBackPressed();

	        finish();
	    }
	    
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        Log.i(TAG, "onDestroy()");
	        finish();
	    }
	    

	

	
	 /**
	  * Runs from the yearmonthday reply. It fills aldate with the month list, points sub_day at
	  * the current month and sub_month at the current year, then requests day rows for that month.
	  * Example: with month entries m0, m1, m2 and the current month equal to m1, sub_day becomes 1
	  * and sMonth becomes m1 without its dot; if the current month is not listed, the loop ends
	  * with i at 3, so m2 is taken and sub_day is 2.
	  */
	 public void setDate(){
		 
		 aldate.clear();
		 sub_day=0;
		 sub_month=0;
		
		 // Month list entries are compared against this yyyy.MM form.
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM");

		 Date nowDate = new Date();
		 sMonth=dateFormat.format(nowDate);
		 // The year is the first four characters of the formatted month.
		 sYear = sMonth.substring(0, 4);
		 
		 if("".equals(manager.getArrMonth().size()==0)) {
				date_pager.setCurrentItem(0);
			}


		int i;
		 // i is declared outside the loop so its final value, the list size, can be reused below
		 // to pick the last entry.
		 for(i=0;i<manager.getArrMonth().size();i++){
			 aldate.add(new DateItem(manager.getArrMonth().get(i)));

			 // After a match sMonth loses its dot, so no later dotted entry can equal it again.
			 if(sMonth.equals(manager.getArrMonth().get(i))){
				 sMonth=sMonth.replace(".", "");
				 sub_day=i;

				 // If the year list holds the current year more than once, the last matching index
				 // wins.
				 for(int j=0;j<manager.getArrYear().size();j++) {

					 if (sYear.equals(manager.getArrYear().get(j))) {
						 sub_month=j;
					 }
				 }
			 }

		 }
		 
		 // The current month is not listed: the last listed month is shown with sub_month reset to 0.
		 if(!manager.getArrMonth().contains(dateFormat.format(nowDate))){
			 // With an empty month list, sMonth keeps the current month with its dot and sub_day
			 // stays 0; setPeriod2 strips the dot itself.
			 if(manager.getArrMonth().size() > 0) {
				 sMonth=manager.getArrMonth().get(i-1);
				 sMonth=sMonth.replace(".", "");
				 sub_day=i-1;
				 sub_month=0;
			 }


			 // The last entry is selected in this case, so there is nothing to its right.
			 sub_right.setVisibility(View.GONE);
			 
		 }else{
			 // One month or none leaves nothing to step to, so both arrows are hidden.
			 if(manager.getArrMonth().size()<=1){
				 sub_right.setVisibility(View.GONE);
				 sub_left.setVisibility(View.GONE);
			 }
			 
		 }

		 datePagerAdapter.notifyDataSetChanged();

		 // Runs after the adapter refresh, so the pager already has the pages to move to.
		 date_pager.setCurrentItem(sub_day);

		 // Month rows left from an earlier camera or visit are dropped, so month mode loads anew.
		 manager.getChartPeriodMonth().clear();
		 // Day-mode request for the camera stored in preferences; its reply draws through
		 // setGraphD while subCode is DAY.
		 setPeriod2(PetSaferSharedpreference.getPrefkeyCctvId(this),DAY,sMonth);
		 
		 
	 }
	 
	 /**
	  * Does nothing while btn_click is set, that is from setPeriod2 or setProcYearMonthDay until
	  * its reply arrives.
	  */
	 public void setDay(){
		 
		 // Rebuilds the date list from getArrMonth(), restores sub_day, then draws cached day rows
		 // or requests them.
		 if(!btn_click){
			 aldate.clear();
			 // subCode changes before any request, so the later reply draws the day chart.
			 subCode=DAY;
			 for(int i=0;i<manager.getArrMonth().size();i++){
				 aldate.add(new DateItem(manager.getArrMonth().get(i)));
			 }
		 
			 datePagerAdapter.notifyDataSetChanged();
			 // The pager is moved to sub_day, and sMonth is then read back from the pager's
			 // current page rather than from sub_day.
			 date_pager.setCurrentItem(sub_day);
			 
			 // Arrows are only hidden here; the date pager listener shows them again on later page
			 // changes.
			 if(sub_day==0){
				 sub_left.setVisibility(View.GONE);
			 }else if(sub_day==aldate.size()-1){
				 sub_right.setVisibility(View.GONE);
			 }
			 
			 if(manager.getArrMonth().size()<=1){
				 sub_right.setVisibility(View.GONE);
				 sub_left.setVisibility(View.GONE);
			 }
			 
			 if(manager.getArrMonth().size()>0) {
				 sMonth = aldate.get(date_pager.getCurrentItem()).getStrDate();
				 // subCode was just set to DAY, so the setGraphD branch is the one taken.
				 if(manager.getChartPeriodDay().size()>0){
					 if(subCode==DAY){
						 setGraphD();
					 }else{
						 setGraphM();
					 }
				 }else{
					 // No cached rows: fetch them; the reply clears btn_click and draws.
					 setPeriod2(PetSaferSharedpreference.getPrefkeyCctvId(this), DAY, sMonth);
				 }
			 }
			 

			 
		 }
		 
	 }
	 
	public void setMonth(){
		 
		 // Same steps as setDay, driven by the year list, sub_month, sYear and the cached month
		 // rows.
		 if(!btn_click){
			 aldate.clear();
			 // subCode becomes MONTH before any request, so its reply draws mChartM.
			 subCode=MONTH;
			 for(int i=0;i<manager.getArrYear().size();i++){
				 aldate.add(new DateItem(manager.getArrYear().get(i)));
			 }
		 
			 datePagerAdapter.notifyDataSetChanged();
			 date_pager.setCurrentItem(sub_month);
			 
			 if(sub_month==0){
				 sub_left.setVisibility(View.GONE);
			 }else if(sub_month==aldate.size()-1){
				 sub_right.setVisibility(View.GONE);
			 }
			 
			 if(manager.getArrYear().size()<=1){
				 sub_right.setVisibility(View.GONE);
				 sub_left.setVisibility(View.GONE);
			 }
			 
			 if(manager.getArrYear().size()>0) {
				 // sYear comes from the pager's current page, which is the selected year entry.
				 sYear = aldate.get(date_pager.getCurrentItem()).getStrDate();
				 if(manager.getChartPeriodMonth().size()>0){
					 if(subCode==DAY){
						 setGraphD();
					 }else{
						 setGraphM();
					 }
				 }else{
					 // MONTH, that is 3, asks for month rows for sYear.
					 setPeriod2(PetSaferSharedpreference.getPrefkeyCctvId(this), MONTH, sYear);
				 }
			 }
			 

			 
		 }
		 
	 }
	 
	 /**
	  * Request builders and parsers for each endpoint, plus the one WebProc that sends all of
	  * them; setWebInit creates them.
	  */
	 ProcPeriod mProcPeriod;
	 ProcPeriod2 mProcPeriod2;
	 ProcYearMonthDay mProcYearMonthDay;
	 WebProc mWebProc;

	 
	 public void setWebInit() {
			 // The activity is passed in, and replies come back through OnWebReturn carrying the
			 // command name that was given to SendWeb.
			 mWebProc = new WebProc(this, this, true);
			 mProcPeriod = new ProcPeriod();
			 mProcYearMonthDay = new ProcYearMonthDay();
			 mProcPeriod2 = new ProcPeriod2();
	 }
		 
	 /**
	  * Sends a "period" request with the type as text and two empty extra arguments; its reply is
	  * parsed but nothing is drawn, and btn_click is left unchanged.
	  */
	 public void setPeriod(String cid, int type) {
		 	
			 String szURL = String.format(getResources().getString(R.string.HOST));
			 szURL += "/app/proc/status/period.php";
	 
			 HashMap<String, String> parm = mProcPeriod.GetParm(manager.getLtk(), cid, ""+type, "", "");
			 
			 mWebProc.setURL(szURL);
			 mWebProc.SendWeb("period", parm, "");
	 }
	 
	 
	 /**
	  * Asks for the available months and years; the reply runs setDate, which chains straight into
	  * setPeriod2.
	  */
	 public void setProcYearMonthDay() {
			// Set before sending, so setDay and setMonth stay idle until the reply clears it.
			btn_click=true;
		 
			String szURL = String.format(getResources().getString(R.string.HOST));
			szURL += "/app/proc/status/yearmonthday.php";
	
			HashMap<String, String> parm = mProcYearMonthDay.GetParm(manager.getLtk());
			
			mWebProc.setURL(szURL);
			mWebProc.SendWeb("yearmonthday", parm, "");
	 }
	 
	 /**
	  * True from the moment a request is sent until its reply arrives. setDay and setMonth skip
	  * all work while it is true. A failed or unparsed reply draws nothing but clears the flag.
	  */
	 boolean btn_click=false;
	 /**
	  * Requests chart rows for one camera: type DAY (1) asks for one month of day rows and MONTH
	  * (3) for one year of month rows. arr_date loses every dot, so a yyyy.MM entry is sent as six
	  * digits and a year is sent unchanged.
	  */
	 public void setPeriod2(String cid, int type, String arr_date) {
			 btn_click=true;
			 
			 String szURL = String.format(getResources().getString(R.string.HOST));
			 szURL += "/app/proc/status/period2.php";
	
			 // The value of manager.getLtk() is sent along with the camera id, the type as text
			 // and the dotless date.
			 HashMap<String, String> parm = mProcPeriod2.GetParm(manager.getLtk(), cid, String.valueOf(type), arr_date.replace(".", ""));
			 
			 mWebProc.setURL(szURL);
			 mWebProc.SendWeb("period2", parm, "");
	 }

	 
	 @Override
	 public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {
		 // The flag is cleared first, so a failed or unparsed reply still lets setDay and setMonth
		 // run again.
		 btn_click=false;
		 
		 // Each branch matches the command name passed to SendWeb; a reply is handled only when
		 // the request succeeded and its parser accepts the text.
		 if (strCmd == "period")
	         if (isSucc && mProcPeriod.Parsing(strVal)) {
	         }
		 
		 if (strCmd == "yearmonthday")
	         if (isSucc && mProcYearMonthDay.Parsing(strVal)) {
	        	 // Month and year lists are ready, so setDate picks the current entries and
	        	 // requests day rows.
	        	 setDate();
	         }
		 
		 if (strCmd == "period2")
	         if (isSucc && mProcPeriod2.Parsing(strVal)) {
	        	 // subCode, set before the request was sent, picks which chart receives the parsed
	        	 // rows.
	        	 if(subCode==DAY){
	        		 setGraphD();
	        	 }else{
	        		 setGraphM();
	        	 }
	         }
		 
	 }
	 
	 @Override
	 public void OnWebReturnInBackground(String strCmd, String strVal) {
	 }
	 
	 
	 /**
	  * Gives the day chart its fixed look: no description or legend, x labels at the bottom
	  * through dayFormatter, no grid lines, and a left axis from zero that setGraphD later
	  * replaces per metric.
	  */
	 private void initGraphD() {
			
			
		 	mChartD.getDescription().setEnabled(false);

		 	
		 	mChartD.getXAxis().setDrawGridLines(false);
			
			
			mChartD.setPinchZoom(true);
			
		 	XAxis xAxis = mChartD.getXAxis();
	        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
	        xAxis.setDrawGridLines(false);
	        
	        xAxis.setDrawAxisLine(true);
	        
			xAxis.setValueFormatter(dayFormatter);
			
			YAxis leftAxis = mChartD.getAxisLeft();
			leftAxis.setDrawGridLines(false);
			leftAxis.setDrawAxisLine(false);
			leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
			leftAxis.setAxisMinimum(0f);
			leftAxis.setTextColor(Color.BLACK);
			leftAxis.setGridColor(Color.argb(102, 255, 255, 255));
			
			
		
			YAxis rightAxis = mChartD.getAxisRight();
			rightAxis.setDrawGridLines(false);
			rightAxis.setDrawAxisLine(false);
			

			mChartD.getLegend().setEnabled(false);

			
		}
	 
	 /**
	  * Draws mChartD from getChartPeriodDay(). A first pass reads the summary rows: 8888 gives
	  * total_val (and humi_val for temperature), and 9999 and 10000 fill the summary and unit
	  * texts. A second pass turns each row below 8888 into a stacked bar at x equal to its number,
	  * with the value below and the gap up to total_val above, so every bar reaches the same
	  * height. Example: total_val 500 and a row numbered 3 with activity 120 give an entry at x 3
	  * stacked {120, 380}.
	  */
	 private void setGraphD() {

		 
			int i;
		 	float get_activity=0;
			float get_noise=0;
			float get_temperature=0;
			float get_humidity=0;
			float get_dust=0;
			
			float humi_val=0;
			
			float total_val=0;
			
			float total_day=0;
			float total_mon=0;
			
			// Cleared first, so an empty row list or a non-positive total leaves the chart blank.
			mChartD.clear();
			
			// Drawing day data always switches the visible container to the day chart.
			ll_chartd.setVisibility(View.VISIBLE);
			ll_chartm.setVisibility(View.GONE);
			
			if(manager.getChartPeriodDay().size()>0){
		
				ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
				yVals1.clear();
				ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
				yVals2.clear();
				
			
				
				YAxis leftAxis = mChartD.getAxisLeft();
				YAxis rightAxis = mChartD.getAxisRight();
	
				
				// rows numbered 8888 and above carry summary values, not bars
				for(i=0;i<manager.getChartPeriodDay().size();i++){
					
					// For temperature the same row also gives humi_val, so the bar height can
					// cover both series.
					if(manager.getChartPeriodDay().get(i).getNo()==8888){
						if (WEBDefine.RES_PRM_ACTIVITY.equals(code)) {
							total_val=(float) manager.getChartPeriodDay().get(i).getActivity();
						} else if (WEBDefine.RES_PRM_NOISE.equals(code)) {
							total_val = (float) manager.getChartPeriodDay().get(i).getNoise();
						} else if (WEBDefine.RES_PRM_TEMP.equals(code)) {
							total_val = (float) manager.getChartPeriodDay().get(i).getTemp();
							humi_val=(float) manager.getChartPeriodDay().get(i).getHumidity();
						} else if (WEBDefine.RES_PRM_HUMIDITY.equals(code)) {
							
						} else if (WEBDefine.RES_PRM_DUST.equals(code)) {
							total_val = (float) manager.getChartPeriodDay().get(i).getDust();
						}
						
					}
					
					// For activity the text is written whenever either the 10000 or the 9999 row
					// is read, so it shows both figures only after both rows have been seen; a
					// figure not read yet prints as 0.
					if(manager.getChartPeriodDay().get(i).getNo()==10000){
						if (WEBDefine.RES_PRM_ACTIVITY.equals(code)) {
							total_mon=(float) manager.getChartPeriodDay().get(i).getActivity();
							// The float is cut to an int and "%,d" groups thousands, so 12345.6 is
							// shown as 12,345 m where the locale's separator is a comma.
							tv_value.setText(String.format(getString(R.string.tv_average_act),String.format("%,d", (int)total_mon)+" m",String.format("%,d", (int)total_day)+" m"));
							
							
						}
					}
					
					
					// The 9999 row also sets the unit labels of both charts, so the units stay
					// empty when a reply has no such row.
					if(manager.getChartPeriodDay().get(i).getNo()==9999){
						if (WEBDefine.RES_PRM_ACTIVITY.equals(code)) {
							total_day = (float) manager.getChartPeriodDay().get(i).getActivity();
							tv_value.setText(String.format(getString(R.string.tv_average_act),String.format("%,d", (int)total_mon)+" m",String.format("%,d", (int)total_day)+" m"));
							tv_unitd1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit4)+")");
							tv_unitd2.setText("");
							
							tv_unitm1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit4)+")");
							tv_unitm2.setText("");
							
						}else if (WEBDefine.RES_PRM_NOISE.equals(code)){
							float noise_day=(float) manager.getChartPeriodDay().get(i).getNoise();
							// String.valueOf keeps the float's decimals, so 42.5 is shown as 42.5
							// before the unit.
							tv_value.setText(String.format(getString(R.string.tv_average_db),String.valueOf(noise_day))+" db");
							tv_unitd1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit5)+")");
							tv_unitd2.setText("");
							
							tv_unitm1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit5)+")");
							tv_unitm2.setText("");
							
						}else if (WEBDefine.RES_PRM_TEMP.equals(code)){
							float temp_day=(float) manager.getChartPeriodDay().get(i).getTemp();
							float humi_day=(float) manager.getChartPeriodDay().get(i).getHumidity();
							tv_value.setText(String.format(getString(R.string.tv_average_tmhu),String.valueOf(temp_day)+"℃",String.valueOf(humi_day)+" º"));
							tv_unitd1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit6)+")");
							tv_unitd2.setText(getString(R.string.unit)+" \n("+getString(R.string.unit7)+")");
							
							tv_unitm1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit6)+")");
							tv_unitm2.setText(getString(R.string.unit)+" \n("+getString(R.string.unit7)+")");
						}else if (WEBDefine.RES_PRM_HUMIDITY.equals(code)){
							
						}else if (WEBDefine.RES_PRM_DUST.equals(code)){
							float dust_day=(float) manager.getChartPeriodDay().get(i).getDust();
							tv_value.setText(String.format(getString(R.string.tv_average_dust),String.valueOf(dust_day))+" µg/m³");
							tv_unitd1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit8)+")");
							tv_unitd2.setText("");
							
							tv_unitm1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit8)+")");
							tv_unitm2.setText("");
						}
					}
					
				}
				
				
				
				// Bars are drawn only when the 8888 row gave a positive total; for temperature the
				// test uses the temperature total alone.
				if(total_val>0){
					
				for(i=0;i<manager.getChartPeriodDay().size();i++){
					
					// Rows below 8888 are plotted with their number as the x value.
					if(manager.getChartPeriodDay().get(i).getNo()<8888){
						if (WEBDefine.RES_PRM_ACTIVITY.equals(code)) {
							get_activity = (float) manager.getChartPeriodDay().get(i).getActivity();
							yVals1.add(new BarEntry(manager.getChartPeriodDay().get(i).getNo(), new float[] { get_activity, total_val-get_activity }));
							
						} else if (WEBDefine.RES_PRM_NOISE.equals(code)) {
							get_noise = (float) manager.getChartPeriodDay().get(i).getNoise();
							yVals1.add(new BarEntry(manager.getChartPeriodDay().get(i).getNo(), new float[] { get_noise, total_val-get_noise }));
						} else if (WEBDefine.RES_PRM_TEMP.equals(code)) {

							
							// The stack top is the larger of the temperature and humidity totals,
							// so both series share one height. Example: totals of 30 and 60 give
							// 60; a temperature of 25 stacks {25, 35} and a humidity of 40 stacks
							// {40, 20}.
							float get_tot=0;
							
							if(total_val>humi_val){
								get_tot=total_val;
							}else{
								get_tot=humi_val;
							}
							
							get_temperature = (float) manager.getChartPeriodDay().get(i).getTemp();
							// A value of zero or below is stacked under the full total instead,
							// e.g. a temperature of -5 with a top of 60 gives {-5, 60}.
							if (get_temperature>0)
								yVals1.add(new BarEntry(manager.getChartPeriodDay().get(i).getNo(), new float[] { get_temperature, get_tot-get_temperature }));
							else
								yVals1.add(new BarEntry(manager.getChartPeriodDay().get(i).getNo(), new float[] { get_temperature, get_tot }));
							
							
							get_humidity = (float) manager.getChartPeriodDay().get(i).getHumidity();
							if (get_humidity>0)
								yVals2.add(new BarEntry(manager.getChartPeriodDay().get(i).getNo(), new float[] { get_humidity, get_tot-get_humidity }));
							else 
								yVals2.add(new BarEntry(manager.getChartPeriodDay().get(i).getNo(), new float[] { get_humidity, get_tot }));
							
							
						} else if (WEBDefine.RES_PRM_HUMIDITY.equals(code)) {
							
						} else if (WEBDefine.RES_PRM_DUST.equals(code)) {
							
							get_dust = (float) manager.getChartPeriodDay().get(i).getDust();
							yVals1.add(new BarEntry(manager.getChartPeriodDay().get(i).getNo(), new float[] { get_dust, total_val-get_dust }));
						}	
					}
					
				}
				
				
				// The params are read and written back unchanged; setLayoutParams requests a new
				// layout, and the widths cap the axis label widths below.
				RelativeLayout.LayoutParams leftd_params=(RelativeLayout.LayoutParams) ll_leftd.getLayoutParams();
				RelativeLayout.LayoutParams rightd_params=(RelativeLayout.LayoutParams) ll_rightd.getLayoutParams();
				
				RelativeLayout.LayoutParams leftm_params=(RelativeLayout.LayoutParams) ll_leftm.getLayoutParams();
				RelativeLayout.LayoutParams rightm_params=(RelativeLayout.LayoutParams) ll_rightm.getLayoutParams();
				
				ll_leftd.setLayoutParams(leftd_params);
				ll_rightd.setLayoutParams(rightd_params);
				ll_leftm.setLayoutParams(leftm_params);
				ll_rightm.setLayoutParams(rightm_params);
				
				leftAxis.setMaxWidth(leftd_params.width);
				rightAxis.setMaxWidth(rightd_params.width);
				
				
				// Temperature draws two grouped series on a fixed scale from -20 to 100 and shows
				// both unit columns.
				if (WEBDefine.RES_PRM_TEMP.equals(code)) {
					ll_leftd.setVisibility(View.VISIBLE);
					ll_rightd.setVisibility(View.VISIBLE);
					ll_leftm.setVisibility(View.VISIBLE);
					ll_rightm.setVisibility(View.VISIBLE);
					
					leftAxis.setAxisMinValue(-20);
					rightAxis.setAxisMinValue(-20);

					leftAxis.setAxisMaximum(100);
					rightAxis.setAxisMaximum(100);
					
					
					rightAxis.setEnabled(true);
					
					
					BarDataSet set1 = new BarDataSet(yVals1, "");
					set1.setColors(getResources().getColor(R.color.chart_sing1),getResources().getColor(R.color.chart_sing2));
					set1.setAxisDependency(YAxis.AxisDependency.LEFT);
					set1.setValueTextColor(getResources().getColor(android.R.color.transparent));

					BarDataSet set2 = new BarDataSet(yVals2, "");
					set2.setColors(getResources().getColor(R.color.chart_sing3),getResources().getColor(R.color.chart_sing4));
					// Both series are scaled against the left axis; the right axis is enabled with
					// the same range, so its labels line up.
					set2.setAxisDependency(YAxis.AxisDependency.LEFT);
					set2.setValueTextColor(getResources().getColor(android.R.color.transparent));
					
					

					

					// With two sets, a group takes (barWidth + barSpace) × 2 + groupSpace = (0.33
					// + 0.02) × 2 + 0.3 = 1.0, so each group fills exactly one x unit, here
					// starting at x 0.5.
					float groupSpace = 0.3f;
					float barSpace = 0.02f; 
					float barWidth = 0.33f; 
					
			       
				   
					
					BarData data = new BarData(set1,set2);
					data.setBarWidth(barWidth);
					
					data.groupBars(0.5f, groupSpace, barSpace);

					
					mChartD.setData(data);
					// Fourteen x units are shown at a time, and the rest scroll.
					mChartD.setVisibleXRangeMaximum(14f);
					mChartD.setVisibleXRangeMinimum(14f);
					
					mChartD.invalidate();
			       
				}else{
					// Other metrics use one series from 0 to total_val, with only the left unit
					// columns shown.
					ll_leftd.setVisibility(View.VISIBLE);
					ll_rightd.setVisibility(View.GONE);
					ll_leftm.setVisibility(View.VISIBLE);
					ll_rightm.setVisibility(View.GONE);
					
					
					
					leftAxis.setAxisMinValue(0);
					rightAxis.setAxisMinValue(0);

					
					leftAxis.setAxisMaximum(total_val);
					rightAxis.setAxisMaximum(total_val);
					
					
					mChartD.setVisibleXRangeMaximum(6f);
					
					// The right axis is hidden here, though it still gets the same range as the
					// left.
					rightAxis.setEnabled(false);
					
					
					// An existing first data set is refilled with the new values; otherwise a new
					// single set is created.
					if (mChartD.getData() != null &&
				            mChartD.getData().getDataSetCount() > 0) {
				        BarDataSet set1 = (BarDataSet)mChartD.getData().getDataSetByIndex(0);
				        set1.setValues(yVals1);
				        mChartD.getData().notifyDataChanged();
				        
				        mChartD.setVisibleXRangeMaximum(14f);
						mChartD.setVisibleXRangeMinimum(14f);
				        mChartD.notifyDataSetChanged();
				    } else {
				    	// create a dataset and give it a type
						BarDataSet set1 = new BarDataSet(yVals1, "");
						set1.setDrawIcons(false);
						set1.setColors(getResources().getColor(R.color.chart_sing1),getResources().getColor(R.color.chart_sing2));
						set1.setAxisDependency(YAxis.AxisDependency.LEFT);
						set1.setValueTextColor(getResources().getColor(android.R.color.transparent));

				        
						BarData data = new BarData(set1);
						// Each bar takes 0.30 of one x unit, leaving a gap between neighbours.
						data.setBarWidth(0.30f);
						
						mChartD.setData(data);
						
						// Fixing the visible y range to total_val keeps each whole stack in view
						// without vertical zoom.
						mChartD.setVisibleYRangeMaximum(total_val,  YAxis.AxisDependency.LEFT);
						mChartD.setVisibleYRangeMinimum(total_val,  YAxis.AxisDependency.LEFT);
						
						mChartD.setVisibleXRangeMaximum(14f);
						mChartD.setVisibleXRangeMinimum(14f);
						mChartD.invalidate();
						
				    }
					
					
				}
				
			}
			}
			
			// Cleared here too, whether rows were drawn or the list was empty.
			btn_click=false;
			
		}
		
		
		/**
		 * Same setup as initGraphD for the month chart, with x labels from monthFormatter and no
		 * text or grid color set on the left axis.
		 */
		private void initGraphM() {
					
					
				 	mChartM.getDescription().setEnabled(false);

				 	
				 	mChartM.getXAxis().setDrawGridLines(false);
					
					mChartM.setPinchZoom(true);
					
				 	XAxis xAxis = mChartM.getXAxis();
			        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			        xAxis.setDrawGridLines(false);
			        
			        xAxis.setDrawAxisLine(true);
			        
					
					xAxis.setValueFormatter(monthFormatter);
					
					YAxis leftAxis = mChartM.getAxisLeft();
					leftAxis.setDrawGridLines(false);
					leftAxis.setDrawAxisLine(false);
					leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
					leftAxis.setAxisMinimum(0f);
					
					
				
					YAxis rightAxis = mChartM.getAxisRight();
					rightAxis.setDrawGridLines(false);
					rightAxis.setDrawAxisLine(false);
					
					mChartM.getLegend().setEnabled(false);

					
				}
			 
			 /**
			  * Same two-pass drawing as setGraphD, reading getChartPeriodMonth() into mChartM. In
			  * temperature mode the groups start at x 0.3, the humidity series is scaled on the
			  * right axis, and twelve x units are visible. When a data set is reused, only the
			  * visible maximum is set, to six.
			  */
			 private void setGraphM() {
				 	
				 	int i;
				 	float get_activity=0;
					float get_noise=0;
					float get_temperature=0;
					float get_humidity=0;
					float get_dust=0;
					

					float humi_val=0;
					
					float total_val=0;
					
					float total_day=0;
					float total_mon=0;
					
					// Clearing first leaves the chart blank when the reply holds no rows or a
					// non-positive total.
					mChartM.clear();
					
					// Month data always switches the visible container to the month chart.
					ll_chartd.setVisibility(View.GONE);
					ll_chartm.setVisibility(View.VISIBLE);
					
					if(manager.getChartPeriodMonth().size()>0){
				
						ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
						yVals1.clear();
						
						ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
						yVals2.clear();
						
					
						
						YAxis leftAxis = mChartM.getAxisLeft();
						YAxis rightAxis = mChartM.getAxisRight();
			
						
						// rows numbered 8888 and above carry summary values, not bars
						for(i=0;i<manager.getChartPeriodMonth().size();i++){
							
							if(manager.getChartPeriodMonth().get(i).getNo()==8888){
								if (WEBDefine.RES_PRM_ACTIVITY.equals(code)) {
									total_val=(float) manager.getChartPeriodMonth().get(i).getActivity();
								} else if (WEBDefine.RES_PRM_NOISE.equals(code)) {
									total_val = (float) manager.getChartPeriodMonth().get(i).getNoise();
								} else if (WEBDefine.RES_PRM_TEMP.equals(code)) {
									total_val = (float) manager.getChartPeriodMonth().get(i).getTemp();
									humi_val=(float) manager.getChartPeriodMonth().get(i).getHumidity();
								} else if (WEBDefine.RES_PRM_HUMIDITY.equals(code)) {
									
								} else if (WEBDefine.RES_PRM_DUST.equals(code)) {
									total_val = (float) manager.getChartPeriodMonth().get(i).getDust();
								}
								
							}
							
							if(manager.getChartPeriodMonth().get(i).getNo()==10000){
								if (WEBDefine.RES_PRM_ACTIVITY.equals(code)) {
									total_mon=(float) manager.getChartPeriodMonth().get(i).getActivity();
									tv_value.setText(String.format(getString(R.string.tv_average_act),String.format("%,d", (int)total_mon)+" m",String.format("%,d", (int)total_day)+" m"));
									
									
								}
							}
							
							
							// As in setGraphD, this row writes the unit labels of both charts.
							if(manager.getChartPeriodMonth().get(i).getNo()==9999){
								if (WEBDefine.RES_PRM_ACTIVITY.equals(code)) {
									total_day = (float) manager.getChartPeriodMonth().get(i).getActivity();
									tv_value.setText(String.format(getString(R.string.tv_average_act),String.format("%,d", (int)total_mon)+" m",String.format("%,d", (int)total_day)+" m"));
									tv_unitd1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit4)+")");
									tv_unitd2.setText("");
									
									tv_unitm1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit4)+")");
									tv_unitm2.setText("");
									
								}else if (WEBDefine.RES_PRM_NOISE.equals(code)){
									float noise_day=(float) manager.getChartPeriodMonth().get(i).getNoise();
									tv_value.setText(String.format(getString(R.string.tv_average_db),String.valueOf(noise_day))+" db");
									tv_unitd1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit5)+")");
									tv_unitd2.setText("");
									
									tv_unitm1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit5)+")");
									tv_unitm2.setText("");
									
								}else if (WEBDefine.RES_PRM_TEMP.equals(code)){
									float temp_day=(float) manager.getChartPeriodMonth().get(i).getTemp();
									float humi_day=(float) manager.getChartPeriodMonth().get(i).getHumidity();
									tv_value.setText(String.format(getString(R.string.tv_average_tmhu),String.valueOf(temp_day)+"℃",String.valueOf(humi_day)+" º"));
									tv_unitd1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit6)+")");
									tv_unitd2.setText(getString(R.string.unit)+" \n("+getString(R.string.unit7)+")");
									
									tv_unitm1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit6)+")");
									tv_unitm2.setText(getString(R.string.unit)+" \n("+getString(R.string.unit7)+")");
									
								}else if (WEBDefine.RES_PRM_HUMIDITY.equals(code)){
									
								}else if (WEBDefine.RES_PRM_DUST.equals(code)){
									float dust_day=(float) manager.getChartPeriodMonth().get(i).getDust();
									tv_value.setText(String.format(getString(R.string.tv_average_dust),String.valueOf(dust_day))+" µg/m³");
									tv_unitd1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit8)+")");
									tv_unitd2.setText("");
									
									tv_unitm1.setText(getString(R.string.unit)+" \n("+getString(R.string.unit8)+")");
									tv_unitm2.setText("");
								}
							}
							
						}
						
						// Same positive-total gate as the day chart.
						if(total_val>0){
							
							for(i=0;i<manager.getChartPeriodMonth().size();i++){
							
							if(manager.getChartPeriodMonth().get(i).getNo()<8888){
								
								if (WEBDefine.RES_PRM_ACTIVITY.equals(code)) {
									get_activity = (float) manager.getChartPeriodMonth().get(i).getActivity();
									yVals1.add(new BarEntry(manager.getChartPeriodMonth().get(i).getNo(), new float[] { get_activity, total_val-get_activity }));
									
								} else if (WEBDefine.RES_PRM_NOISE.equals(code)) {
									get_noise = (float) manager.getChartPeriodMonth().get(i).getNoise();
									yVals1.add(new BarEntry(manager.getChartPeriodMonth().get(i).getNo(), new float[] { get_noise, total_val-get_noise }));
								} else if (WEBDefine.RES_PRM_TEMP.equals(code)) {
									
									
									float get_tot=0;
									
									// Example: a temperature total of 35 and a humidity total of
									// 70 give a stack height of 70, so a month at 20 degrees
									// stacks {20, 50}.
									if(total_val>humi_val){
										get_tot=total_val;
									}else{
										get_tot=humi_val;
									}
									
									get_temperature = (float) manager.getChartPeriodMonth().get(i).getTemp();
									if (get_temperature>0)
										yVals1.add(new BarEntry(manager.getChartPeriodMonth().get(i).getNo(), new float[] { get_temperature, get_tot-get_temperature }));
									else
										yVals1.add(new BarEntry(manager.getChartPeriodMonth().get(i).getNo(), new float[] { get_temperature, get_tot }));
									
									
									
									get_humidity = (float) manager.getChartPeriodMonth().get(i).getHumidity();
									if (get_humidity>0)
										yVals2.add(new BarEntry(manager.getChartPeriodMonth().get(i).getNo(), new float[] { get_humidity, get_tot-get_humidity }));
									else 
										yVals2.add(new BarEntry(manager.getChartPeriodMonth().get(i).getNo(), new float[] { get_humidity, get_tot }));
									
									
								} else if (WEBDefine.RES_PRM_HUMIDITY.equals(code)) {
									
								} else if (WEBDefine.RES_PRM_DUST.equals(code)) {
									
									get_dust = (float) manager.getChartPeriodMonth().get(i).getDust();
									yVals1.add(new BarEntry(manager.getChartPeriodMonth().get(i).getNo(), new float[] { get_dust, total_val-get_dust }));
								}
								
							}
							
						}
						
						
						RelativeLayout.LayoutParams leftd_params=(RelativeLayout.LayoutParams) ll_leftd.getLayoutParams();
						RelativeLayout.LayoutParams rightd_params=(RelativeLayout.LayoutParams) ll_rightd.getLayoutParams();
						
						
						RelativeLayout.LayoutParams leftm_params=(RelativeLayout.LayoutParams) ll_leftm.getLayoutParams();
						RelativeLayout.LayoutParams rightm_params=(RelativeLayout.LayoutParams) ll_rightm.getLayoutParams();
						
						ll_leftd.setLayoutParams(leftd_params);
						ll_rightd.setLayoutParams(rightd_params);
						ll_leftm.setLayoutParams(leftm_params);
						ll_rightm.setLayoutParams(rightm_params);
						
						// The month label columns cap the axis label widths here.
						leftAxis.setMaxWidth(leftm_params.width);
						rightAxis.setMaxWidth(rightm_params.width);
						
						
						if (WEBDefine.RES_PRM_TEMP.equals(code)) {
							ll_leftd.setVisibility(View.VISIBLE);
							ll_rightd.setVisibility(View.VISIBLE);
							ll_leftm.setVisibility(View.VISIBLE);
							ll_rightm.setVisibility(View.VISIBLE);
							
							
							leftAxis.setAxisMinValue(-20);
							rightAxis.setAxisMinValue(-20);
		
							leftAxis.setAxisMaximum(100);
							rightAxis.setAxisMaximum(100);
							
							rightAxis.setEnabled(true);
														
							BarDataSet set1 = new BarDataSet(yVals1, "");
							set1.setColors(getResources().getColor(R.color.chart_sing1),getResources().getColor(R.color.chart_sing2));
							set1.setAxisDependency(YAxis.AxisDependency.LEFT);
							set1.setValueTextColor(getResources().getColor(android.R.color.transparent));

							BarDataSet set2 = new BarDataSet(yVals2, "");
							set2.setColors(getResources().getColor(R.color.chart_sing3),getResources().getColor(R.color.chart_sing4));
							// Humidity bars use the right axis, which shares the fixed -20 to 100
							// range with the left.
							set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
							set2.setValueTextColor(getResources().getColor(android.R.color.transparent));
							
							float groupSpace = 0.3f;
							float barSpace = 0.02f; 
							float barWidth = 0.33f; 
							
							
							
							BarData data = new BarData(set1,set2);
							data.setBarWidth(barWidth);
							
							// The group width is again (0.33 + 0.02) × 2 + 0.3 = 1.0 x unit, here
							// starting at x 0.3.
							data.groupBars(0.3f, groupSpace, barSpace);

							
							mChartM.setData(data);
							// Twelve x units are visible at once.
							mChartM.setVisibleXRangeMaximum(12f);
							mChartM.setVisibleXRangeMinimum(12f);
							
							mChartM.invalidate();
					       
						}else{
							ll_leftd.setVisibility(View.VISIBLE);
							ll_rightd.setVisibility(View.GONE);
							ll_leftm.setVisibility(View.VISIBLE);
							ll_rightm.setVisibility(View.GONE);

							
							leftAxis.setAxisMinValue(0);
							rightAxis.setAxisMinValue(0);

							
							leftAxis.setAxisMaximum(total_val);
							rightAxis.setAxisMaximum(total_val);
							
							
							
							rightAxis.setEnabled(false);		
							
							 
							
							if (mChartM.getData() != null &&
						            mChartM.getData().getDataSetCount() > 0) {
						        BarDataSet set1 = (BarDataSet)mChartM.getData().getDataSetByIndex(0);
						        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
						        set1.setValues(yVals1);
						        mChartM.getData().notifyDataChanged();
						        
						        // In the reuse path the visible width is capped at six x units.
						        mChartM.setVisibleXRangeMaximum(6f);
						        mChartM.notifyDataSetChanged();
						    } else {
						    	// create a dataset and give it a type
								BarDataSet set1 = new BarDataSet(yVals1, "");
								set1.setDrawIcons(false);
								set1.setColors(getResources().getColor(R.color.chart_sing1),getResources().getColor(R.color.chart_sing2));
								set1.setAxisDependency(YAxis.AxisDependency.LEFT);
								set1.setValueTextColor(getResources().getColor(android.R.color.transparent));
						        
								BarData data = new BarData(set1);
								data.setBarWidth(0.30f);
								
								
								mChartM.setData(data);
								
								// The visible y range is fixed to total_val, as in the day chart.
								mChartM.setVisibleYRangeMaximum(total_val,  YAxis.AxisDependency.LEFT);
								mChartM.setVisibleYRangeMinimum(total_val,  YAxis.AxisDependency.LEFT);
								
								mChartM.setVisibleXRangeMaximum(12f);
								mChartM.setVisibleXRangeMinimum(12f);
								
						        
								mChartM.invalidate();
								
						    }
							
							
						}
						
					}
					}
					
					// Cleared after drawing, or when no rows came.
					btn_click=false;
			}
	 
		

	/**
	 * Both formatters are built when the activity object is constructed, before onCreate looks up
	 * the charts, and initGraphM and initGraphD install them on the x axes.
	 */
	IAxisValueFormatter monthFormatter = new MonthAxisValueFormatter(mChartM);
	IAxisValueFormatter dayFormatter = new DayAxisValueFormatter(mChartD);
	
	
}
