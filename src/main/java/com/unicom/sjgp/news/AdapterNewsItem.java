/*
 * Shows the cached news table in a pull-to-refresh list and opens a tapped item's address in a
 * detail screen. The owning activity forwards its pause, resume and destroy calls here, and these
 * close and reopen the database cursor that every list callback reads. A pull queues an HttpNews
 * task on the worker. When the task reports back, handling moves to the UI thread, the cursor is
 * reopened on the rewritten table and the refresh indicator stops. Row pictures are fetched by
 * HttpPic tasks on the same worker.
 */
package com.unicom.sjgp.news;

import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class AdapterNewsItem extends BaseAdapter implements AdapterView.OnItemClickListener, 
												     View.OnClickListener, 
												     PullToRefreshBase.OnRefreshListener<ListView> 
{
	private WndNews context = null;
	
	private PullToRefreshListView lists = null;
	private LayoutInflater iInflater = null;
	private boolean bCancel = false;
	
	/**
	 * Null from onPause until the next successful onResume; getCount then returns 0, so the list's
	 * empty view shows.
	 */
	private Cursor cursor = null;
	/**
	 * Runs both the news download and every row's picture task; onDestroy cancels all of them.
	 */
	private Worker worker = new Worker(0);

	
	/**
	 * Looks up views in the activity's layout, so the activity must have called setContentView
	 * before init.
	 */
	private AdapterNewsItem(WndNews context)
	{
		this.context = context;
		
		// lists
		iInflater = LayoutInflater.from(context);
		lists = (PullToRefreshListView)context.findViewById(R.id.wndnews_list);
		lists.setEmptyView(context.findViewById(R.id.wndnews_list_none));
		lists.setOnRefreshListener(this);
		lists.setOnItemClickListener(this);
		lists.setAdapter(this);
	}


	public static AdapterNewsItem init(WndNews context)
	{
		return new AdapterNewsItem(context);
	}
	
	//////////////////////////////////////////////////////////
	// Get
	public WndNews getContext()
	{
		return context;
	}
	
	
	//////////////////////////////////////////////////////////
	// BaseAdapter
	@Override
	public int getCount()
	{
		int nCount = 0;
		if(cursor != null)
			nCount = cursor.getCount();
		
		return nCount;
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
        if(convertView == null)
            convertView = iInflater.inflate(R.layout.wndnews_item, null);
        
        if(cursor != null)
        {
        	// All rows share one cursor, so every column read below depends on this move coming
        	// first.
        	cursor.moveToPosition(position);
    	    
        	// Register Click
			convertView.setOnClickListener(this);
			// onClick reads the row position back from this tag.
			convertView.setTag(position);
			
			
			String str = DbHelper.getValueAsString(cursor, "img");
	        ImageView iv =  (ImageView)convertView.findViewById(R.id.wndnews_pic);
	        if(str == null || str.length() == 0)
	        	iv.setVisibility(View.GONE);
	        else
	        {
				// HTTP
				iv.setVisibility(View.VISIBLE);
				// A new picture task is queued each time a row with an image is bound, including
				// when a recycled view is rebound.
				worker.doWork(new HttpPic(context, str, iv));				
	        }
	        
	        
	        str = DbHelper.getValueAsString(cursor, "ggrqsj");
	        str = formatDate(str);
	        TextView tv = (TextView)convertView.findViewById(R.id.wndnews_date);
	        tv.setText(str);
	
	        
	        str = DbHelper.getValueAsString(cursor, "ggbt");
	        tv = (TextView)convertView.findViewById(R.id.wndnews_title);
	        tv.setText(str);
	        
        }
        
        return convertView;
    }


	@Override
	public void onClick(View v)
	{
		int position = (Integer)v.getTag();
		// Row clicks reuse the list item-click path; only the position argument is read there.
		onItemClick(null, v, position, 0);
	}	


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if(cursor != null)
        {
			// zwadd
			cursor.moveToPosition(position);
			// This value is the address that WndNewsText loads.
			String zwadd = DbHelper.getValueAsString(cursor, "zwadd");
			
			// WndNewsText
			Intent intent = new Intent(context, WndNewsText.class);
			intent.putExtra("zwadd", zwadd);
			context.startActivity(intent);
        }
	}


	//////////////////////////////////////////////////////////
	// for Activity LifeCycle
	protected void onPause()
	{
		// The cursor is valid only between resume and pause; onNewsEndSafe calls this pair to
		// reload.
		DbHelper.close(cursor);
		cursor = null;
	}
	
	
	protected void onResume()
	{
		// Load
		String where = " 1=1 order by ggrqsj desc";
		// Newest rows come first, sorted by ggrqsj; "1=1" lets the order clause stand where a
		// condition is expected.
		cursor = DbHelper.getInstance(context).query("news", 
													 where);
		if(cursor != null)
			notifyDataSetChanged();
	}
	
	
	protected void onDestroy()
	{
		worker.cancelAll();
	}
	
	
	//////////////////////////////////////////////////////////
	// Refresh
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		bCancel = false;
		
		// The task calls onNewsEnd on the worker thread when it finishes.
		worker.doWork(new HttpNews(this));
	}
	
	//////////////////////////////////////////////////////////
	// Http
	protected void onNewsEnd(HttpNews http)
	{
		// Runs on the worker thread, but the list and messages may only be touched on the UI
		// thread, so the handling is posted there with the task passed along.
		if( !bCancel )
		{
			RunnableEx re = new RunnableEx(http)
			{
				@Override
				protected void doRun(Object obj)
				{
					onNewsEndSafe((HttpNews)obj);
				}
			};
			context.runOnUiThread(re);
		}
	}
	
	
	private void onNewsEndSafe(HttpNews http)
	{
		// Reopens the cursor so the list shows the rows the task just wrote; the refresh indicator
		// stops whether or not the download succeeded.
		onPause();
    	onResume();
    	
    	lists.onRefreshComplete();
    	
        if(!http.isSucceed())
        {
    		String strError = http.getError();
    		context.showMessage(strError);
    	}
	}
	
	
	//////////////////////////////////////////////////////////
	// Tools
	private String formatDate(String str)
	{
		// A 12-digit value gains "00" seconds and a 13-digit value gains "0", giving 14 digits; a
		// longer value keeps its first 14 characters. If parsing fails, the padded or cut text is
		// returned, not the input; null stays null.
		if(str != null)
		{
			int n = str.length();
			if(n == 12)						// yyyyMMddHHmm 
				str = str + "00";
			else if(n == 13)				// yyyyMMddHHmmS
				str = str + "0";
			else if(n > 14)					// yyyyMMddHHmmss.sss
				str = str.substring(0, 14);
			
			try
			{
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
				Date dateT1 = sdf1.parse(str);
				
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
				str = sdf2.format(dateT1);
			}
			catch(Throwable e)
			{
				e.getMessage();
			}
		}
		
		return str;
	}
}
