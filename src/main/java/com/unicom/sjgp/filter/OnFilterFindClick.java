/*
 * Handles the search button on WndFilter. It checks that the start, destination and date fields
 * all carry a tag, copies them into the shared IntentParams and runs HttpFind behind a cancellable
 * spinner. HttpFind reports back through onFind, which moves to the UI thread. On success the trip
 * strings are stored in the params and WndTrip is started; otherwise the error is shown.
 */
package com.unicom.sjgp.filter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.CheciHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.trip.WndTrip;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

/* package */class OnFilterFindClick implements View.OnClickListener, DialogInterface.OnCancelListener {
    private WndFilter context;
    private ProgressDialog progressDlg = null;
	private boolean bCancel = false;
	
	public OnFilterFindClick(WndFilter context) {
		this.context = context;
		
		View view = context.findViewById(R.id.wndfilter_btn_find);
		view.setOnClickListener(this);
	}
	
	public static OnFilterFindClick init(WndFilter context) {
		return new OnFilterFindClick(context);
	}

	@Override
	public void onClick(View v) {
		TextView viewStart = (TextView)context.findViewById(R.id.wndfilter_start);
		// The tags, not the visible texts, hold the selections; a null or empty tag stops the
		// search before any network call.
		String strStart = (String)viewStart.getTag();
		if (strStart == null || strStart.length() == 0) {
			Toast.makeText(context, "请选择出发地", Toast.LENGTH_LONG).show();
			return;
		}
		TextView viewDest = (TextView)context.findViewById(R.id.wndfilter_dest);
		String strDest = (String)viewDest.getTag();
		if (strDest == null || strDest.length() == 0) {
			Toast.makeText(context, "请选择目的地", Toast.LENGTH_LONG).show();
			return;
		}
		TextView viewDate = (TextView)context.findViewById(R.id.wndfilter_date);
		String strDate = (String)viewDate.getTag();
		if (strDate == null || strDate.length() == 0) {
			Toast.makeText(context, "请选择时间", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The selections are stored before the request, so they stay in the params even when the
		// search fails.
		IntentParams ip = context.getParams_2();
		ip.checiStart = strStart;
		ip.checiDest = strDest;
		ip.checiDate = strDate;
		
		bCancel = false;
		progressDlg = new ProgressDialog(context);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();
		
		// The start and destination tags are converted through CheciHelper.getBm, while the date
		// tag is sent unchanged.
		HttpFind http = new HttpFind(this, 
				CheciHelper.getBm(strStart), CheciHelper.getBm(strDest), strDate);
		Worker worker = new Worker(1);
		worker.doWork(http);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		bCancel = true;
		if (progressDlg != null) {
			progressDlg.dismiss();
			progressDlg = null;
		}
	}
	
	/**
	 * Called from HttpFind.run off the UI thread; bCancel is checked here and again inside the
	 * posted runnable.
	 */
	protected void onFind(HttpFind http) {
		if (!bCancel) {
			RunnableEx re = new RunnableEx(http) {
				@Override
				protected void doRun(Object obj) {
					// a cancel may come after the post
					if (!bCancel) onFindSalf((HttpFind)obj);
				}
			};
			context.runOnUiThread(re);
		}
	}
	
	private void onFindSalf(HttpFind http) {
		// Dismisses the spinner and sets bCancel, so any later delivery for this search is
		// ignored.
		onCancel(null);
		if (http.isSucceed()) {
			IntentParams ip = context.getParams_2();
			ip.checis = http.getCheci();
			// updateParams runs after checis is set and before WndTrip starts, so the new activity
			// sees this result.
			context.updateParams();
			
			Intent intent = new Intent(context, WndTrip.class);
			context.startActivity(intent);
		}
		else
			Toast.makeText(context, http.getError(), Toast.LENGTH_LONG).show();
	}
}
