/*
 * Lists previously chosen starts from the startused table, most-used first, and returns the tapped
 * one to the calling screen as the "start" extra with RESULT_OK. Its cursor handling matches the
 * start-now adapter: onPause closes and nulls the cursor, onResume queries it again, and a null
 * cursor reads as an empty list. Unlike that adapter it has no refresh and updates no counts, so
 * picking from here leaves the ranking unchanged.
 */
package com.unicom.sjgp.filter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;

class AdapterStartUsed extends BaseAdapter implements AdapterView.OnItemClickListener,
		View.OnClickListener
{

	private WndFilterStart context;
	private ListView lists;
	private LayoutInflater iInflater = null;
	/**
	 * Null until onResume and after onPause; getCount, getView and onItemClick all check for it.
	 */
	private Cursor cursor = null;

	private AdapterStartUsed(WndFilterStart context)
	{
		this.context = context;
		this.iInflater = LayoutInflater.from(context);
		this.lists = (ListView) context
				.findViewById(R.id.wndfilterstart_list_used);
		this.lists.setEmptyView(context
				.findViewById(R.id.wndfilterstart_list_used_none));
		this.lists.setOnItemClickListener(this);
		this.lists.setAdapter(this);
	}

	public static AdapterStartUsed init(WndFilterStart context)
	{
		return new AdapterStartUsed(context);
	}

	@Override
	public int getCount()
	{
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
			TextView tv = (TextView) convertView;
			tv.setText(s);

			// The position travels in the tag so onClick can replay the tap through onItemClick.
			tv.setTag(position);
			tv.setOnClickListener(this);
		}

		return convertView;
	}

	@Override
	public void onClick(View v)
	{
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

			Intent intent = new Intent();
			intent.putExtra("start", s);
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
		// Sorting by count descending puts the most-picked start at the top.
		String where = " 1=1 order by count desc";
		cursor = DbHelper.getInstance(context).query("startused", where);
		if (cursor != null)
			notifyDataSetChanged();
	}

	/**
	 * Nothing to cancel, since this adapter starts no background work.
	 */
	protected void onDestroy()
	{
	}
}
