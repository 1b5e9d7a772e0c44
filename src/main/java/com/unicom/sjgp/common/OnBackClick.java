/*
 * Click listener for back buttons. It either finishes the activity or calls onKeyDown with
 * KEYCODE_BACK and a null event, so the activity's own back handling runs and must tolerate that
 * null event.
 */
package com.unicom.sjgp.common;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

public class OnBackClick implements View.OnClickListener {

	private Activity context = null;
	private boolean bReturnFromKey = false;
	
	public OnBackClick(Activity context){
		this.context = context;
	}
	
	public OnBackClick(Activity context, boolean bReturnFromKey){
		this.context = context;
		this.bReturnFromKey = bReturnFromKey;
	}

	@Override
	public void onClick(View view) {
        if(bReturnFromKey){
			context.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }else{
			context.finish();
        }
	}

}
