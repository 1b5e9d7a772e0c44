/*
 * Steps WndTicket's ticket count by one per tap, up when bAdd is true and down otherwise, and
 * leaves any bounds to setTicketCount.
 */
package com.unicom.sjgp.ticket;

import android.view.View;

//订票
class OnBuyTicketClick implements View.OnClickListener {
	
	//private
	private WndTicket context = null;
	private boolean bAdd = false;
	
	//construction
	public OnBuyTicketClick(WndTicket context,boolean bAdd)
	{
		this.context = context;
		this.bAdd = bAdd;
	}
	
	public void onClick(View v) {
		int nCnt = this.context.getTicketCount();
		if(this.bAdd)
		{
			this.context.setTicketCount(nCnt+1);
		}
		else
		{
			this.context.setTicketCount(nCnt-1);
		}
	}
}
