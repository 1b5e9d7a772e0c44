/*
 * Home-screen click handler that opens WndSettings directly. Unlike the handlers that consult
 * LoginHelper, it does no login check.
 */
package com.unicom.sjgp.home;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.settings.WndSettings;

class OnSzClick
	implements View.OnClickListener
{
	private WndHome context = null;
	
	public OnSzClick(WndHome context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(context, WndSettings.class);
		context.startActivity(intent);
	}

}
