/*
 * Dismisses the DlgPay it was given when its view is tapped.
 */
package com.unicom.sjgp.ticket;

import android.view.View;

class OnDlgClose implements View.OnClickListener {
	private DlgPay dlg=null;
	
	public OnDlgClose(DlgPay dlg)
	{
		super();
		this.dlg=dlg;
	}
	@Override
	public void onClick(View v) {
		this.dlg.dismiss();
	}

}
