/*
 * Starts the seven-day order fetch: it shows a cancelable spinner dialog and hands a new
 * HttpSevenDays to a one-thread Worker. The results come back through adapterItemPayed.onHttpEnd.
 */
package com.unicom.sjgp.payed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import bribefen.utility.Worker;

public class OnSearchOfSevenClick implements View.OnClickListener, DialogInterface.OnCancelListener
{
	private Activity context;
	private AdapterItemPayed adapterItemPayed;
	private ProgressDialog progressDlg = null;
	
	public OnSearchOfSevenClick(Activity context, AdapterItemPayed adapterItemPayed, ProgressDialog progressDlg)
	{
		this.context = context;
		this.adapterItemPayed = adapterItemPayed;
		this.progressDlg = progressDlg;
	}
	
	@Override
	public void onClick(View v) 
	{
		// After a cancel the field is null, so a new dialog is built here. That dialog is not the
		// one the activity shared.
		if(progressDlg == null)progressDlg = new ProgressDialog(context);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();
		HttpSevenDays http =new HttpSevenDays(adapterItemPayed);
		Worker worker = new Worker(1);
		// A fresh HttpSevenDays per click keeps its row count from an earlier search.
		worker.doWork(http);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		if (progressDlg != null)
		{
			progressDlg.dismiss();
			// Only the dialog is dismissed; the worker's request is not stopped.
			progressDlg = null;
		}
	}
}
