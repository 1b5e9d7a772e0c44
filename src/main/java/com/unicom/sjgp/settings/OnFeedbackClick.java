/*
 * Opens the feedback screen when LoginHelper reports the screen's IntentParams as logged in, and
 * the login screen otherwise.
 */
package com.unicom.sjgp.settings;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.LoginHelper;
import com.unicom.sjgp.feedback.WndFeedback;
import com.unicom.sjgp.login.WndLogin;

class OnFeedbackClick implements View.OnClickListener {

	private WndSettings context = null;
	
	public OnFeedbackClick(WndSettings context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {

		IntentParams ip = context.getParams_2();
		
		if (LoginHelper.isLogined(ip)) {
			Intent intent = new Intent(context, WndFeedback.class);
			context.startActivity(intent);
		}
		else {
			// No result is requested from WndLogin, so nothing here reopens feedback after logging
			// in.
			Intent intent = new Intent(context, WndLogin.class);
			context.startActivity(intent);
		}
	}
}
