/*
 * Backs the pull-to-refresh list of unpaid orders with a cursor over local table ddlist, and opens
 * WndDdList when a row is tapped. Downloads run as HttpNotPay on a Worker, started by init or by a
 * pull. When a download ends, onHttpEnd hops to the UI thread, closes and re-queries the cursor,
 * then redraws the list or shows the error. Between onPause and onResume the cursor is null, so
 * the list reports zero rows and ignores taps.
 */
package com.unicom.sjgp.notpay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.ddlist.WndDdList;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

public class AdapterItemNotpay extends BaseAdapter 
	implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>
{
	/**
	 * Set only by onDestroy and cleared by each new download; while it is true, onHttpEnd drops
	 * the result.
	 */
	private boolean bCancel = false;
	private WndNotpay context = null;
	private LayoutInflater iInflater = null;
	private Cursor cursor = null;
	private PullToRefreshListView lists = null;
	
	private ProgressDialog progressdlg;
	/**
	 * Each constructor overwrites this with the newest adapter.
	 */
	public static AdapterItemNotpay adapter;
	
	protected AdapterItemNotpay(WndNotpay context)
	{
		super();
		
		this.context = context;
		iInflater = LayoutInflater.from(this.context);
		lists = (PullToRefreshListView) context.findViewById(R.id.wndnotpay_item_list);
		
		lists.setOnRefreshListener(this);
		lists.setOnItemClickListener(this);
		
		lists.setAdapter(this);
		adapter=this;
	}
	
	protected AdapterItemNotpay(WndNotpay context, ProgressDialog progressDlg)
	{
		super();
		
		this.context = context;
		iInflater = LayoutInflater.from(this.context);
		progressdlg = progressDlg;
		lists = (PullToRefreshListView) context.findViewById(R.id.wndnotpay_item_list);
		
		lists.setOnRefreshListener(this);
		lists.setOnItemClickListener(this);
		
		lists.setAdapter(this);
		adapter=this;
	}
	
	public void init()
	{
		bCancel = false;
		
		HttpNotPay http = new HttpNotPay(this);
		Worker worker = new Worker(1);
		
		worker.doWork(http);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (cursor==null) return;
		
		// Moves the shared cursor to the tapped row, then starts WndDdList with that row's ddh, a
		// title and pay set to true.
		cursor.moveToPosition(position);
		
		String ddh = DbHelper.getValueAsString(cursor, "ddh");
		Intent intent = new Intent(context, WndDdList.class);
		
		intent.putExtra("ddh", ddh);
		intent.putExtra("title", "未支付订单详细");
		intent.putExtra("pay", true);
		
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		// getView stored the row position as the tag; onItemClick does not read the null parent.
		int position = (Integer)v.getTag();
		onItemClick(null, v, position, 0L);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		bCancel = false;
		
		HttpNotPay http = new HttpNotPay(this);
		Worker worker = new Worker(1);
		
		worker.doWork(http);
	}
	
	@Override
	public int getCount()
	{
		// Zero while paused, because onPause nulls the cursor.
		return cursor != null ? cursor.getCount() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView==null)
		{
			convertView = iInflater.inflate(R.layout.wnduserinfo_buyuser_item, null);
		}
		
		View view = convertView;
		
		if (cursor!=null)
		{
			// The same cursor is moved for each row drawn, so the columns read below come from row
			// position.
			cursor.moveToPosition(position);
			
			view.setOnClickListener(this);
			view.setTag(position);
			
			String text = DbHelper.getValueAsString(cursor, "cc");
			TextView textView = (TextView) view.findViewById(R.id.wnduserinfo_name);
			
			textView.setText(text);
			
			//乘车站 至 站点
			String ccz = DbHelper.getValueAsString(cursor, "ccz");
			String zd = DbHelper.getValueAsString(cursor, "zd");
			
			text = ccz+" 至 "+zd;
			textView = (TextView) view.findViewById(R.id.wnduserinfo_phone);
			
			textView.setText(text);
			
			//客票时间
			text = DbHelper.getValueAsString(cursor, "kpsj");
			textView = (TextView) view.findViewById(R.id.wnduserinfo_sfz);
			
			textView.setText(text);
		}
		
		return view;
	}
	
	protected void onResume()
	{
		// A refresh that ended while paused has reopened the cursor already
		DbHelper.close(cursor);
		String where = " 1=1 and ddzt='未支付' order by ddh ";
		// Matches the ddzt literal that HttpNotPay writes, ordered by ddh.
		cursor = DbHelper.getInstance(context).query("ddlist", where);
		
		if (cursor!=null)
		{
			this.notifyDataSetChanged();
		}
	}
	
	protected void onPause()
	{
		DbHelper.close(cursor);
		cursor = null;
	}
	
	protected void onDestroy()
	{
		bCancel = true;
		onPause();
	}
	
	/**
	 * Runs from the finally block of HttpNotPay.run after both success and failure; the UI work is
	 * posted with runOnUiThread.
	 */
	protected void onHttpEnd(final HttpNotPay http)
	{
		if (!bCancel)
		{
			RunnableEx re = new RunnableEx(http) {
				@Override
				protected void doRun(Object obj) {
					onHttpEndSafe((HttpNotPay)obj);
				}
			};
			
			context.runOnUiThread(re);
		}
	}
	
	private void onHttpEndSafe(HttpNotPay http)
	{
		if (progressdlg!=null)
		{
			progressdlg.dismiss();
		}
		// Closing and re-querying picks up the rows the download just wrote.
		onPause();
		onResume();
		// Stops the pull indicator whether or not the download succeeded.
		lists.onRefreshComplete();
		if (http.isSucceed())
		{
			this.notifyDataSetChanged();
		}
		else
		{
			context.showMessage(http.getError());
		}
	}

	protected WndNotpay getContext()
	{
		return context;
	}
}
