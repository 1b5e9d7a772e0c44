/*
 * Destination picker activity started for a result. It shows two lists driven by AdapterDestUsed
 * and AdapterDestNow, and this activity forwards its onResume, onPause and onDestroy to both
 * adapters.
 */
package com.unicom.sjgp.filter;

import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

public class WndFilterDest
	extends ActivityEx
{
	private AdapterDestNow adapterDestNow = null;
	private AdapterDestUsed adapterDestUsed = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndfilterdest);

		// Preset so that backing out is reported as canceled, which WndFilter does not route.
		setResult(RESULT_CANCELED);
		
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		adapterDestUsed = AdapterDestUsed.init(this);
		adapterDestNow = AdapterDestNow.init(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		adapterDestNow.onResume();
		adapterDestUsed.onResume();
		// Tab listeners are set up again on every resume, on the tab that was selected.
		OnTabDestClick.init(this);
	}

	@Override
	protected void onPause()
	{
		// Adapters are paused and destroyed before the superclass call, the reverse of onResume,
		// where the superclass runs first.
		adapterDestNow.onPause();
		adapterDestUsed.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		adapterDestNow.onDestroy();
		adapterDestUsed.onDestroy();
		super.onDestroy();
	}

}
