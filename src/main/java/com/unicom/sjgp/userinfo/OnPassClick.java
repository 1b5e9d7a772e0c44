/*
 * Handles the password change. On the list screen, init(WndUserInfo) only makes a click open
 * WndUserInfoEditor for this field, because no current value is shown. On the editor,
 * init(WndUserInfoEditor) gives the three inputs the same filter array. editDone checks the old
 * password and the two copies of the new one. If the checks pass, a second instance shows a
 * cancelable spinner and sends HttpUpdatePass with captchaJmm and the new password. On success it
 * stores the new password in the params, calls updateParams and finishes the editor.
 */
package com.unicom.sjgp.userinfo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.EditTextFilter;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class OnPassClick implements View.OnClickListener, OnUpdateEnd, DialogInterface.OnCancelListener
{
	private WndUserInfo wndUserInfo;
	private WndUserInfoEditor wndEditor;
	private ProgressDialog progressDlg = null;
	/**
	 * Set by onCancel. Once it is true, a late result is dropped without touching the UI.
	 */
	private boolean bCancel = false;
	
	private OnPassClick(WndUserInfo context)
	{
		this.wndUserInfo = context;
		View view = context.findViewById(R.id.wnduserinfo_pass);
		view.setOnClickListener(this);
	}
	
	private OnPassClick(WndUserInfoEditor context, String newPass)
	{
		this.wndEditor = context;
		this.bCancel = false;
		progressDlg = new ProgressDialog(context); 
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();
		
		Worker worker = new Worker(1);
		// Unlike the other fields, the params are not changed before the call. userPass is updated
		// only after success, from http.getPass().
		worker.doWork(new HttpUpdatePass(this, context.getParams_2().captchaJmm, newPass));
	}
	
	public static void init(WndUserInfo context)
	{
		new OnPassClick(context);
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(wndUserInfo, WndUserInfoEditor.class);
		intent.putExtra("editor", R.id.wnduserinfo_pass);
		intent.putExtra("title", wndUserInfo.getItemText(v));
		wndUserInfo.startActivity(intent);
	}

	/**
	 * The same InputFilter array is shared by all three inputs, so each gets EditTextFilter(6).
	 */
	public static void init(WndUserInfoEditor context)
	{
		InputFilter[] ifs = new InputFilter[1];
		ifs[0] = new EditTextFilter(6);
		EditText pass1 = (EditText)context.findViewById(R.id.wnduserinfo_pass_1);
		pass1.setFilters(ifs);
		EditText pass2 = (EditText)context.findViewById(R.id.wnduserinfo_pass_2);
		pass2.setFilters(ifs);
		EditText pass3 = (EditText)context.findViewById(R.id.wnduserinfo_pass_3);
		pass3.setFilters(ifs);	
	}
	
	public static void editDone(WndUserInfoEditor context)
	{
		EditText pass1 = (EditText)context.findViewById(R.id.wnduserinfo_pass_1);
		String strPass1 = pass1.getText().toString();
		// Checked in order: old, new, then repeat. The first empty field shows its own hint and
		// stops the check.
		if (strPass1 == null || strPass1.length() == 0)
		{
			context.showMessage(pass1.getHint().toString());
		}
		else
		{
			EditText pass2 = (EditText)context.findViewById(R.id.wnduserinfo_pass_2);
			String strPass2 = pass2.getText().toString();
			if (strPass2 == null || strPass2.length() == 0)
			{
				context.showMessage(pass2.getHint().toString());
			}
			else
			{
				EditText pass3 = (EditText)context.findViewById(R.id.wnduserinfo_pass_3);
				String strPass3 = pass3.getText().toString();
				if (strPass3 == null || strPass3.length() == 0)
				{
					context.showMessage(pass3.getHint().toString());
				}
				else
				{
					// The mismatch check runs before the old-password check. Example: old abc123
					// with new 654321 and repeat 654320 reports the mismatch without looking at
					// abc123.
					if (strPass2.equals(strPass3) == false)
					{
						context.showMessage("两次输入的新密码不一致");
					}
					else if (strPass1.equals(context.getParams_2().userPass) == false)
					{
						context.showMessage("原密码不正确");
					}
					else
					{
						new OnPassClick(context, strPass3);
					}
				}
			}
		}
	}	
	
	@Override
	public void onUpdateEnd(HttpUpdateUserInfo http)
	{		
	}

	@Override
	public void onUpdateEnd(HttpUpdatePass http)
	{
		if (!bCancel)
		{
			RunnableEx re = new RunnableEx(http){

				@Override
				protected void doRun(Object obj)
				{
					onUpdateEndSafe((HttpUpdatePass)obj);					
				}
			};
			this.wndEditor.runOnUiThread(re);
		}
	}
	
	private void onUpdateEndSafe(HttpUpdatePass http)
	{
		// Dismisses the spinner and sets bCancel before handling the result.
		onCancel(null);
		
		if (http.isSucceed())
		{
			// Stored before updateParams, so the saved params hold the new password for the next
			// old-password check.
			wndEditor.getParams_2().userPass = http.getPass();
			wndEditor.updateParams();
			wndEditor.finish();
		}
		else
		{
			wndEditor.showMessage(http.getError());
		}	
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
