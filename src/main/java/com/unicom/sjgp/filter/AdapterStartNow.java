/*
 * Shows the stored start list from the startnow table in a pull-to-refresh list and returns the
 * tapped entry to the calling screen. A pull starts an HttpStart request on a Worker, and its
 * completion comes back through onStart. onStart moves to the UI thread unless onDestroy has set
 * bCancel, then reloads the cursor. The cursor is the only data source: onPause closes and clears
 * it, onResume queries it again, and every read method treats a null cursor as an empty list. A
 * tap also raises that entry's usage count in the startused table before the activity finishes
 * with it.
 */
package com.unicom.sjgp.filter;

import android.app.Activity;
import android.content.ContentValues;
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

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class AdapterStartNow extends BaseAdapter implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>
{

	private WndFilterStart context;
	private PullToRefreshListView lists;
	private LayoutInflater iInflater = null;
	private Cursor cursor = null;
	/**
	 * Set by onDestroy and cleared at the start of each refresh, so a request that finishes after
	 * the screen is gone does not touch its views.
	 */
	private boolean bCancel = false;

	private AdapterStartNow(WndFilterStart context)
	{
		this.context = context;
		this.iInflater = LayoutInflater.from(context);
		this.lists = (PullToRefreshListView) context
				.findViewById(R.id.wndfilterstart_list_now);
		this.lists.setEmptyView(context
				.findViewById(R.id.wndfilterstart_list_now_none));
		this.lists.setOnRefreshListener(this);
		this.lists.setOnItemClickListener(this);
		this.lists.setAdapter(this);
	}

	public static AdapterStartNow init(WndFilterStart context)
	{
		return new AdapterStartNow(context);
	}

	@Override
	public int getCount()
	{
		// Zero with no cursor, so the empty view shows between onPause and the next onResume.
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
		if (convertView == null)
		{
			convertView = iInflater.inflate(R.layout.wndfilter_listitem, null);
		}
		if (cursor != null)
		{
			cursor.moveToPosition(position);
			String s = DbHelper.getValueAsString(cursor, "start");
			// The cast requires the root of the list-item layout to be a TextView.
			TextView tv = (TextView) convertView;
			tv.setText(s);

			// The row position is stored on the view so onClick can recover it and route the tap
			// through onItemClick like a list selection.
			tv.setTag(position);
			tv.setOnClickListener(this);
		}

		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		// parent is passed as null here; onItemClick never reads it.
		onItemClick(null, v, (Integer) v.getTag(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if (cursor != null)
		{
			cursor.moveToPosition(position);
			String s = DbHelper.getValueAsString(cursor, "start");

			// Usage is recorded before finishing, which raises this entry in the count-ordered
			// used list.
			recordUsed(s);

			Intent intent = new Intent();
			intent.putExtra("start", s);
			// The caller receives the chosen start under the extra key "start" with RESULT_OK.
			context.setResult(Activity.RESULT_OK, intent);
			context.finish();
		}
	}

	protected void onPause()
	{
		DbHelper.close(cursor);
		cursor = null;
	}

	protected void onResume()
	{
		// The always-true 1=1 lets the ordering clause travel in the where text, so rows come back
		// sorted by start.
		String where = " 1=1 order by start";
		cursor = DbHelper.getInstance(context).query("startnow", where);
		if (cursor != null)
			notifyDataSetChanged();
	}

	protected void onDestroy()
	{
		bCancel = true;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Cleared so that this request's completion is delivered.
		bCancel = false;

		HttpStart http = new HttpStart(context, this);
		Worker worker = new Worker(1);
		worker.doWork(http);
	}

	protected void onStart(HttpStart http)
	{
		// runOnUiThread moves the list and message updates onto the UI thread, since views may
		// only be changed there.
		if (!bCancel)
		{
			RunnableEx re = new RunnableEx(http)
			{
				@Override
				protected void doRun(Object obj)
				{
					onStartSalf((HttpStart) obj);
				}
			};
			context.runOnUiThread(re);
		}
	}

	private void onStartSalf(HttpStart http)
	{
		// The refresh spinner is stopped in both outcomes.
		lists.onRefreshComplete();
		if (http.isSucceed())
		{
			// Closing first releases the old cursor before onResume replaces it with a fresh query
			// of the table.
			onPause();
			onResume();
			notifyDataSetChanged();
		} else
		{
			context.showMessage(http.getError(), false);
		}
	}

	/**
	 * Looks the start up in startused; an existing row has its count raised by one in SQL, and a
	 * missing one is inserted with count 1. Any failure is swallowed and the cursor is closed in
	 * finally.
	 */
	private void recordUsed(String start)
	{
		DbHelper dbHelper = DbHelper.getInstance(context);
		Cursor cursor = null;
		try
		{
			// quotes are doubled so the value stays inside the SQL literal
			String escaped = start != null ? start.replace("'", "''") : null;
			// With a start of ab'c the condition becomes start='ab''c'.
			StringBuilder where = new StringBuilder();
			where.append(" start='");
			where.append(escaped);
			where.append("' ");
			cursor = dbHelper.query("startused", where.toString());
			if (cursor.moveToNext())
			{
				where.setLength(0);
				where.append("update ");
				where.append("startused");
				where.append(" set count=count + 1 where start='");
				where.append(escaped);
				where.append("' ");

				dbHelper.execSql(where.toString());
			} else
			{
				ContentValues cv = new ContentValues();
				// The insert takes the raw value, not the escaped one.
				cv.put("start", start);
				cv.put("count", 1);

				dbHelper.insert("startused", cv, null);
			}
		} catch (Throwable e)
		{
			e.getMessage();
		} finally
		{
			DbHelper.close(cursor);
		}
	}

}
