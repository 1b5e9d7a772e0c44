/*
 * Live destination search for the destination filter screen. Each text change cancels and restarts
 * a 1300 ms timer, and when the timer fires an HttpDest query runs for the latest text. Its result
 * comes back through onDest, which moves to the UI thread and replaces the station list. Choosing
 * an entry records it in the destused table and returns it to the caller as "dest".
 * Pull-to-refresh reruns the same delayed query for the current text.
 */
package com.unicom.sjgp.filter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.TimerTaskEx;

import java.util.List;
import java.util.Timer;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

/*
 * 动态匹配目的地
 */
class AdapterDestNow extends BaseAdapter 
	implements 
		//点击列表項事件
		AdapterView.OnItemClickListener, 
		//列表事项被点击事件
		View.OnClickListener, 
		//刷新列表事件
		PullToRefreshBase.OnRefreshListener<ListView>, 
		//文本变化事件
		TextWatcher
{
	private WndFilterDest context;
	private PullToRefreshListView lists;
	private EditText edtDest;
	private LayoutInflater iInflater = null;
	
	//正在输入的内容
	private String dest;
	//查询出的匹配目的地
	private List<String> station = null;
	
	/**
	 * Set in onDestroy so results arriving after teardown are ignored; cleared again whenever a
	 * delayed query actually starts.
	 */
	private boolean bCancel = false;
	
	//延迟查询定时器
	private Timer timer;
	
	/*
	 * 构造函数
	 * p1:Context
	 */
	private AdapterDestNow(WndFilterDest context) {
		this.context = context;
		iInflater = LayoutInflater.from(context);
		
		edtDest = (EditText) context.findViewById(R.id.wndfilterdest_text);
		edtDest.addTextChangedListener(this);
		
		lists = (PullToRefreshListView) context.findViewById(R.id.wndfilterdest_list_now);
		lists.setEmptyView(context.findViewById(R.id.wndfilterdest_list_now_none));
		lists.setOnRefreshListener(this);
		lists.setOnItemClickListener(this);
		lists.setAdapter(this);
	}

	public static AdapterDestNow init(WndFilterDest context){
		return new AdapterDestNow(context);
	}
	
	/*
	 * << 接口 BaseAdapter >>
	 */
	@Override
	public int getCount() {
		return station != null ? station.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = iInflater.inflate(R.layout.wndfilter_listitem, null);
		}

		if (station != null) {
			String s = station.get(position);
			TextView tv = (TextView) convertView;
			tv.setText(s);
			
			tv.setTag(position);
			tv.setOnClickListener(this);
		}

		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// The tag holds the row position set in getView, so a click on the text view takes the
		// same path as a list item click.
		Integer id = (Integer) v.getTag();
		this.onItemClick(null, v, id, 0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (station == null) {
			return;
		}
		String s = station.get(position);
		
		//记录使用过（当前）目的地
		recordUsed(s);
		
		Intent intent = new Intent();
		intent.putExtra("dest", s);
		context.setResult(Activity.RESULT_OK, intent);
		context.finish();
	}
	
	protected void onPause() {
		
	}
	
	protected void onResume() {
		
	}
	
	protected void onDestroy() {
		// Stops any pending delayed query and makes any in-flight result be dropped.
		bCancel = true;
		this.cancelFetchDest();
	}
	
	protected void onDest(HttpDest http) {
		if(bCancel){
			return;
		}
		Runnable run = new RunnableEx(http) {
			@Override
			protected void doRun(Object param) {
				onDestSalf((HttpDest) param);
			}
		};
		context.runOnUiThread(run);
	}
	
	private void onDestSalf(HttpDest http) {
		lists.onRefreshComplete();
		if (http.isSucceed()) {
			station = http.getStation();
			// These two hooks are empty in this adapter, so the calls do nothing before the
			// refresh.
			this.onPause();
			this.onResume();
			notifyDataSetChanged();
		}else{
			context.showMessage(http.getError(), false);
		}
	}

	//记录使用过（当前）目的地
	private void recordUsed(String dest){
		DbHelper dbHelper = DbHelper.getInstance(context);
		Cursor cursor = null;
		
		try{
			StringBuilder where = new StringBuilder();
			//转义单引号，避免拼接SQL出错
			String safeDest = dest == null ? null : dest.replace("'", "''");
			
			where.append(" dest='");
			where.append(safeDest);
			where.append("' ");
			
			// If a row for the destination exists, its count is incremented with raw SQL, which
			// needs the escaped value; otherwise a row is inserted with count 1 through
			// ContentValues, which takes the raw string.
			cursor = dbHelper.query("destused", where.toString());
			if( cursor.moveToNext() ){
				where.setLength(0);
				where.append("update ");
				where.append("destused");
				where.append(" set count=count + 1 where dest='");
				where.append(safeDest);
				where.append("' ");
				dbHelper.execSql(where.toString());
			}else{
				ContentValues cv = new ContentValues();
				cv.put("dest"	, dest);
				cv.put("count"	, 1);
				dbHelper.insert("destused", cv, null);
			}
		}catch(Throwable e){
			// Database errors are swallowed so a failed record does not stop the selection from
			// being returned; the cursor is still closed in finally.
			e.getMessage();
		}finally{
			DbHelper.close(cursor);
		}
	}
	
	// ------------------------------------------------------------------------
	// << 接口 TextWatcher >>
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Cancelling before rescheduling means only the last edit in a burst queries: three
		// keystrokes 500 ms apart give one query about 1300 ms after the third.
		dest = s.toString();
		this.cancelFetchDest();
		delayFetchDest();
	}
	
	// --------------------------------------------------------------------------
	//取消延迟查询（目的地）任务
	private void cancelFetchDest(){
		try{
			if(timer != null){
				timer.cancel();
				timer = null;
			}
		}catch(Throwable e){
			e.getMessage();
		}
	}
	
	//延迟查询（目的地）任务
	private void delayFetchDest(){
		Runnable r = new Runnable(){
			public void run() {
				bCancel = false;
				// Reads the dest field when the timer fires, so the query always uses the newest
				// text.
				HttpDest http = new HttpDest(AdapterDestNow.this, dest);
				Worker worker = new Worker(1);
				worker.doWork(http);
			}
		};
		delayFetchDest(r);
	}
	
	private void delayFetchDest(Runnable action) {
		try{
			// Skips scheduling while a timer is pending; afterTextChanged always cancels first, so
			// each edit starts a new timer.
			if(timer == null) {
				timer = new Timer();
				timer.schedule(new TimerTaskEx(context, action), 1300);
			}
		}catch(Throwable e){
			e.getMessage();
		}
	}
	
	// --------------------------------------------------------------------------
	/*
	 * << 接口 PullToRefreshBase.OnRefreshListener >> 
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		//首先检查输入的内容
		String s = edtDest.getText().toString();
		// With empty input, no query would ever call onRefreshComplete, so the indicator is
		// stopped here and the field's hint is shown as the message.
		if(s==null || s.length()==0){
			context.showMessage(edtDest.getHint().toString(), false);
			lists.onRefreshComplete();
			return;
		}
		// Pull-to-refresh reuses the text-change path, so it also waits for the 1300 ms delay.
		afterTextChanged(edtDest.getText());
	}
}
