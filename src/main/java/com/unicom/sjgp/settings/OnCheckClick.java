/*
 * Handles the version-check button on the settings screen: it shows a cancelable spinner, runs
 * HttpVersionCheck through a Worker, and takes the result back on the UI thread. If the server's
 * version string differs from the installed one and a download address is given, a dialog offers
 * the update. Confirming deletes older files in the external download folder and opens the
 * address. bCancel and UpdateUrl are state shared between these callbacks.
 */
package com.unicom.sjgp.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.unicom.sjgp.common.ImeiHelper;

import java.io.File;
import java.io.FilenameFilter;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class OnCheckClick implements View.OnClickListener, DialogInterface.OnCancelListener {

	private WndSettings context = null;
	private ProgressDialog progressDlg = null;
	private boolean bCancel = false;
	/**
	 * Set when a newer version is offered; loadApkByWeb reads it later, once the positive button
	 * is pressed.
	 */
	private String UpdateUrl = "";
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			if (which == AlertDialog.BUTTON_POSITIVE)
				loadApkByWeb();
		}
	};
	
	public OnCheckClick(WndSettings context) {
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {

		progressDlg = new ProgressDialog(context);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();
			
		// Reset for this attempt so that an earlier cancel does not hide the new result.
		bCancel = false;
		
		HttpVersionCheck http = new HttpVersionCheck(this);
		Worker worker = new Worker(1);
		worker.doWork(http);
	}
	
	protected void onCheck(HttpVersionCheck http) {
		
		// Results that arrive after the spinner was cancelled are ignored.
		if (bCancel)
			return;
		
		RunnableEx re = new RunnableEx(http) {
			
			@Override
			protected void doRun(Object obj) {
				onVersionSafe((HttpVersionCheck)obj);
			}
		};
		context.runOnUiThread(re);
	}
	
	private void onVersionSafe(HttpVersionCheck http) {
		
		onCancel(null);
		
		if (http.isSucceed()) {
			String newversion = http.getVersion();
			String oldversion = ImeiHelper.getVersion(context);
			// This is plain string equality: any difference, including a server version lower than
			// the installed one, is treated as an update.
			if (oldversion.equals(newversion)) {
				Toast.makeText(context, "已经是最新版本", Toast.LENGTH_LONG).show();
			}
			else {
				UpdateUrl = http.getUpdateUrl();
				// With no download address, a differing version is silently ignored.
				if (UpdateUrl != null && UpdateUrl.length() > 0) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    			builder.setMessage("当前应用有新版本\n赶紧试试把！");
	    			builder.setCancelable(true);
	    			builder.setPositiveButton("确定", onClickListener);
	    			builder.setNegativeButton("取消", onClickListener);
	    			AlertDialog alert = builder.create();
					alert.show();		
				}
			}
		}
		else {
			Toast.makeText(context, "获取版本号：" + http.getError(), Toast.LENGTH_LONG).show();
		}
	}

	private void loadApkByWeb() {
		
        FilenameFilter filter = new FilenameFilter() {
        	
            @Override
            public boolean accept(File dir, String name) {
            	
                return name.contains("sjgp");
            }
        };
        
		
        // Without mounted external storage, nothing is deleted and the download address is not
        // opened.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   
        if (!sdCardExist) {
        	
        	Toast.makeText(context, "SD卡不可用！", Toast.LENGTH_LONG).show();
        	return;
        }

        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        path += "/download";
		File dir = new File(path);
		File[] listFiles = dir.listFiles(filter);
        // Deletes every file under /download whose name contains sjgp, skipping directories. A
        // failed delete is reported but stops neither the loop nor the download.
        if (listFiles != null && listFiles.length > 0) {
            for (int i = 0; i < listFiles.length; i++) {

            	if (listFiles[i].isDirectory())
            		continue;
            	if (!listFiles[i].delete()) {
            		Toast.makeText(context, listFiles[i].getAbsolutePath() + "删除出错！", Toast.LENGTH_LONG).show();
            	}
            }
        }

		// ACTION_VIEW leaves fetching the address to another activity that handles the URI.
		Uri uri = Uri.parse(UpdateUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		bCancel = true;
		
		if (progressDlg != null) {
			progressDlg.dismiss();
			progressDlg = null;
		}
	}

	public WndSettings getContext() { return context; }
}
