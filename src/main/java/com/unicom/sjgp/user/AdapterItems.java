/*
 * A single adapter bound to the pull-to-refresh list, which forwards counts, views, clicks,
 * refreshes and lifecycle calls to whichever tab adapter is current. showTableInfo swaps the
 * current adapter by tab index, destroying the previous one. The tab adapters call back
 * onRefreshDone to stop the list's refresh animation.
 */
package com.unicom.sjgp.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.sjgp.R;

class AdapterItems extends AdapterItemsBase {
	private WndUser context;
	private PullToRefreshListView lists = null;
	private AdapterItemsBase adapterCurrent = null;

	/**
	 * The constructor is private, so instances come only from init. It registers itself as the
	 * list's refresh listener, item click listener and adapter.
	 */
	private AdapterItems(WndUser context) {
		this.context = context;
		lists = (PullToRefreshListView)context.findViewById(R.id.wnduser_item_list);
		lists.setOnRefreshListener(this);
		lists.setOnItemClickListener(this);
		lists.setAdapter(this);
	}
	

	public static AdapterItems init(WndUser context) {
		return new AdapterItems(context);
	}

	
	@Override
	public int getCount() {
		return adapterCurrent!=null ? adapterCurrent.getCount() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no current adapter, getCount returns 0, so the list does not ask for views.
		return adapterCurrent!=null ? adapterCurrent.getView(position, convertView, parent) : null;
	}

	@Override
	public void onClick(View v) {
		if (adapterCurrent!=null)	{
			adapterCurrent.onClick(v);
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapterCurrent!=null) {
			adapterCurrent.onItemClick(parent, view, position, id);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (adapterCurrent!=null) {
			adapterCurrent.onRefresh(refreshView);
		}
	}

	@Override
	protected void onResume() {		
		if (adapterCurrent!=null) {
			// showTableInfo in onCreate has opened the cursor already: close it before reopening
			adapterCurrent.onPause();
			adapterCurrent.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (adapterCurrent!=null) {
			adapterCurrent.onPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (adapterCurrent!=null) {
			adapterCurrent.onDestroy();
		}
	}
	
	/**
	 * Called by tab adapters when their request finishes or the date dialog is cancelled.
	 */
	protected void onRefreshDone() {
		lists.onRefreshComplete();
	}
	
	/**
	 * Index 0 selects buyers, 1 paid orders and 2 unpaid orders, and other values change nothing.
	 * If the current adapter is already of the requested type it is kept, so no new request
	 * starts. For example, going from paid (1) to unpaid (2) destroys the paid adapter and builds
	 * an unpaid one.
	 */
	protected void showTableInfo(int nTable) {
		if (nTable==0) {
			if (adapterCurrent!=null) {
				if (adapterCurrent instanceof AdapterItemBuyuser==false) {
					adapterCurrent.onDestroy();
					adapterCurrent = null;
				}
			}
			
			if (adapterCurrent==null) {
				adapterCurrent = new AdapterItemBuyuser(context, this);
				// The new adapter's onResume loads its cursor from the local table, so stored rows
				// appear before any request returns.
				adapterCurrent.onResume();
			}
		}
		else if (nTable==1) {
			if (adapterCurrent!=null) {
				if (adapterCurrent instanceof AdapterItemPayed==false) {
					adapterCurrent.onDestroy();
					adapterCurrent = null;
				}
			}			
			if (adapterCurrent==null) {
				adapterCurrent = new AdapterItemPayed(context, this);
				adapterCurrent.onResume();
			}
		}
		else if (nTable==2) {
			if (adapterCurrent!=null) {
				if (adapterCurrent instanceof AdapterItemNotpay==false) {
					adapterCurrent.onDestroy();
					adapterCurrent = null;
				}
			}			
			if (adapterCurrent==null) {
				adapterCurrent = new AdapterItemNotpay(context, this);
				adapterCurrent.onResume();
			}
		}
	}
}
