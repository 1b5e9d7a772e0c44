/*
 * Drives the feedback submit button. A click checks the text and shows a cancelable spinner. It
 * then runs HttpSubmit on a Worker, and the result returns through onSubmit, which moves to the UI
 * thread before touching the dialog or showing a Toast. The bCancel flag lets a dialog dismissed
 * with back drop the pending result.
 */
package com.unicom.sjgp.feedback;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.unicom.sjgp.R;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

//提交反馈监听器
class OnSubmitClick 
	implements View.OnClickListener, DialogInterface.OnCancelListener 
{
	private WndFeedback context;
	private boolean bCancel = false;
	private ProgressDialog progressDlg = null;
	
	public OnSubmitClick(WndFeedback context){
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		EditText edtText = (EditText) context.findViewById(R.id.wndfeedback_text);
		//提交内容
		String submittxt = edtText.getText().toString().trim();
		// Input is trimmed, so text made only of whitespace counts as empty: a Toast is shown and
		// no request starts.
		if(submittxt==null || submittxt.length() <= 0){
			Toast.makeText(context,"请输入反馈意见",Toast.LENGTH_LONG).show();
			return;
		}
		
		//进度对话框
		progressDlg = new ProgressDialog(context);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();
		
		// Cleared before each submit so a cancel from an earlier attempt does not suppress this
		// result.
		bCancel = false;
		HttpSubmit http = new HttpSubmit(this);
		Worker worker = new Worker(1);
		worker.doWork(http);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		bCancel = true;
		if( progressDlg != null ){
			progressDlg.dismiss();
			progressDlg = null;
		}
	}
	
	protected void onSubmit(HttpSubmit httpSubmit){
		// Once the user has cancelled the dialog, the result is dropped without any Toast.
		if(bCancel){
			return;
		}
		Runnable run = new RunnableEx(httpSubmit) {
			@Override
			protected void doRun(Object param) {
				onSubmitSafe((HttpSubmit) param);
			}
		};
		this.context.runOnUiThread(run);
	}
	
	private void onSubmitSafe(HttpSubmit http) {
		// Reuses onCancel only to dismiss the dialog; it also sets bCancel, which stays set until
		// the next click.
		onCancel(null);
		if (http.isSucceed()) {
			//提交结果状态判断
			Toast.makeText(context, "意见反馈发送成功，感谢您对我们的支持！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, http.getError(), Toast.LENGTH_LONG).show();
		}
	}

	public WndFeedback getContext() {
		return context;
	}
}
