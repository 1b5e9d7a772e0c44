/*
 * Drives the travel-date field on WndFilter. A real tap opens WndFilterDate for a result, which
 * handleActivityResult writes back as the field's tag and text. onClick(null) instead shows
 * DialogDate, first fetching the allowed date range through HttpDate behind a cancellable progress
 * dialog if it is not loaded yet. bCancel is shared between the UI thread and the worker callback
 * so that a cancelled fetch is dropped.
 */
package com.unicom.sjgp.filter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.sjgp.R;

import java.util.Date;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

/* package */class OnFilterDateClick implements View.OnClickListener, DialogInterface.OnCancelListener {
    private WndFilter context;
    private ProgressDialog progressDlg = null;
	/**
	 * Set by a user cancel and again once a result is handled; onDate and the posted runnable both
	 * check it.
	 */
	private boolean bCancel = false;
	
	private Date dateBegin = null;
	private Date dateEnd = null;
	/**
	 * All three dates must be present to skip the fetch, but only dateBegin and dateEnd2 reach the
	 * picker.
	 */
	private Date dateEnd2 = null;
	private TextView dateChoose = null;
	
	public OnFilterDateClick(WndFilter context) {
		this.context = context;
		
		dateChoose = (TextView)context.findViewById(R.id.wndfilter_date);
		dateChoose.setOnClickListener(this);
	}
	
	public static OnFilterDateClick init(WndFilter context) {
		return new OnFilterDateClick(context);
	}

	@Override
	public void onClick(View v) {
		// A non-null view means the user tapped the field; null means another piece of code asked
		// for the in-place picker.
		if (v != null) {
			Intent intent = new Intent(context, WndFilterDate.class);
			context.startActivityForResult(intent, WndFilter.requestCodeDate);
		}
		else if (dateBegin == null || dateEnd == null || dateEnd2 == null) {
			// date range not loaded yet: fetch it first
			bCancel = false;
			progressDlg = new ProgressDialog(context);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDlg.setMessage("请稍候...");
			progressDlg.setCancelable(true);
			progressDlg.setOnCancelListener(this);
			progressDlg.show();
			
			HttpDate http = new HttpDate(this);
			Worker worker = new Worker(1);
			worker.doWork(http);
		}
		else {
			showDatePicker();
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
	 * Called from HttpDate.run, then moved to the UI thread, because the dialog and Toast must be
	 * touched there.
	 */
	protected void onDate(HttpDate http) {
		if (!bCancel) {
			RunnableEx re = new RunnableEx(http) {
				@Override
				protected void doRun(Object obj) {
					// a cancel may come after the post
					if (!bCancel) onDateSalf((HttpDate)obj);
				}
			};
			context.runOnUiThread(re);
		}
	}
	
	private void onDateSalf(HttpDate http) {
		// Reuses onCancel to dismiss the spinner; it also sets bCancel, so a second delivery is
		// ignored.
		onCancel(null);
		if (http.isSucceed()) {
			dateBegin = http.getDateBegin();
			dateEnd = http.getDateEnd();
			dateEnd2 = http.getDateEnd2();
			showDatePicker();
		}
		else
			Toast.makeText(context, http.getError(), Toast.LENGTH_LONG).show();
	}
	
	private void showDatePicker() {
		DialogDate dlg = new DialogDate(context, dateChoose, dateBegin, dateEnd2);
		dlg.show();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// data must be non-null; the code goes into the tag, which OnFilterFindClick sends as the
		// request date, and disp becomes the visible text.
		String code = data.getStringExtra("date.code");
		if (code != null)
			dateChoose.setTag(code);
		String disp = data.getStringExtra("date.disp");
		if (disp != null)
			dateChoose.setText(disp);
	}
}
