/*
 * Handles the ID-number item in two roles. On the info screen an instance shows the stored number
 * and opens the editor with the item's id and title when tapped. On the editor, init fills a
 * filtered text field, and editDone validates the input before creating a second instance that
 * shows a cancelable spinner and sends HttpUpdateUserInfo on a Worker. The result is posted to the
 * UI thread; success refreshes the params and closes the editor, failure shows the error.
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

class OnSfzClick implements View.OnClickListener, OnUpdateEnd, DialogInterface.OnCancelListener
{
	private WndUserInfo userInfoWnd;
	private WndUserInfoEditor editorWnd;
	private ProgressDialog progressDlg = null;
	/**
	 * Set by onCancel; while true, results from the worker are dropped.
	 */
	private boolean bCancel = false;
	private OnSfzClick(WndUserInfo context)
	{
		userInfoWnd = context;
		IntentParams ip = context.getParams_2();
		
		View view = context.findViewById(R.id.wnduserinfo_sfz);
		view.setOnClickListener(this);
		
		TextView txt = (TextView)context.findViewById(R.id.wnduserinfo_sfz_val);
		txt.setText(ip.userSfzid);
	}
	private OnSfzClick(WndUserInfoEditor context, String newSfz)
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
		// The request is built from the params with the new number already set.
		ip.userSfzid = newSfz;
		Worker worker = new Worker(1);
		worker.doWork(new HttpUpdateUserInfo(this, ip));
	}	
	public static void init(WndUserInfo context)
	{
		new OnSfzClick(context);
	}
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(userInfoWnd, WndUserInfoEditor.class);
		intent.putExtra("editor", R.id.wnduserinfo_sfz);
		intent.putExtra("title", userInfoWnd.getItemText(v));

		userInfoWnd.startActivity(intent);
	}
	public static void init(WndUserInfoEditor context)
	{
		IntentParams ip = context.getParams_2();
		
		InputFilter[] ifs = new InputFilter[1];
		ifs[0] = new EditTextFilter(18);
		
		EditText txt = (EditText)context.findViewById(R.id.wnduserinfo_sfz_1);
		txt.setFilters(ifs);
		txt.setText(ip.userSfzid);		
	}
	public static void editDone(WndUserInfoEditor context)
	{	
		EditText txt = (EditText)context.findViewById(R.id.wnduserinfo_sfz_1);
		String strSfz = txt.getText().toString();
		
		// An empty field shows the field's hint as the message and sends nothing.
		if (strSfz == null || strSfz.length() == 0)
		{
			context.showMessage(((TextView)txt).getHint().toString());
			return;
		}
		// Upper-cased before matching, so both the pattern check and the stored value see capital
		// letters only.
		strSfz = strSfz.toUpperCase();
		Matcher m = PatternHelper.getSfz().matcher(strSfz);
		// find() accepts a match anywhere in the text unless the pattern itself is anchored; on
		// failure nothing is sent.
		if (!m.find())
		{
			context.showMessage("格式不合法");
			return;
		}
		new OnSfzClick(context, strSfz);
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
