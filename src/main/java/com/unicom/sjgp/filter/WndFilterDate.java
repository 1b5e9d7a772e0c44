/*
 * Date picker activity started for a result. It presets RESULT_CANCELED so that leaving without a
 * pick reads as canceled, and AdapterDate.init wires the date list to this activity.
 */
package com.unicom.sjgp.filter;

import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

public class WndFilterDate
	extends ActivityEx
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndfilterdate);

		setResult(RESULT_CANCELED);

		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		AdapterDate.init(this);
	}
}
