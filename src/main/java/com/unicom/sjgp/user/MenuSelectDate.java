/*
 * Drives a popup in WndUser whose one entry opens a date picker to reload paid orders for a chosen
 * day. Touching wnduser_list_none hides a visible popup on press and, on release, schedules it to
 * reappear after 1500 ms through a one-shot Timer that a new press cancels. Picking a date builds
 * a yyyyMMdd string and hands a new HttpPayed for that date to a Worker, so the results come back
 * through the adapter's onHttpEnd. onDestroy clears the animation, hides the popup and cancels the
 * timer.
 */
package com.unicom.sjgp.user;

import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.TimerTaskEx;

import java.util.Calendar;
import java.util.Timer;

import bribefen.utility.Worker;

class MenuSelectDate implements View.OnTouchListener, View.OnClickListener {
	private WndUser context;
	/**
	 * Passed to each HttpPayed so the fetched rows reach this adapter.
	 */
	private AdapterItemPayed adapterItemPayed;
	
	private View popView;
	private Animation animEnter;
	private Animation animExit;
	/**
	 * Non-null only while a delayed show is pending.
	 */
	private Timer timer;
	
	private View menuSelect;
	
	public static MenuSelectDate init(WndUser c, AdapterItemPayed a){
		return new MenuSelectDate(c, a);
	}
	
	private MenuSelectDate(WndUser c, AdapterItemPayed a){
		this.context = c;
		this.adapterItemPayed = a;
		
		popView = context.findViewById(R.id.wnduser_menu_date);
		
		menuSelect = context.findViewById(R.id.wnduser_date_select);
		menuSelect.setOnClickListener(this);
		
		View view = context.findViewById(R.id.wnduser_list_none);
		view.setOnTouchListener(this);
		
		animEnter = AnimationUtils.loadAnimation(c, R.anim.popup_enter);
		animExit = AnimationUtils.loadAnimation(c, R.anim.popup_exit);
	}
	
	protected void onDestroy() {
		popView.clearAnimation();
		popView.setVisibility(View.INVISIBLE);
		cancelMenu();
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
    	if (action == MotionEvent.ACTION_DOWN) {
    		// A press cancels any pending show before the popup is hidden.
    		cancelMenu();
        	if (popView.getVisibility() == View.VISIBLE) {
        		Runnable run = new Runnable() {
            	@Override
				public void run() {
            		popView.startAnimation(animExit);
            		popView.setVisibility(View.INVISIBLE);
        		}};
        		context.runOnUiThread(run, 0);		
        	} 	
    	} else if (action == MotionEvent.ACTION_UP) {
    		if(popView.getVisibility() != View.VISIBLE){
    			delayShow();
        	}
    	}
		// Returns false so the touch is not consumed.
		return false;
	}
	
	public void delayShow(){
		// Hidden first so the enter animation starts from an invisible popup.
		popView.setVisibility(View.INVISIBLE);
		
		Runnable run = new Runnable() {
			@Override
			public void run() {
				popView.startAnimation(animEnter);
				popView.setVisibility(View.VISIBLE);
		    }};
    	this.delayShowMenu(run);
	}
	
	public void Show(){
		popView.setVisibility(View.INVISIBLE);
		popView.startAnimation(animEnter);
		popView.setVisibility(View.VISIBLE);
	}
	public void cancelShow(){		
		popView.setVisibility(View.GONE);
	}
	
	public void cancelMenu() {
		try{
        	// Cleared after cancel so a later release can schedule a new show.
        	if (timer != null) {
            	timer.cancel();
            	timer = null;
        	}
		}catch(Throwable t){
			t.getMessage();
		}
	}
	
	private void delayShowMenu(Runnable action) {
		try{
        	if (timer == null) {
            	timer = new Timer();
            	// One task after 1500 ms; throwables from scheduling are swallowed.
            	timer.schedule(new TimerTaskEx(context, action), 1500);
        	}
		}catch(Throwable t){
			t.getMessage();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == menuSelect){
			// The dialog opens on today's date.
			Calendar c=Calendar.getInstance();
			DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, so 1 is added; each part is padded to two digits,
					// e.g. month index 2 and day 5 give "03" and "05".
					int m = monthOfYear + 1;
					String month = String.valueOf(m);
					if(month.length() == 1)
						month = "0" + month;
					String day = String.valueOf(dayOfMonth);
					if(day.length() == 1)
						day = "0" + day;
					// Same yyyyMMdd form that HttpPayed sends as Ppayrqsj.
					String date = String.valueOf(year)+month+day;
					// A new request for each date picked; the network call runs in HttpPayed.run.
					HttpPayed http = new HttpPayed(adapterItemPayed, date);
					Worker worker = new Worker(1);
					worker.doWork(http);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dpd.show();
		}
	}
}
