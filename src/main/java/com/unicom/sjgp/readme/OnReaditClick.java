/*
 * Confirm handler for WndReadme: it reports RESULT_OK to the starting activity and then closes the
 * readme screen.
 */
package com.unicom.sjgp.readme;

import android.app.Activity;
import android.view.View;

class OnReaditClick implements View.OnClickListener {

	private WndReadme context = null;
	
	public OnReaditClick(WndReadme context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		
		this.context.setResult(Activity.RESULT_OK);
		this.context.finish();
	}
}
