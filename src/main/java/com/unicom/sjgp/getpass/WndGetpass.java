/*
 * Screen holding a name field and a button. It wires the shared back handler and an
 * OnGetpassClick, which reads the name field from this same activity.
 */
package com.unicom.sjgp.getpass;

import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

public class WndGetpass
	extends ActivityEx
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndgetpass);
		
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));

		view = findViewById(R.id.wndgetpass_btn_getpass);
		view.setOnClickListener(new OnGetpassClick(this));
	}
}
