/*
 * Opens a six-character DialogInput on the password field when tapped. DialogInput recognizes this
 * view by its id and accepts only digits there. The instance created by init survives only as the
 * view's click listener.
 */
package com.unicom.sjgp.ticket;

import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;

/**
 * 密码
 */
class OnBuyUserPassClick implements View.OnClickListener {
	//private
	private WndTicket context = null;
	private TextView txtValue = null;
	
	//default
	public static void init(WndTicket context)
	{
		new OnBuyUserPassClick(context);
	}
	

	
	//construction
	private OnBuyUserPassClick(WndTicket context)
	{
		super();
		
		this.context = context;
		this.txtValue = (TextView)this.context.findViewById(R.id.wndticket_buy_pass);//id
		this.txtValue.setOnClickListener(this);//监听
	}
	
	//onClick
	public void onClick(View v) {
		//dialog
		DialogInput dlg = new DialogInput(this.context,this.txtValue,6);
		dlg.show();
	}
}
