/*
 * Common base for the tab adapters and their proxy. It is a BaseAdapter that also takes refresh
 * and click callbacks, with stubbed getItem and getItemId and three lifecycle hooks.
 */
package com.unicom.sjgp.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

abstract class AdapterItemsBase extends BaseAdapter implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
	@Override
	public Object getItem(int position)	{	return null;		}

	@Override
	public long getItemId(int position)	{	return 0;	}

	/**
	 * onResume opens data and onPause releases it. onDestroy ends the adapter, and in
	 * AdapterItemPayed it also blocks late results.
	 */
	protected abstract void onResume();
	protected abstract void onPause();
	protected abstract void onDestroy();
}
