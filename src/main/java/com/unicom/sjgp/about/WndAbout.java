/*
 * About screen that wires its back control to the shared back handler and both phone text views to
 * the dialer handler, so tapping either number opens the dialer.
 */
package com.unicom.sjgp.about;

import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

public class WndAbout extends ActivityEx {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndabout);
		
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		view = findViewById(R.id.wndabout_phone);
		view.setOnClickListener(new OnPhoneClick(this));
		
		view = findViewById(R.id.wndabout_phone2);
		view.setOnClickListener(new OnPhoneClick(this));
	}
}
