/*
 * Handles the email field on both user-info screens. On the list screen, init(WndUserInfo) shows
 * the current email and makes a click open WndUserInfoEditor. On the editor,
 * init(WndUserInfoEditor) fills the input, and editDone validates it when done is pressed. A valid
 * value creates a second instance, which shows a cancelable spinner and sends HttpUpdateUserInfo.
 * Its result returns through onUpdateEnd and is moved to the UI thread. There it either saves the
 * params and closes the editor, or shows the error.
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
import com.unicom.sjgp.common.PatternHelper;

import java.util.regex.Matcher;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class OnEmailClick implements View.OnClickListener, OnUpdateEnd, DialogInterface.OnCancelListener
{
	private WndUserInfo wndUserInfo;
	private WndUserInfoEditor wndEditor;
	private ProgressDialog progressDlg = null;
	/**
	 * Set by onCancel. Once it is true, a result that arrives later is ignored. Each save builds a
	 * new instance, so every request starts with it false.
	 */
	private boolean bCancel = false;
		
	private OnEmailClick(WndUserInfo context)
	{
		this.wndUserInfo = context;
		IntentParams ip = context.getParams_2();
		View view = context.findViewById(R.id.wnduserinfo_email);
		view.setOnClickListener(this);
		TextView txtEmail = (TextView)context.findViewById(R.id.wnduserinfo_email_val);
		txtEmail.setText(ip.userEmail);
	}
	
	private OnEmailClick(WndUserInfoEditor context, String newEmail)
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
		// Written into the shared params before sending, because HttpUpdateUserInfo reads every
		// field from them.
		ip.userEmail = newEmail;
		Worker worker = new Worker(1);
		worker.doWork(new HttpUpdateUserInfo(this, ip));
	}
	
	public static void init(WndUserInfo context)
	{
		new OnEmailClick(context);
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(wndUserInfo, WndUserInfoEditor.class);
		// Tells the editor which field it is editing. OnEditorDone dispatches on this same id.
		intent.putExtra("editor", R.id.wnduserinfo_email);
		intent.putExtra("title", wndUserInfo.getItemText(v));
		wndUserInfo.startActivity(intent);
	}

	public static void init(WndUserInfoEditor context)
	{
		IntentParams ip = context.getParams_2();
		InputFilter[] ifs = new InputFilter[1];
		ifs[0] = new EditTextFilter(36);
		EditText email = (EditText)context.findViewById(R.id.wnduserinfo_email_1);
		email.setFilters(ifs);
		email.setText(ip.userEmail);
	}
	
	public static void editDone(WndUserInfoEditor context)
	{
		EditText email = (EditText)context.findViewById(R.id.wnduserinfo_email_1);
		String strEmail = email.getText().toString();
		// Empty input shows the field's hint as the message. Non-empty input must then contain a
		// match of the email pattern. find() accepts a match anywhere in the text, not only one
		// covering all of it.
		if (strEmail == null || strEmail.length() == 0)
		{
			context.showMessage(email.getHint().toString());
		}
		else
		{
			Matcher m = PatternHelper.getEmail().matcher(strEmail);
			if (m.find() == false)
			{
				context.showMessage("格式不合法");
			}
			else
			{
				new OnEmailClick(context, strEmail);
			}
		}
	}	

	@Override
	public void onUpdateEnd(HttpUpdateUserInfo http)
	{
		// Skipped after a cancel, so a dismissed spinner is never followed by finish() or an error
		// message.
		if (!bCancel)
		{
			RunnableEx re = new RunnableEx(http){

				@Override
				protected void doRun(Object obj)
				{
					onUpdateEndSafe((HttpUpdateUserInfo)obj);					
				}
			};
			// The dialog and activity are touched only on the UI thread, so the result is posted
			// there.
			this.wndEditor.runOnUiThread(re);
		}
	}
	
	private void onUpdateEndSafe(HttpUpdateUserInfo http)
	{
		// Dismisses the spinner first. This also sets bCancel, so no later result from this
		// instance is handled.
		onCancel(null);
		
		if (http.isSucceed())
		{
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
