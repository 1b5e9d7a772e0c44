/*
 * Click listener that opens WndReadme from the WndRegister screen with startActivityForResult,
 * using the request code given at construction so the reply can be told apart.
 */
package com.unicom.sjgp.register;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.readme.WndReadme;

class OnToReadmeClick implements View.OnClickListener 
{
	private WndRegister context;
	private int requestCode;
	public OnToReadmeClick(WndRegister context, int requestCode)
	{
		this.context = context;
		this.requestCode = requestCode;
	}
	public void onClick(View v)
	{
		Intent intent = new Intent(context, WndReadme.class);
		context.startActivityForResult(intent, requestCode);
	}
}
