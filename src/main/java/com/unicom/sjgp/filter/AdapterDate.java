/*
 * Date picker list backed by a server query. The first getCount triggers an HttpDate request. Its
 * result returns through onDate to the UI thread, where today, the start date and the end date are
 * stored. initCalendar then computes the weekday offset and row count. Row 0 shows today, and
 * later rows each show one week starting on Sunday with days enabled only inside the allowed
 * range. Tapping a day returns it to the caller as the activity result.
 */
package com.unicom.sjgp.filter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.sjgp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

// 日期checkbox列表适配器
class AdapterDate extends BaseAdapter 
	//列表项被点击事件
	implements View.OnClickListener, 
		//列表刷新事件
		PullToRefreshBase.OnRefreshListener<ListView> 
{
	/**
	 * The hosting activity, used for view lookup, the UI thread hop, messages and returning the
	 * result.
	 */
	private WndFilterDate context;
	private PullToRefreshListView lists;
	private LayoutInflater iInflater = null;
	
	// 当前日期 起始日期 购票截止日期
	private Date[] dates = null;
	
	// 第一第二天的天数
	private int dayCount1 = 0;
	/**
	 * These two day counts come from the server and are added together in initCalendar to size the
	 * calendar.
	 */
	private int dayCount2 = 0;
	
	//列表总数
	private int itemCount = 0;
	//周几（0-周日）
	private int week = 0;
	
	/**
	 * Checked in onDate to drop a late result; onRefresh clears it before each query.
	 */
	private boolean bCancel = false;
	// 首次布局已查询
	private boolean bQueried = false;
	
	/*
	 * 构造函数
	 */
	private AdapterDate(WndFilterDate context) {
		this.context = context;
		iInflater = LayoutInflater.from(context);
		
		lists = (PullToRefreshListView) context.findViewById(R.id.wndfilterdate_date);
		lists.setEmptyView(context.findViewById(R.id.wndfilterdate_date_none));
		lists.setOnRefreshListener(this);
		lists.setAdapter(this);
	}

	public static AdapterDate init( WndFilterDate context ){
		return new AdapterDate(context);
	}
	
	/*
	 * << 接口 BaseAdapter >>
	 */
	@Override
	public int getCount() {
		int count = 0;
		// The first layout pass triggers the date query; the count stays 0 until the result
		// arrives and notifyDataSetChanged runs. A failed query is asked again by pulling.
		if(dates == null){
			if(!bQueried){
				bQueried = true;
				onRefresh(null);
			}
		}else{
			count = itemCount;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/*
	 * 显示一行的内容
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row inflates a fresh layout instead of reusing convertView, because rows 0 and 1+
		// use different layouts.
		if(position == 0){
			convertView = iInflater.inflate(R.layout.wndfilterdate_date_item1, null);
			
			//今天
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy年M月d日 E");
			String s = fmt.format(dates[0]);
			
			TextView tv = (TextView) convertView.findViewById(R.id.wndfilterdate_date_now);
			tv.setText(s);
		}else if(position == 1){
			Calendar cal = Calendar.getInstance(Locale.CHINA);
			cal.setTime(dates[0]);
			// Moves back to the Sunday of the current week; with week=3 (Wednesday) this steps
			// back 3 days.
			cal.add(Calendar.DAY_OF_MONTH, (0 - week));
			
			convertView = iInflater.inflate(R.layout.wndfilterdate_date_item2, null);
			ViewGroup vDate = (ViewGroup) convertView;
			int n = vDate.getChildCount();
			for(int i = 0; i < n; i++){
				TextView tv = (TextView) vDate.getChildAt(i);
				Date d = cal.getTime();
				int m  = cal.get(Calendar.DAY_OF_MONTH);
				tv.setText(String.valueOf(m));
				tv.setTag(d);
				tv.setOnClickListener(this);
				// In the first week, days before the start date are disabled, days from the start
				// date up to but not including the end date are enabled, and the rest are
				// disabled.
				if( d.before(dates[1]) ){
					tv.setEnabled(false);
				}else if( !d.before(dates[1]) && dates[2].after(d) ){
					tv.setEnabled(true);
				}else{
					tv.setEnabled(false);
				}
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}else{
			Calendar cal = Calendar.getInstance(Locale.CHINA);
			cal.setTime(dates[0]);
			// Offset from today to the Sunday that starts this row: with week=3, row 2 gives k=4
			// (next Sunday) and row 3 gives k=11.
			int k = 7 - week + (position-2)*7;
			cal.add(Calendar.DAY_OF_MONTH, k);
			
			convertView = iInflater.inflate(R.layout.wndfilterdate_date_item2, null);
			ViewGroup vDate = (ViewGroup) convertView;
			int n = vDate.getChildCount();
			for(int i = 0; i < n; i++){
				TextView tv = (TextView) vDate.getChildAt(i);
				Date d = cal.getTime();
				int m = cal.get(Calendar.DAY_OF_MONTH);
				tv.setText(String.valueOf(m));
				tv.setTag(d);
				tv.setOnClickListener(this);
				// Later weeks check only the end date; a day is enabled when it is strictly before
				// it.
				if( dates[2].after(d) ){
					tv.setEnabled(true);
				}else{
					tv.setEnabled(false);
				}
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return convertView;
	}
	
	/*
	 * << 接口 OnClickListener >> 
	 */
	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		if(obj==null || !(obj instanceof Date)){
			return;
		}
		
		Date d = (Date) obj;
		//time_to_string
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The display form is yyyy-MM-dd and the code form drops the dashes, giving an eight-digit
		// yyyyMMdd string.
		String str = sdf.format(d);
		
		Intent intent = new Intent();
		intent.putExtra("date.disp", str);
		intent.putExtra("date.code", str.replace("-", ""));
		context.setResult(Activity.RESULT_OK, intent);
		context.finish();
	}
	
	/*
	 * << 接口 PullToRefreshBase.OnRefreshListener >> 
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		bCancel = false;
		HttpDate http = new HttpDate(this);
		Worker worker = new Worker(1);
		worker.doWork(http);
	}
	
	// 线程安全运行
	protected void onDate(HttpDate http){
		if(bCancel){
			return;
		}
		Runnable run = new RunnableEx(http) {
			@Override
			protected void doRun(Object param) {
				onDateSalf((HttpDate) param);
			}
		};
		context.runOnUiThread(run);
	}

	//查询结果更新日期列表
	private void onDateSalf(HttpDate http) {
		// Stops the pull-to-refresh indicator on both success and failure.
		lists.onRefreshComplete();
		if (http.isSucceed()) {
			// 第一第二天天数
			dayCount1 = http.getDayCount1();
			dayCount2 = http.getDayCount2();
			
			//当前日期 起始日期 购票截止日期
			dates = new Date[]{ http.getDateNow(), http.getDateBegin(), http.getDateEnd2() };
			
			//初始化日期列表
			initCalendar();			
			
			notifyDataSetChanged();
		}else{
			// On failure dates keep their old value, so a first-load failure leaves the list empty
			// until a pull retries.
			context.showMessage(http.getError(), false);
		}
	}
	
	//初始化日期列表
	private void initCalendar(){
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.setTime(dates[0]);
		//int 从'周日'算起 week=0.表示周日
		week = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		//列表总数
		int n = dayCount1 + dayCount2 + week;
		// Ceiling of n/7 week rows plus one header row; for example, dayCount1=10, dayCount2=5 and
		// week=3 give n=18, so 3 week rows and 4 items.
		itemCount = (n/7) + ((n%7>0) ? 1 : 0) + 1;
	}
}
