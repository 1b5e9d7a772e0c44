/*
 * Lists previously chosen destinations from the destused table, most used first. The cursor is
 * opened in onResume and closed in onPause. Rows read it by position, and a tap returns that row's
 * dest to the caller as the activity result.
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

/*
 * 使用过得目的地
 */
class AdapterDestUsed extends BaseAdapter 
	//点击列表項事件
	implements AdapterView.OnItemClickListener, 
		//列表事项被点击事件
		View.OnClickListener 
{
	private WndFilterDest context;
	private ListView lists;
	/**
	 * Owned by this adapter: opened in onResume and closed in onPause; while it is null the list
	 * reports no rows.
	 */
	private Cursor cursor = null;
	private LayoutInflater iInflater = null;
	
	private AdapterDestUsed(WndFilterDest context) {
		this.context = context;
		iInflater = LayoutInflater.from(context);
		
		lists = (ListView) context.findViewById(R.id.wndfilterdest_list_used);
		lists.setEmptyView(context.findViewById(R.id.wndfilterdest_list_used_none));
		lists.setOnItemClickListener(this);
		lists.setAdapter(this);
	}

	public static AdapterDestUsed init(WndFilterDest acty){
		return new AdapterDestUsed(acty);
	}
	
	/*
	 * << 接口 BaseAdapter >>
	 */
	@Override
	public int getCount() {
		return cursor != null ? cursor.getCount() : 0;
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

		if (cursor != null) {
			// The shared cursor is repositioned for each row before reading, since rows can be
			// drawn in any order.
			cursor.moveToPosition(position);
			String s = DbHelper.getValueAsString(cursor,"dest");
			TextView tv = (TextView) convertView;
			tv.setText(s);
			
			tv.setTag(position);
			tv.setOnClickListener(this);
		}

		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// The row position is stored as the tag in getView, so this click runs the same path as a
		// list item click.
		Integer id = (Integer) v.getTag();
		this.onItemClick(null, v, id, 0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (cursor == null) {
			return;
		}
		cursor.moveToPosition(position);
		String s = DbHelper.getValueAsString(cursor,"dest");
		
		Intent intent = new Intent();
		intent.putExtra("dest", s);
		context.setResult(Activity.RESULT_OK, intent);
		context.finish();
	}
	
	protected void onPause() {
		DbHelper.close(cursor);
		cursor = null;
		
	}
	
	protected void onResume() {
		// The always-true 1=1 condition lets the order clause travel inside the where fragment
		// that query accepts.
		String where = " 1=1 order by count desc";
		
		DbHelper dbHelper = DbHelper.getInstance(context);
		cursor = dbHelper.query("destused", where);
		
		// The list is refreshed only if the query returned a cursor; otherwise getCount stays 0.
		if(cursor != null){
			notifyDataSetChanged();
		}
	}
	
	protected void onDestroy() {

	}
}
