/*
 * Answers a tap with a long toast stating the three-ticket purchase limit; nothing else changes.
 */
package com.unicom.sjgp.ticket;

import android.view.View;
import android.widget.Toast;

class OnBuyCountClick implements View.OnClickListener {
	//private
	private WndTicket context = null;
	
	//construction
	public OnBuyCountClick(WndTicket context)
	{
		this.context = context;
	}
	
	public void onClick(View v)
	{
		Toast.makeText(context, "限购3张", Toast.LENGTH_LONG).show();
	}
}
