/*
 * Base activity that carries an IntentParams set through its lifecycle. On recreation it rebuilds
 * the set from the saved Bundle. On a fresh start it takes the application's set on the first
 * getParams_2 call. onSaveInstanceState writes the set back, and updateParams sends it to the
 * SrvCore service as an intent extra.
 */
package com.unicom.sjgp.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.unicom.sjgp.AppContext;
import com.unicom.sjgp.service.SrvCore;

public class ActivityEx extends Activity {
	
	/**
	 * One Handler shared by all instances, bound to the looper of the thread that first loads this
	 * class.
	 */
	private static final Handler handler = new Handler();
	
	private IntentParams intentParams = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null){
			if(intentParams == null){
				intentParams = new IntentParams();
			}
			intentParams.handleRestoreInstanceState(savedInstanceState);
		}
		else{
			// A fresh start leaves the field null, so the next getParams_2 call fetches the set
			// from AppContext.
			intentParams = null;
		}
	}
	
	public IntentParams getParams_2(){
		if(intentParams == null){
			intentParams = ((AppContext) getApplication()).getParams_2();
		}
		return intentParams;
	}
	
	public void invalidParams(){
		intentParams = null;
	}
	
	public void updateParams(){
		if(intentParams != null){
			Intent intent = new Intent(this, SrvCore.class);
			startService(intentParams.putIntent(intent));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(intentParams != null){
			intentParams.handleSaveInstanceState(outState);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This only refreshes a set that already exists; after a recreation, onCreate has already
		// made one.
		if(intentParams != null){
			intentParams.handleRestoreInstanceState(savedInstanceState);
		}
	}
	
	public final void showMessage(String msg) {
		showMessage(msg, true);
	}

	public final void showMessage(String msg, boolean bLong) {
		if(msg != null){
			Toast.makeText(this, msg, bLong?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
		}
	}
	
	public final void runOnUiThread(Runnable action, long delayMillis){
		// A zero or negative delay posts the action at once.
		if(delayMillis > 0){
			handler.postDelayed(action, delayMillis);
		}else{
			handler.post(action);
		}
	}
}
