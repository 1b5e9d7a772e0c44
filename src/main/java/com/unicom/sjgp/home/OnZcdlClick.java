/*
 * Home-screen click handler that opens WndLogin every time. It does not consult LoginHelper first.
 */
package com.unicom.sjgp.home;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.login.WndLogin;

class OnZcdlClick
	implements View.OnClickListener
{
	private WndHome context = null;
	
	public OnZcdlClick(WndHome context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(context, WndLogin.class);
		context.startActivity(intent);
	}

}
