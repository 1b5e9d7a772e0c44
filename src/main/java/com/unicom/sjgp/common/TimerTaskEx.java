/*
 * TimerTask that, on the Timer's thread, passes the action to ActivityEx.runOnUiThread with zero
 * delay; errors from posting are ignored.
 */
package com.unicom.sjgp.common;

import java.util.TimerTask;

public class TimerTaskEx extends TimerTask {
	
	private ActivityEx context = null;
	private Runnable action = null;
	
	public TimerTaskEx(ActivityEx context, Runnable action){
		this.context = context;
		this.action = action;
	}

	@Override
	public void run() {
		try{
			context.runOnUiThread(action, 0);
		}catch(Throwable e){
		}
	}
	
}
