/*
 * Home-screen click handler that opens WndFilter, where start, destination and date are chosen. It
 * does no login check.
 */
package com.unicom.sjgp.home;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.filter.WndFilter;

class OnYdgpClick
	implements View.OnClickListener
{
	private WndHome context = null;
	
	public OnYdgpClick(WndHome context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(context, WndFilter.class);
		context.startActivity(intent);
	}

}
