/*
 * Home-screen click handler that opens WndPayed when LoginHelper.isLogined accepts the parameters
 * from WndHome.getParams_2. Otherwise it falls back to the login screen WndLogin.
 */
package com.unicom.sjgp.home;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.LoginHelper;
import com.unicom.sjgp.login.WndLogin;
import com.unicom.sjgp.payed.WndPayed;

class OnYgmClick
	implements View.OnClickListener
{
	private WndHome context = null;
	
	public OnYgmClick(WndHome context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		IntentParams ip = context.getParams_2();
		
		if (LoginHelper.isLogined(ip))
		{
			Intent intent = new Intent(context, WndPayed.class);
			context.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(context, WndLogin.class);
			context.startActivity(intent);
		}
	}

}
