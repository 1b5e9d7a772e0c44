/*
 * Switches WndFilterDest between two tabs. Each tab has a button and a pair of views, a list and
 * its "none" text, and selecting a tab shows its pair and hides the other. The object is
 * referenced only as the listener of the two buttons.
 */
package com.unicom.sjgp.filter;

import android.view.View;

import com.unicom.sjgp.R;

/* package */class OnTabDestClick implements View.OnClickListener {
	private View btnNow;
	private View btnUsed;
	
	private View listNow;
	private View listNowNone;
	private View listUsed;
	private View listUsedNone;
	
	/**
	 * The new instance is not returned; it stays alive as the click listener of both buttons.
	 */
	public static void init(WndFilterDest context) {
		new OnTabDestClick(context);
	}

	private OnTabDestClick(WndFilterDest context) {
		btnNow = context.findViewById(R.id.wndfilterdest_btn_now);
		btnNow.setOnClickListener(this);
		
		btnUsed = context.findViewById(R.id.wndfilterdest_btn_used);
		btnUsed.setOnClickListener(this);
		
		listNow = context.findViewById(R.id.wndfilterdest_list_now_group);
		listNowNone = context.findViewById(R.id.wndfilterdest_list_now_none_text);
		listUsed = context.findViewById(R.id.wndfilterdest_list_used);
		listUsedNone = context.findViewById(R.id.wndfilterdest_list_used_none_text);
		
		// Starts on the current tab so exactly one list is visible from the first frame;
		// a resume keeps the tab the user chose.
		onClick(btnUsed.isSelected() ? btnUsed : btnNow);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, so a click from any other view changes nothing.
		if (v == btnNow) {
			btnNow.setSelected(true);
			btnUsed.setSelected(false);
			listNow.setVisibility(View.VISIBLE);
			listNowNone.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the hidden views' space in the layout, unlike GONE.
			listUsed.setVisibility(View.INVISIBLE);
			listUsedNone.setVisibility(View.INVISIBLE);
		}
		else if (v == btnUsed) {
			btnNow.setSelected(false);
			btnUsed.setSelected(true);
			listNow.setVisibility(View.INVISIBLE);
			listNowNone.setVisibility(View.INVISIBLE);
			listUsed.setVisibility(View.VISIBLE);
			listUsedNone.setVisibility(View.VISIBLE);
		}
	}
}
