/*
 * Home-screen click handler that chooses its target by login state. It opens WndNotpay when
 * LoginHelper.isLogined accepts the parameters from WndHome.getParams_2, and opens WndLogin
 * otherwise.
 */
package com.unicom.sjgp.home;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.LoginHelper;
import com.unicom.sjgp.login.WndLogin;
import com.unicom.sjgp.notpay.WndNotpay;

class OnDzfClick
	implements View.OnClickListener
{
	private WndHome context = null;
	
	public OnDzfClick(WndHome context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		IntentParams ip = context.getParams_2();
		
		if (LoginHelper.isLogined(ip))
		{
			Intent intent = new Intent(context, WndNotpay.class);
			context.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(context, WndLogin.class);
			context.startActivity(intent);
		}
	}

}
