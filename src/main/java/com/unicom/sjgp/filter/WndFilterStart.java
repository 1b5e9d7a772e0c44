/*
 * Start-point picker activity started for a result, built the same way as the destination picker.
 * AdapterStartUsed and AdapterStartNow follow this activity's resume, pause and destroy calls.
 */
package com.unicom.sjgp.filter;

import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

public class WndFilterStart
	extends ActivityEx
{
	private AdapterStartNow adapterStartNow = null;
	private AdapterStartUsed adapterStartUsed = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndfilterstart);

		// Preset so that backing out without choosing is reported to WndFilter as canceled and
		// ignored there.
		setResult(RESULT_CANCELED);
		
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		adapterStartUsed = AdapterStartUsed.init(this);
		adapterStartNow = AdapterStartNow.init(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		adapterStartNow.onResume();
		adapterStartUsed.onResume();
		
		OnTabStartClick.init(this);
	}

	@Override
	protected void onPause()
	{
		// Adapters stop before the superclass pause and destroy, the reverse of the order used in
		// onResume.
		adapterStartNow.onPause();
		adapterStartUsed.onPause();

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		adapterStartNow.onDestroy();
		adapterStartUsed.onDestroy();
		
		super.onDestroy();
	}

}
