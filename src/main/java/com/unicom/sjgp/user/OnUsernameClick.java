/*
 * Opens WndUserInfo when the wnduser_username view is tapped, on either WndUser or WndNotpay. Each
 * constructor sets just one of the two context fields and sets itself as the click listener.
 * onClick starts the activity from whichever field is non-null.
 */
package com.unicom.sjgp.user;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.notpay.WndNotpay;
import com.unicom.sjgp.userinfo.WndUserInfo;

public class OnUsernameClick implements View.OnClickListener {
	private WndUser context;
	private WndNotpay notpayContext;
	
	public static void init(WndUser c){
		new OnUsernameClick(c);
	}
	public static void init(WndNotpay c){
		new OnUsernameClick(c);
	}
	
	private OnUsernameClick(WndUser c){
		this.context = c;
		
		View view = context.findViewById(R.id.wnduser_username);
		view.setOnClickListener(this);
	}
	
	private OnUsernameClick(WndNotpay c){
		this.notpayContext = c;
		
		View view = notpayContext.findViewById(R.id.wnduser_username);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only one field is set, so this chooses the screen that built the listener.
		if(context != null){
			Intent intent = new Intent(context, WndUserInfo.class);   
			context.startActivity(intent);
		}
		else if(notpayContext != null){
			Intent intent = new Intent(notpayContext, WndUserInfo.class);   
			notpayContext.startActivity(intent);
		}
	}

}
