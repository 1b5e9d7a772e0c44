/*
 * Sets up the title of a WndBuyuser screen: if enabled, a tap on it opens the WndBuyusers list and
 * finishes this screen. Otherwise the title is made unclickable and its drawables are cleared.
 */
package com.unicom.sjgp.buyuser;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;

/**
 * 点击标题进入购买者列表
 */
class OnTitleClick implements View.OnClickListener
{
	
	private WndBuyuser context;
	
	public static void init(WndBuyuser context, boolean toBuyusers)
	{
		new OnTitleClick(context, toBuyusers);
	}
	
	private OnTitleClick(WndBuyuser context, boolean toBuyusers)
	{
		this.context = context;
		TextView view = (TextView)context.findViewById(R.id.wnd_title);
		
		if (toBuyusers == true)
		{
			view.setOnClickListener(this);
		}
		else
		{
			view.setClickable(false);
			view.setCompoundDrawables(null, null, null, null);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(context, WndBuyusers.class);
		context.startActivity(intent);
		// Finishing takes this screen off the back stack.
		context.finish();
	}
}
