/*
 * Screen holding the news list: it sets the layout, hooks the back button and builds the adapter.
 * It then forwards resume, pause and destroy to the adapter, so the cursor is open while the
 * screen is active, closed on pause, and queued tasks are cancelled on destroy.
 */
package com.unicom.sjgp.news;

import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

public class WndNews extends ActivityEx
{
	/////////////////////////////////////////////////////////////////////
	// Inner: List Adapter
	private AdapterNewsItem adapterNewsItem = null;
	
	
	/////////////////////////////////////////////////////////////////////
	// 显示界面
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Layout
		setContentView(R.layout.wndnews);
		
		// Back
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		
		// Lists
		adapterNewsItem = AdapterNewsItem.init(this);
	}
	

	//////////////////////////////////////////////////////////
	// Activity LifeCycle
	@Override
	protected void onResume()
	{
		super.onResume();
		
		adapterNewsItem.onResume();
	}	
	
	
	@Override
	protected void onPause()
	{
		// The adapter closes its cursor before the base pause runs.
		adapterNewsItem.onPause();
		
		super.onPause();
	}
	

	@Override
	protected void onDestroy()
	{
		adapterNewsItem.onDestroy();
		
		super.onDestroy();
	}
	
	
}
