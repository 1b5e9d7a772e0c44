/*
 * Drives a popup menu in WndUser with entries to add a buyer or manage buyers. Touching the
 * wnduser_list_none view hides a visible popup on press, and on release schedules it to reappear
 * with the enter animation after 1500 ms through a one-shot Timer. A new press cancels any pending
 * show. Clicks on the entries start WndBuyuser or WndBuyusers. onDestroy clears the animation,
 * hides the popup and cancels the timer.
 */
package com.unicom.sjgp.user;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.unicom.sjgp.R;
import com.unicom.sjgp.buyuser.WndBuyuser;
import com.unicom.sjgp.buyuser.WndBuyusers;
import com.unicom.sjgp.common.TimerTaskEx;

import java.util.Timer;

class MenuBuyuser implements View.OnTouchListener, View.OnClickListener {
	private WndUser context;
	
	private View popView;
	private Animation animEnter;
	private Animation animExit;
	/**
	 * Non-null only while a delayed show is pending, which stops a second one being scheduled.
	 */
	private Timer timer;
	
	private View menuAdd;
	private View menuMgr;
	
	/**
	 * Each call builds a new instance whose listeners replace those set earlier on the same views.
	 */
	public static MenuBuyuser init(WndUser c){
		return new MenuBuyuser(c);
	}
	
	private MenuBuyuser(WndUser c){
		this.context = c;
		
		popView = context.findViewById(R.id.wnduser_menu_buyuser);
		
		menuAdd = context.findViewById(R.id.wnduser_buyuser_add);
		menuAdd.setOnClickListener(this);
		
		menuMgr = context.findViewById(R.id.wnduser_buyuser_mgr);
		menuMgr.setOnClickListener(this);
		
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
    		// A press cancels a pending delayed show before hiding the popup.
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
		// Returns false so the touch is not consumed and the view's other handling still runs.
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
	
	/**
	 * Shows at once, with no timer.
	 */
	public void Show(){
		popView.setVisibility(View.INVISIBLE);
		popView.startAnimation(animEnter);
		popView.setVisibility(View.VISIBLE);
	}
	public void cancelShow(){		
		// GONE also frees the popup's layout space, unlike INVISIBLE.
		popView.setVisibility(View.GONE);
	}
	
	public void cancelMenu() {
		try{
        	// Timer.cancel also ends the timer's thread; the field is cleared so the next release
        	// can schedule again.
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
            	// One task after 1500 ms; any throwable from scheduling is swallowed.
            	timer.schedule(new TimerTaskEx(context, action), 1500);
        	}
		}catch(Throwable t){
			t.getMessage();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == menuAdd){
			Intent intent = new Intent(context, WndBuyuser.class);   
			// Opens WndBuyuser with toBuyusers set to false.
			intent.putExtra("toBuyusers", false);
			context.startActivity(intent);
		}else if(v == menuMgr){
			Intent intent = new Intent(context, WndBuyusers.class);
			context.startActivity(intent);
		}
	}
}
