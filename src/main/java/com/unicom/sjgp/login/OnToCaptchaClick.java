/*
 * Opens the WndCaptcha screen when the register button, wired up in WndLogin, is clicked; the
 * intent carries no extras.
 */
package com.unicom.sjgp.login;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.captcha.WndCaptcha;

class OnToCaptchaClick implements View.OnClickListener 
{
	private WndLogin context;
	public OnToCaptchaClick(WndLogin context)
	{
		this.context = context;
	}
	public void onClick(View v)
	{
		Intent intent = new Intent(context, WndCaptcha.class);
		context.startActivity(intent);
	}
}
