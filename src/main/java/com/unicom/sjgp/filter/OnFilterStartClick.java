/*
 * Drives the start-station field on WndFilter. A real tap opens WndFilterStart for a result.
 * onClick(null) shows DialogStart, first fetching the stations once through HttpStart behind a
 * cancellable spinner. The fetched list is cached in station, so later pickers open without a
 * network call. handleActivityResult writes the chosen value back as the field's tag and text.
 */
package com.unicom.sjgp.filter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.sjgp.R;

import java.util.List;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

/* package */class OnFilterStartClick implements View.OnClickListener, DialogInterface.OnCancelListener {
    private WndFilter context;
    private ProgressDialog progressDlg = null;
	private boolean bCancel = false;
	
	/**
	 * Stays null until a fetch succeeds; a failed or cancelled fetch leaves it null, so the next
	 * call tries again.
	 */
	private List<String> station = null;
	private TextView startChoose = null;
	
	public OnFilterStartClick(WndFilter context) {
		this.context = context;
		
		startChoose = (TextView)context.findViewById(R.id.wndfilter_start);
		startChoose.setOnClickListener(this);
	}
	
	public static OnFilterStartClick init(WndFilter context) {
		return new OnFilterStartClick(context);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			Intent intent = new Intent(context, WndFilterStart.class);
			context.startActivityForResult(intent, WndFilter.requestCodeStart);
		}
		else if (station == null) {
			// station list not loaded yet: fetch it first
			bCancel = false;
			progressDlg = new ProgressDialog(context);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDlg.setMessage("请稍候...");
			progressDlg.setCancelable(true);
			progressDlg.setOnCancelListener(this);
			progressDlg.show();
			
			// Uses the constructor that takes this handler, so HttpStart reports back through
			// onStart.
			HttpStart http = new HttpStart(context, this);
			Worker worker = new Worker(1);
			worker.doWork(http);
		}
		else {
			showStartPicker();
		}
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
	 * Called from HttpStart.run; bCancel is checked before the post and again inside the runnable.
	 */
	protected void onStart(HttpStart http) {
		if (!bCancel) {
			RunnableEx re = new RunnableEx(http) {
				@Override
				protected void doRun(Object obj) {
					// a cancel may come after the post
					if (!bCancel) onStartSalf((HttpStart)obj);
				}
			};
			context.runOnUiThread(re);
		}
	}
	
	private void onStartSalf(HttpStart http) {
		// Dismisses the spinner and marks the request as handled before the result is used.
		onCancel(null);
		if (http.isSucceed()) {
			station = http.getStation();
			showStartPicker();
		}
		else
			Toast.makeText(context, http.getError(), Toast.LENGTH_LONG).show();
	}
	
	private void showStartPicker() {
		DialogStart dlg = new DialogStart(context, startChoose, station);
		dlg.show();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		String start = data.getStringExtra("start");
		if (start != null) {
			// The text after the first dot is shown and the full value is kept as the tag; for
			// example, "7.Name" shows "Name". A value without a dot leaves the text unchanged.
			int idx = start.indexOf('.');
			if (idx >= 0)
				startChoose.setText(start.substring(idx + 1));
			startChoose.setTag(start);
		}
	}
}
