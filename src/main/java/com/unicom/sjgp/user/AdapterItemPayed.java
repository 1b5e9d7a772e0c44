/*
 * Shows the paid orders kept in the local "ddlist" table and refreshes them from the server. On
 * construction, and again after the user picks a date on pull-to-refresh, it hands an HttpPayed
 * request to a Worker. The finished request comes back through onHttpEnd, which reposts to the UI
 * thread. There the cursor is reopened and the AdapterItems proxy is told to end the refresh and
 * redraw. bCancel, set by onDestroy, makes results that arrive after the adapter is gone be
 * dropped.
 */
package com.unicom.sjgp.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.ddlist.WndDdList;

import java.util.Calendar;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class AdapterItemPayed extends AdapterItemsBase {
	/**
	 * Set to the latest constructed instance. The date listener passes this field to HttpPayed,
	 * because inside the anonymous listener "this" would be the listener itself.
	 */
	public static AdapterItemPayed adapterItemPayed = null;
	/**
	 * Checked both before and after the post to the UI thread in onHttpEnd. It is cleared again
	 * before each new request.
	 */
	private boolean bCancel = false; 
	private WndUser context;
	private LayoutInflater iInflater = null;
	private Cursor cursor = null;
	private MenuSelectDate smenu = null;
	private AdapterItems adapterProxy;

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth ) {	
			// DatePicker months are zero-based. Month index 2 becomes 3 and is padded to "03", and
			// day 7 becomes "07", so the date string is year, month and day with no separators.
			monthOfYear += 1;
		 	String month = String.valueOf(monthOfYear);
			if(String.valueOf(monthOfYear).length()==1) 	 	month="0"+String.valueOf(monthOfYear);
			String day = (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
			String date = new StringBuilder().append(year).append(month).append(day).toString();
			
		    // Re-arms result delivery in case an earlier onDestroy set the flag.
		    bCancel = false;  
			HttpPayed http = new HttpPayed(adapterItemPayed, date);
			Worker worker = new Worker(1);
			worker.doWork(http);
		}
	};
	
	protected AdapterItemPayed(WndUser context, AdapterItems adapterProxy) {
		this.context = context;
		this.adapterProxy = adapterProxy;
		iInflater = LayoutInflater.from(context);

        adapterItemPayed = this; 
		bCancel = false;
		// The initial request passes an empty date, while a refresh passes the chosen date.
		HttpPayed http = new HttpPayed(this, "");
		Worker worker = new Worker(1);
		worker.doWork(http);
	}	
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cursor is null between onPause and onResume, and during that time clicks are
		// ignored.
		if (cursor==null)	return;
		
		cursor.moveToPosition(position);
		String ddh = DbHelper.getValueAsString(cursor, "ddh");
		
		Intent intent = new Intent(context, WndDdList.class);
		intent.putExtra("ddh", ddh);
		intent.putExtra("title", "已支付订单详细");
		intent.putExtra("pay", false);
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		// getView stores the row position as the view's tag, so a row click is routed the same way
		// as a list item click.
		onItemClick(null, v, (Integer)v.getTag(), 0);
	}
	

	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {	
		Calendar c  =  Calendar.getInstance();
		// The picker opens on today's date. Choosing a date triggers onDateSetListener, which
		// starts the request.
		DatePickerDialog dlg = new DatePickerDialog(context,onDateSetListener,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
		// 未选日期时结束刷新
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				adapterProxy.onRefreshDone();
			}
		});
		dlg.show();
	}
	
	@Override
	public int getCount() {
		return cursor!=null ? cursor.getCount() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is refilled in place. Only a missing view is inflated.
		if (convertView==null)	convertView  = iInflater.inflate(R.layout.wnduserinfo_buyuser_item, null);
		
		if (cursor!=null)
		{
			cursor.moveToPosition(position);
			convertView.setOnClickListener(this);
			convertView.setTag(position);
			String str = DbHelper.getValueAsString(cursor, "cc");
			TextView tvname = (TextView)convertView.findViewById(R.id.wnduserinfo_name);
			tvname.setText(str);
			String ccz = DbHelper.getValueAsString(cursor, "ccz");
			String zd = DbHelper.getValueAsString(cursor, "zd");
			// The second line shows the boarding station (ccz) and the destination (zd) joined by
			// "至".
			str = ccz + " 至 " + zd;
			TextView tvphone = (TextView)convertView.findViewById(R.id.wnduserinfo_phone);
			tvphone.setText(str);
			str = DbHelper.getValueAsString(cursor, "kpsj");
			TextView tvdate = (TextView)convertView.findViewById(R.id.wnduserinfo_sfz);
			tvdate.setText(str);
		}		
		
		convertView.setOnTouchListener(smenu);
		return convertView;
	}

	protected WndUser getContext() {
		return context;
	}

	@Override
	protected void onResume() {
		// Only rows whose status is the paid-order value are listed, ordered by ddh.
		String where = " 1=1 and ddzt='已付款订单' order by ddh ";
		cursor = DbHelper.getInstance(context).query("ddlist", where);
		if (cursor!=null)	adapterProxy.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// onPause closes the cursor and onResume opens a fresh one. The pair is used to reload
		// after each request.
		DbHelper.close(cursor);
		cursor = null;
	}

	@Override
	protected void onDestroy() {
		bCancel = true;  
		// The flag is set before the cursor closes, so a queued UI post sees it and skips
		// onHttpEndSafe.
		onPause();
	}
	

	protected void onHttpEnd(HttpPayed http) {
		if (bCancel==false) {
			// RunnableEx carries the request as obj, and doRun receives it back on the UI thread.
			RunnableEx re = new RunnableEx(http) {
				@Override
				protected void doRun(Object obj) {
					// a cancel may come after the post
					if (!bCancel) onHttpEndSafe((HttpPayed)obj);
				}
			};
			context.runOnUiThread(re);
		}
	}
	
	private void onHttpEndSafe(HttpPayed http) {
		
		// The cursor is reopened so that it sees the rows the request wrote. The refresh spinner
		// is ended whether the request succeeded or not.
		onPause();
		onResume();
		adapterProxy.onRefreshDone();		
		
		if (http.isSucceed()) {
			adapterProxy.notifyDataSetChanged();
		}
		else {
			context.showMessage(http.getError());
		}
	}
}
