/*
 * Shows the unpaid-order screen. onCreate builds the list adapter with a progress dialog, writes
 * the user's name and login into the header, wires the back button and starts the first download.
 * Lifecycle calls are forwarded to the adapter, so its cursor opens on resume and closes on pause.
 */
package com.unicom.sjgp.notpay;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.OnBackClick;
import com.unicom.sjgp.user.OnUsernameClick;

public class WndNotpay extends ActivityEx
{	
	private ProgressDialog progressDlg = null;
	
	private AdapterItemNotpay adapterItemNotpay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wndnotpay);
		
		progressDlg = new ProgressDialog(this);
		adapterItemNotpay = new AdapterItemNotpay(this,progressDlg);
		
		IntentParams ip = getParams_2();

		TextView tv = (TextView) findViewById(R.id.wnduser_username);
		// A null name is shown as empty, so the header reads (login) rather than null(login).
		if (ip.userName==null) ip.userName = "";
		tv.setText(ip.userName+"("+ip.userLogin+")");
				
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
				
		adapterItemNotpay.init();
		
		OnUsernameClick.init(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		adapterItemNotpay.onResume();
	}
	
	@Override
	protected void onPause()
	{
		adapterItemNotpay.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		adapterItemNotpay.onDestroy();
		super.onDestroy();
	}
}
