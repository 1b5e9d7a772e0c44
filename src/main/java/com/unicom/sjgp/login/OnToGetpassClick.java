/*
 * Opens the WndGetpass screen when the get-password button, wired up in WndLogin, is clicked; the
 * intent carries no extras.
 */
package com.unicom.sjgp.login;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.getpass.WndGetpass;

class OnToGetpassClick implements View.OnClickListener 
{
	private WndLogin context;
	public OnToGetpassClick(WndLogin context)
	{
		this.context = context;
	}
	public void onClick(View v)
	{
		Intent intent = new Intent(context, WndGetpass.class);
		context.startActivity(intent);
	}
}
