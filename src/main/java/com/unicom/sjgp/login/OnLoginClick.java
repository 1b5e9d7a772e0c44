/*
 * Runs the login button flow. A click checks the readme checkbox and the two fields, shows a
 * spinner that can be cancelled, and starts HttpLogin on a Worker. HttpLogin reports back on a
 * worker thread, and onLogin moves the result to the UI thread with runOnUiThread. A successful
 * login starts HttpBuyUser, and its result, handled the same way, leads to the next screen. The
 * bCancel flag is shared across these steps: once the spinner is cancelled or the flow ends, any
 * late result is dropped.
 */
package com.unicom.sjgp.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.EditTextFilter;
import com.unicom.sjgp.home.WndHome;
import com.unicom.sjgp.user.HttpBuyUser;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

public class OnLoginClick implements View.OnClickListener, DialogInterface.OnCancelListener
{
	private WndLogin context;
	private ProgressDialog progressDlg = null;
	/**
	 * Set by onCancel, either when the user cancels the spinner or when the flow ends. It is
	 * cleared on each new click.
	 */
	private boolean bCancel = false;
	
	public OnLoginClick(WndLogin context)
	{
		this.context = context;
		EditText ed = (EditText)context.findViewById(R.id.wndlogin_name);
		ed.setFilters(new InputFilter[] { new EditTextFilter(8) });
		ed = (EditText)context.findViewById(R.id.wndlogin_pass);
		ed.setFilters(new InputFilter[] { new EditTextFilter(6) });
	}
	
	public void onClick(View v)
	{
		View rbox = context.findViewById(R.id.wndlogin_readme_checkbox);
		// The checkbox's selected state is used, not a checked state. The hint repeats the readme
		// label's own text after "请".
		if( !rbox.isSelected() )
		{
			TextView tv_readme = (TextView)context.findViewById(R.id.wndlogin_readme);
			String str_readme = tv_readme.getText().toString();
			
			Toast.makeText(context, "请"+str_readme, Toast.LENGTH_LONG).show();
			return;
		}
		
		EditText ed = (EditText)context.findViewById(R.id.wndlogin_name);
		String strLogin = ed.getText().toString();
		if( strLogin.isEmpty() ){
			Toast.makeText(context, "请填写用户名", Toast.LENGTH_LONG).show();
			return;
		}
		
		ed = (EditText)context.findViewById(R.id.wndlogin_pass);
		String strPass = ed.getText().toString();
		if( strPass.isEmpty() ){
			Toast.makeText(context, "请填写密码", Toast.LENGTH_LONG).show();
			return;
		}
		

		// Reset before the new request; otherwise a cancel from an earlier attempt would silently
		// drop this attempt's result.
		bCancel = false;
		
		progressDlg = new ProgressDialog(context);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		// Cancelling the dialog only sets bCancel through onCancel. The network call keeps
		// running, but its result is ignored.
		progressDlg.setOnCancelListener(this);
		progressDlg.show();
		
		HttpLogin http = new HttpLogin(this, strLogin, strPass);
		Worker worker = new Worker(1);
		worker.doWork(http);
	}

	protected void onLogin(HttpLogin httpLogin)
	{
		if( !bCancel )
		{
			// RunnableEx carries httpLogin over to doRun, so onLoginSafe receives the same object
			// on the UI thread.
			RunnableEx re = new RunnableEx(httpLogin) {
				protected void doRun(Object obj) {
					onLoginSafe((HttpLogin)obj);
				}
			};
			context.runOnUiThread(re);
		}
	}
	
	private void onLoginSafe(HttpLogin httpLogin)
	{
		if( httpLogin.isSucceed() ){
			HttpBuyUser httpBuyUser = new HttpBuyUser(this);
			Worker worker = new Worker(1);
			worker.doWork(httpBuyUser);
		}
		else{			
			// On failure the spinner is closed and bCancel is set. On success the spinner stays up
			// while HttpBuyUser runs.
			onCancel(null);
			Toast.makeText(context, "登录出错："+httpLogin.getError(), Toast.LENGTH_LONG).show();
		}
	}

	public void onBuyUserEnd(HttpBuyUser httpBuyUser)
	{
		if( !bCancel )
		{
			RunnableEx re = new RunnableEx(httpBuyUser) {
				protected void doRun(Object obj) {
					onBuyUserSafe((HttpBuyUser)obj);
				}
			};
			context.runOnUiThread(re);
		}
	}
	
	private void onBuyUserSafe(HttpBuyUser httpBuyUser)
	{
		// The spinner is closed and bCancel is set before the outcome is checked, so a late
		// callback cannot repeat this step.
		onCancel(null);
		
		if( httpBuyUser.isSucceed() ){
			boolean bFinish = false;
			Class<?> act = WndHome.class;
			try{
				// If fromActivity names a class that loads, login returns to that screen and this
				// activity finishes. If it is empty, or Class.forName throws, act stays WndHome
				// and bFinish stays false, so the login screen remains in the back stack.
				String className = context.getParams_2().fromActivity;
				if( className!=null && className.length()>0 ){
					act = Class.forName(className);
					bFinish = true;
				}
			}
			catch (Throwable e) {
				e.getMessage();
			}
			
			context.updateParams();
			
			Intent intent = new Intent(context, act);
			// If the target activity is already in the task, CLEAR_TOP removes the activities
			// above it instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			
			if( bFinish )
				context.finish();
		}
		else{
			Toast.makeText(context, "登录出错："+httpBuyUser.getError(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Also called with a null dialog from inside this class. A second call only sets bCancel
	 * again, because progressDlg has already been set to null.
	 */
	public void onCancel(DialogInterface dialog)
	{
		bCancel = true;
		if( progressDlg != null ){
			progressDlg.dismiss();
			progressDlg = null;
		}
	}

	public WndLogin getContext()
	{
		return context;
	}
}
