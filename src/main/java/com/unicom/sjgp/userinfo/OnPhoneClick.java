/*
 * Handles the telephone field on both user-info screens. On the list screen, init(WndUserInfo)
 * shows the current number and makes a click open WndUserInfoEditor for this field. On the editor,
 * init(WndUserInfoEditor) fills the input, and editDone accepts only an 11-character value. A
 * valid value builds a second instance that shows a cancelable spinner and sends
 * HttpUpdateUserInfo. The result is moved to the UI thread, where it either saves the params and
 * finishes the editor or shows the error.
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

class OnPhoneClick implements View.OnClickListener, OnUpdateEnd, DialogInterface.OnCancelListener
{
	private WndUserInfo wndUserInfo;
	private WndUserInfoEditor wndEditor;
	private ProgressDialog progressDlg = null;
	/**
	 * Set by onCancel. Once it is true, a result arriving later is ignored.
	 */
	private boolean bCancel = false;
		
	private OnPhoneClick(WndUserInfo context)
	{
		this.wndUserInfo = context;
		IntentParams ip = context.getParams_2();
		View view = context.findViewById(R.id.wnduserinfo_phone);
		view.setOnClickListener(this);
		TextView txtPhone = (TextView)context.findViewById(R.id.wnduserinfo_phone_val);
		txtPhone.setText(ip.userTelep);
	}
	
	private OnPhoneClick(WndUserInfoEditor context, String newPhone)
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
		// profile field from them.
		ip.userTelep = newPhone;
		Worker worker = new Worker(1);
		worker.doWork(new HttpUpdateUserInfo(this, ip));
	}
	
	public static void init(WndUserInfo context)
	{
		new OnPhoneClick(context);
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(wndUserInfo, WndUserInfoEditor.class);
		// OnEditorDone uses this id to route the done button to editDone below.
		intent.putExtra("editor", R.id.wnduserinfo_phone);
		intent.putExtra("title", wndUserInfo.getItemText(v));
		wndUserInfo.startActivity(intent);
	}

	public static void init(WndUserInfoEditor context)
	{
		IntentParams ip = context.getParams_2();
		InputFilter[] ifs = new InputFilter[1];
		// The filter argument 11 is the same number that editDone requires as the exact length.
		ifs[0] = new EditTextFilter(11);
		EditText phone = (EditText)context.findViewById(R.id.wnduserinfo_phone_1);
		phone.setFilters(ifs);
		phone.setText(ip.userTelep);
	}
	
	public static void editDone(WndUserInfoEditor context)
	{
		EditText phone = (EditText)context.findViewById(R.id.wnduserinfo_phone_1);
		String strPhone = phone.getText().toString();
		// Only the length is checked, not the characters. Example: a 10-character entry shows the
		// hint, while any 11-character entry is sent.
		if (strPhone == null || strPhone.length() != 11)
		{
			context.showMessage(phone.getHint().toString());
		}
		else
		{
			new OnPhoneClick(context, strPhone);
		}
	}	

	@Override
	public void onUpdateEnd(HttpUpdateUserInfo http)
	{
		// After a cancel, no finish or message follows for this request.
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
			// Reached only after the service answered "0". Any other answer keeps the editor open
			// with the message.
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
