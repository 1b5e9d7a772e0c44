/*
 * Buyer list screen whose adapter is created once and then driven by the activity: resumed and
 * paused with it, and offered each key press first.
 */
package com.unicom.sjgp.buyuser;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

/**
 * 购买者列表
 */
public class WndBuyusers extends ActivityEx
{
	private AdapterBuyusers adapterBuyusers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndbuyusers);
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this, true));
		adapterBuyusers = AdapterBuyusers.init(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		adapterBuyusers.onResume();
	}
	
	@Override
	protected void onPause()
	{
		// The adapter pauses before the superclass does.
		adapterBuyusers.onPause();
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys the adapter does not consume fall through to the default activity handling.
		return adapterBuyusers.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
	}
}
