/*
 * Opens WndAbout from the settings screen; it keeps no state besides the activity it uses as the
 * intent's context.
 */
package com.unicom.sjgp.settings;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.about.WndAbout;

class OnGyClick implements View.OnClickListener {

	private WndSettings context = null;
	
	public OnGyClick(WndSettings context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(context, WndAbout.class);
		context.startActivity(intent);
	}
}
