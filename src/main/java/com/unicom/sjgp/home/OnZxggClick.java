/*
 * Home-screen click handler that opens the WndNews screen. It needs no login state.
 */
package com.unicom.sjgp.home;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.news.WndNews;

class OnZxggClick
	implements View.OnClickListener
{
	private WndHome context = null;
	
	public OnZxggClick(WndHome context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(context, WndNews.class);
		context.startActivity(intent);
	}

}
