package com.unicom.sjgp.ticket;

import android.view.View;

class OnDlgClose implements View.OnClickListener {
	private DlgPay context=null;
	
	public OnDlgClose(DlgPay dlg)
	{
		super();
		this.context=dlg;
	}
	@Override
	public void onClick(View v) {
		this.context.dismiss();
	}

}
