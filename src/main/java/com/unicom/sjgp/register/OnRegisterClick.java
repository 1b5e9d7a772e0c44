/*
 * Drives registration from the register screen. It checks the agreement checkbox, the login and
 * the password, shows a cancelable spinner and runs HttpRegister through a Worker. The result is
 * re-posted to the UI thread, where the credentials are stored and WndLogin is opened, or the
 * error is shown. bCancel is shared across these steps, so cancelling the spinner drops any later
 * result.
 */
package com.unicom.sjgp.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.EditTextFilter;
import com.unicom.sjgp.login.WndLogin;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class OnRegisterClick implements View.OnClickListener, DialogInterface.OnCancelListener {

	private WndRegister context = null;
	private ProgressDialog progressDlg = null;
	private boolean bCancel = false;
	
	public OnRegisterClick(WndRegister context) {
		this.context = context;
		
		EditText edLogin = (EditText)context.findViewById(R.id.wndregister_name);
		edLogin.setFilters(new InputFilter[] { new EditTextFilter(8) });
		
		EditText edPass = (EditText)context.findViewById(R.id.wndregister_pass);
		edPass.setFilters(new InputFilter[] { new EditTextFilter(6) });
	}
	
	@Override
	public void onClick(View v) {

		View check = context.findViewById(R.id.wndregister_readme_checkbox);
		// The readme checkbox's selected state serves as the agreed flag; WndRegister sets it from
		// the readme screen's result.
		if (!check.isSelected()) {
			TextView tv = (TextView)context.findViewById(R.id.wndregister_readme);
			Toast.makeText(context, "请" + tv.getText().toString(), Toast.LENGTH_LONG).show();
			return;
		}
		
		EditText edLogin = (EditText)context.findViewById(R.id.wndregister_name);
		String strLogin = edLogin.getText().toString();
		if (strLogin.isEmpty()) {
			Toast.makeText(context, "请填写用户名", Toast.LENGTH_LONG).show();
			return;
		}
		// The limit is in GBK bytes, not characters. "ab中" is 4 bytes and passes, while five
		// Chinese characters are 10 bytes and fail the 8-byte login check.
		if (!checkByteCount(strLogin, 8)) {
			Toast.makeText(context, "1个中文相当2个字母，请不要输入多于8个字母", Toast.LENGTH_LONG).show();
			return;
		}
		
		EditText edPass = (EditText)context.findViewById(R.id.wndregister_pass);
		String strPass = edPass.getText().toString();
		if (strPass.isEmpty()) {
			Toast.makeText(context, "请填写密码", Toast.LENGTH_LONG).show();
			return;
		}
		if (!checkByteCount(strPass, 6)) {
			Toast.makeText(context, "1个中文相当2个字母，请不要输入多于6个字母", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Cleared before the request starts so that a cancel from an earlier attempt does not
		// suppress this result.
		bCancel = false;
		
		progressDlg = new ProgressDialog(context);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();
			
		HttpRegister http = new HttpRegister(this, strLogin, strPass);
		Worker worker = new Worker(1);
		worker.doWork(http);
	}
	
	protected void onRegister(HttpRegister httpRegister) {
		
		// A result that arrives after the user cancelled the spinner is discarded.
		if (bCancel)
			return;
		
		RunnableEx re = new RunnableEx(httpRegister) {
			
			@Override
			protected void doRun(Object obj) {
				onRegisterSafe((HttpRegister)obj);
			}
		};
		// Views and dialogs may only be touched on the UI thread, so handling of the result moves
		// there.
		context.runOnUiThread(re);
	}
	
	private void onRegisterSafe(HttpRegister http) {
		
		// Reuses the cancel path to dismiss the spinner. It also sets bCancel, so any further
		// result for this click is ignored.
		onCancel(null);
		
		if (http.isSucceed()) {
			// The credentials go into the private "settings" preferences under userLogin and
			// userPass. CLEAR_TOP returns to an existing WndLogin in the task instead of stacking
			// another one.
			SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = settings.edit(); 
			ed.putString("userLogin", http.getLogin());
			ed.putString("userPass", http.getPass());
			ed.commit();
			Intent intent = new Intent(context, WndLogin.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
		else {
			Toast.makeText(context, "注册出错：" + http.getError(), Toast.LENGTH_LONG).show();
		}
	}

	private boolean checkByteCount(String text, int maxLen) {
		
		// Starts false, so an encoding failure counts as too long and blocks submission.
		boolean bRet = false;
		try {
			byte[] bytes = text.getBytes("GBK");
			if (bytes.length <= maxLen)
				bRet = true;
			else
				bRet = false;
		}
		catch (Throwable e) {
		}
		return bRet;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		bCancel = true;
		
		if (progressDlg != null) {
			progressDlg.dismiss();
			progressDlg = null;
		}
	}

	protected WndRegister getContext() { return context; }
}
