/*
 * Handles the name field on both user-info screens. On the list screen, init(WndUserInfo) shows
 * the current name and makes a click open WndUserInfoEditor for this field. On the editor,
 * init(WndUserInfoEditor) fills the input, and editDone rejects an empty value. Otherwise it
 * builds a second instance that shows a cancelable spinner and sends HttpUpdateUserInfo. The
 * result is moved to the UI thread. On success it calls updateParams and finishes the editor; on
 * failure it shows the error.
 */
package com.unicom.sjgp.userinfo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.EditTextFilter;
import com.unicom.sjgp.common.IntentParams;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class OnNameClick implements View.OnClickListener, OnUpdateEnd, DialogInterface.OnCancelListener
{
	private WndUserInfo wndUserInfo;
	private WndUserInfoEditor wndEditor;
	private ProgressDialog progressDlg = null;
	/**
	 * Set by onCancel. Once it is true, a result that arrives later is ignored.
	 */
	private boolean bCancel = false;
		
	private OnNameClick(WndUserInfo context)
	{
		this.wndUserInfo = context;
		IntentParams ip = context.getParams_2();
		View view = context.findViewById(R.id.wnduserinfo_name);
		view.setOnClickListener(this);
		TextView txtName = (TextView)context.findViewById(R.id.wnduserinfo_name_val);
		txtName.setText(ip.userName);
	}
	
	private OnNameClick(WndUserInfoEditor context, String newName)
	{
		this.wndEditor = context;
		this.bCancel = false;
		progressDlg = new ProgressDialog(context); 
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();
		
		IntentParams ip = context.getParams_2();
		// Written into the shared params before sending, because HttpUpdateUserInfo sends every
		// profile field from that object.
		ip.userName = newName;
		Worker worker = new Worker(1);
		worker.doWork(new HttpUpdateUserInfo(this, ip));
	}
	
	public static void init(WndUserInfo context)
	{
		new OnNameClick(context);
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(wndUserInfo, WndUserInfoEditor.class);
		// OnEditorDone uses this id to route the done button to editDone below.
		intent.putExtra("editor", R.id.wnduserinfo_name);
		intent.putExtra("title", wndUserInfo.getItemText(v));
		wndUserInfo.startActivity(intent);
	}

	public static void init(WndUserInfoEditor context)
	{
		IntentParams ip = context.getParams_2();
		InputFilter[] ifs = new InputFilter[1];
		// EditTextFilter(10) becomes the only input filter. The setText that follows comes after
		// it.
		ifs[0] = new EditTextFilter(10);
		EditText name = (EditText)context.findViewById(R.id.wnduserinfo_name_1);
		name.setFilters(ifs);
		name.setText(ip.userName);
	}
	
	public static void editDone(WndUserInfoEditor context)
	{
		EditText name = (EditText)context.findViewById(R.id.wnduserinfo_name_1);
		String strName = name.getText().toString();
		// Only emptiness is checked. An empty name shows the field's hint instead of sending
		// anything.
		if (strName == null || strName.length() == 0)
		{
			context.showMessage(name.getHint().toString());
		}
		else
		{
			new OnNameClick(context, strName);
		}
	}	

	@Override
	public void onUpdateEnd(HttpUpdateUserInfo http)
	{
		// After a cancel, no UI work is done for the result.
		if (!bCancel)
		{
			RunnableEx re = new RunnableEx(http){

				@Override
				protected void doRun(Object obj)
				{
					onUpdateEndSafe((HttpUpdateUserInfo)obj);					
				}
			};
			this.wndEditor.runOnUiThread(re);
		}
	}
	
	private void onUpdateEndSafe(HttpUpdateUserInfo http)
	{
		// Closes the spinner and sets bCancel before acting on the result.
		onCancel(null);
		
		if (http.isSucceed())
		{
			// updateParams is reached only after the service answered "0". A failed update leaves
			// the editor open with the message.
			wndEditor.updateParams();
			wndEditor.finish();
		}
		else
		{
			wndEditor.showMessage(http.getError());
		}	
	}
	
	@Override
	public void onUpdateEnd(HttpUpdatePass http)
	{		
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		this.bCancel = true;
		if (progressDlg != null)
		{
			progressDlg.dismiss();
			progressDlg = null;
		}
	}	
}
