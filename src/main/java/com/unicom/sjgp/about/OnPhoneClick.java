/*
 * Click handler that opens the phone dialer for the number shown in the clicked TextView,
 * reporting any failure in a toast.
 */
package com.unicom.sjgp.about;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

class OnPhoneClick implements View.OnClickListener {
	private WndAbout context = null; 
	
	public OnPhoneClick(WndAbout context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		try {
			String phone = ((TextView)v).getText().toString(); 
			String[] phones = phone.split("/");
			// Text such as 123/456 holds two numbers; only the first, 123, is dialled.
			if (phones.length > 1) phone = phones[0];
			Uri telUri = Uri.parse("tel:" + phone);  
			context.startActivity(new Intent(Intent.ACTION_DIAL, telUri));
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
