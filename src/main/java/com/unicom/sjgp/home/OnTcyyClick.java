/*
 * Click handler that finishes the WndHome it was built with, which closes the home screen.
 */
package com.unicom.sjgp.home;

import android.view.View;

class OnTcyyClick
	implements View.OnClickListener
{
	private WndHome context = null;
	
	public OnTcyyClick(WndHome context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		context.finish();
	}

}
