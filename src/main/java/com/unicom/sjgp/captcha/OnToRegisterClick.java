/*
 * Handles the register button: an empty captcha shows a prompt. Otherwise the text is stored in
 * the params, a cancelable spinner is shown and an HttpCheckCaptcha runs in the background. Its
 * result comes back through onCheck and is moved to the UI thread, where the dialog is closed and
 * either WndRegister opens or the error is shown.
 */
package com.unicom.sjgp.captcha;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.register.WndRegister;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

/**
 * 验证验证码
 */
class OnToRegisterClick implements View.OnClickListener, DialogInterface.OnCancelListener
{
	private WndCaptcha context;
	private ProgressDialog progressDlg = null;

	/**
	 * Set by onCancel; once true, a late check result is ignored.
	 */
	private boolean bCancel = false;
	
	public OnToRegisterClick(WndCaptcha context)
	{
		this.context = context;
	}
	
	@Override
	public void onClick(View v)
	{
		TextView tv = (TextView)context.findViewById(R.id.wndcaptcha_text);
		String captcha = tv.getText().toString();
		
		if ((captcha == null) || (captcha.length() == 0))
		{
			context.showMessage("请填写验证码");
		}
		else
		{
			IntentParams ip = context.getParams_2();
			ip.captchaText = captcha;
			
			bCancel = false;
			progressDlg = new ProgressDialog(context);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDlg.setMessage("请稍候...");
			progressDlg.setCancelable(true);
			progressDlg.setOnCancelListener(this);
			progressDlg.show();
			Worker worker = new Worker(1);
			// Pairs the typed text with the code stored by the last image fetch.
			worker.doWork(new HttpCheckCaptcha(this, ip.captchaText, ip.captchaJmm));
		}
	}
	
	protected void onCheck(final HttpCheckCaptcha http)
	{
		if (bCancel == false)
		{
			RunnableEx re = new RunnableEx(http)
			{
				@Override
				protected void doRun(Object obj)
				{
					onCheckSafe((HttpCheckCaptcha)obj);
				}
			};
	
			context.runOnUiThread(re);
		}
	}
	
	private void onCheckSafe(HttpCheckCaptcha http)
	{
		// Reusing onCancel dismisses the dialog and also marks the task as cancelled.
		this.onCancel(null);
		
		if (http.isSucceed() == true)
		{
			context.updateParams();
			Intent intent = new Intent(context, WndRegister.class);
			context.startActivity(intent);
		}
		else
		{
			context.showMessage(http.getError());
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		bCancel = true;
		
		if (progressDlg != null)
		{
			progressDlg.dismiss();
			progressDlg = null;
		}
	}
}
