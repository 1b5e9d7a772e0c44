/*
 * Opens the payment-method screen for one order when its button is clicked, passing the order
 * number as the ddh extra.
 */
package com.unicom.sjgp.ddlist;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.payway.WndPayway;

class OnSelectPay implements View.OnClickListener{
	private WndDdList context;
	private String ddh;
	
	public OnSelectPay(WndDdList wndddlist, String ddh)
	{
		this.context = wndddlist;
		this.ddh = ddh;
	}
	
	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent(context, WndPayway.class);
		intent.putExtra("ddh", ddh);
		context.startActivity(intent);
	}	
}
