/*
 * Handles the gender item in two roles. On the info screen an instance shows the stored gender
 * and, when tapped, opens the editor with the item's id and title. On the editor, init preselects
 * one of two options and editDone creates a second instance that shows a cancelable spinner and
 * sends HttpUpdateUserInfo on a Worker. The result is posted to the UI thread, where success
 * refreshes the params and closes the editor and failure shows the error.
 */
package com.unicom.sjgp.userinfo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.IntentParams;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class OnSexClick implements View.OnClickListener, OnUpdateEnd, DialogInterface.OnCancelListener
{
	private WndUserInfo userInfoWnd;
	private WndUserInfoEditor editorWnd;
	private ProgressDialog progressDlg = null;
	/**
	 * Set by onCancel; while true, results from the worker are dropped.
	 */
	private boolean bCancel = false;
	private OnSexClick(WndUserInfo context)
	{
		userInfoWnd = context;
		IntentParams ip = context.getParams_2();
		
		View view = context.findViewById(R.id.wnduserinfo_sex);
		view.setOnClickListener(this);
		
		TextView txt = (TextView)context.findViewById(R.id.wnduserinfo_sex_val);
		txt.setText(ip.userGender);
	}
	private OnSexClick(WndUserInfoEditor context, String newSex)
	{
		editorWnd = context;
		
		bCancel = false;
		progressDlg = new ProgressDialog(context);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();		
		
		IntentParams ip = editorWnd.getParams_2();
		// The request is built from the params with the new gender already set.
		ip.userGender = newSex;
		Worker worker = new Worker(1);
		worker.doWork(new HttpUpdateUserInfo(this, ip));
	}
	public static void init(WndUserInfo context)
	{
		new OnSexClick(context);
	}
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(userInfoWnd, WndUserInfoEditor.class);
		intent.putExtra("editor", R.id.wnduserinfo_sex);
		intent.putExtra("title", userInfoWnd.getItemText(v));

		userInfoWnd.startActivity(intent);
	}
	public static void init(WndUserInfoEditor context)
	{
		IntentParams ip = context.getParams_2();
		// Only the exact text 女 selects the second option; null or any other value selects the
		// first.
		boolean bFemale = (ip.userGender != null&&ip.userGender.equals("女")) ? true : false;
		
		OnSexRadioClick onSexRadioClick = new OnSexRadioClick(context);
		
		View view = context.findViewById(R.id.wnduserinfo_sex_1);
		view.setSelected(!bFemale);
		view.setOnClickListener(onSexRadioClick);
		
		view = context.findViewById(R.id.wnduserinfo_sex_2);
		view.setSelected(bFemale);
		view.setOnClickListener(onSexRadioClick);
	}
	public static void editDone(WndUserInfoEditor context)
	{
		View view = context.findViewById(R.id.wnduserinfo_sex_1);
		// A selected first option maps to 男, anything else to 女.
		String strSex = (view.isSelected()) ? "男" : "女"; 
		new OnSexClick(context, strSex);
	}
	@Override
	public void onUpdateEnd(final HttpUpdateUserInfo http)
	{
		// Skips posting entirely when the spinner was already cancelled.
		if (!bCancel)
		{
			RunnableEx re = new RunnableEx(http)
			{

				@Override
				protected void doRun(Object obj)
				{
					// a cancel may come after the post
					if (!bCancel) onUpdateEndSafe((HttpUpdateUserInfo)obj);
				}
			};
			editorWnd.runOnUiThread(re);
		}
	}	
	private void onUpdateEndSafe(HttpUpdateUserInfo http)
	{
		// Dismisses the spinner and sets bCancel before the result is handled.
		onCancel(null);
		if(http.isSucceed())
		{
			editorWnd.updateParams();
			editorWnd.finish();
		}
		else
		{
			editorWnd.showMessage(http.getError());
		}
	}
	/**
	 * Left empty; this class only sends HttpUpdateUserInfo.
	 */
	@Override
	public void onUpdateEnd(final HttpUpdatePass http)
	{
	}
	@Override
	public void onCancel(DialogInterface dialog)
	{
		bCancel = true;
		if(progressDlg != null)
		{
			progressDlg.dismiss();
			progressDlg = null;
		}		
	}
}
