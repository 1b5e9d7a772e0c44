/*
 * Drives the destination field on WndFilter. A real tap opens WndFilterDest for a result, and
 * onClick(null) shows a DialogDest that owns this handler. That dialog calls getDest with the
 * entered text, which runs HttpDest behind a cancellable spinner, and a successful lookup is shown
 * in a second DialogDest through show2. handleActivityResult stores the chosen value in the field.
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

/* package */class OnFilterDestClick implements View.OnClickListener, DialogInterface.OnCancelListener {
    private WndFilter context;
    private ProgressDialog progressDlg = null;
	private boolean bCancel = false;
	
	private List<String> station = null;
	private TextView destChoose = null;
	
	public OnFilterDestClick(WndFilter context) {
		this.context = context;
		
		destChoose = (TextView)context.findViewById(R.id.wndfilter_dest);
		destChoose.setOnClickListener(this);
	}
	
	public static OnFilterDestClick init(WndFilter context) {
		return new OnFilterDestClick(context);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			Intent intent = new Intent(context, WndFilterDest.class);
			context.startActivityForResult(intent, WndFilter.requestCodeDest);
		}
		else {
			DialogDest dlg = new DialogDest(this, context, destChoose);
			dlg.show();
		}
	}
	
	/**
	 * Resets bCancel for this request, so a cancel from an earlier lookup does not suppress this
	 * one.
	 */
	protected void getDest(String dest) {
		bCancel = false;
		progressDlg = new ProgressDialog(context);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();
		
        HttpDest http = new HttpDest(this, dest);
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
	 * Called from HttpDest.run; the result is moved to the UI thread only if the user has not
	 * cancelled in the meantime.
	 */
	protected void onDest(HttpDest http) {
		if (!bCancel) {
			RunnableEx re = new RunnableEx(http) {
				@Override
				protected void doRun(Object obj) {
					onDestSalf((HttpDest)obj);
				}
			};
			context.runOnUiThread(re);
		}
	}
	
	private void onDestSalf(HttpDest http) {
		onCancel(null);
		if (http.isSucceed()) {
			// Each lookup replaces the previous list, because the stations depend on the text that
			// was entered.
			station = http.getStation();
			DialogDest dlg = new DialogDest(context, destChoose, station);
			dlg.show2();
		}
		else
			Toast.makeText(context, http.getError(), Toast.LENGTH_LONG).show();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		String dest = data.getStringExtra("dest");
		if (dest != null) {
			// The part after the first dot is shown and the whole value is kept as the tag; for
			// example, "12.Name" shows "Name" and keeps the tag "12.Name". A value without a dot
			// changes only the tag.
			int idx = dest.indexOf('.');
			if (idx >= 0)
				destChoose.setText(dest.substring(idx + 1));
			destChoose.setTag(dest);
		}
	}
}
