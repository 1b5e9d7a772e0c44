/*
 * Opens an 11-character DialogInput on the phone field. That cap falls in DialogInput's plain
 * branch, so the text is copied back unchanged and is not saved to the params. The new instance
 * survives as the view's listener.
 */
package com.unicom.sjgp.ticket;

import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;

class OnBuyUserTelClick implements View.OnClickListener {
	//private
	private WndTicket context = null;
	private TextView txtValue = null;
	
	//default
	public static void init(WndTicket context)
	{
		new OnBuyUserTelClick(context);
	}
	
	//construction
	private OnBuyUserTelClick(WndTicket context)
	{
		super();
		this.context = context;
		this.txtValue = (TextView)this.context.findViewById(R.id.wndticket_buy_tel);
		this.txtValue.setOnClickListener(this);
	}
	
	//onClick
	public void onClick(View v) {
		//dialog
		DialogInput dlg = new DialogInput(this.context,this.txtValue,11);
		dlg.show();
	}
}
