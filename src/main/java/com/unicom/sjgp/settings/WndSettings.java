/*
 * Settings screen that only attaches click handlers: back, the WndAbout entry, feedback routed
 * through a login check, and the version check with its update offer.
 */
package com.unicom.sjgp.settings;

import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

public class WndSettings extends ActivityEx {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.wndsettings);
		
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		view = findViewById(R.id.wndsetting_gy);
		view.setOnClickListener(new OnGyClick(this));
		
		view = findViewById(R.id.wndsettings_yjfk);
		view.setOnClickListener(new OnFeedbackClick(this));
		
		view = findViewById(R.id.wndsettings_bbjc);
		view.setOnClickListener(new OnCheckClick(this));
	}
}
