/*
 * Controller for the buyer edit screen's done button. The constructor fills the form from the
 * local row with the given sfz, if any; onClick validates the fields, shows a cancelable progress
 * dialog and queues a remote delete of the old sfz followed by a remote add of the entered values.
 * The add job calls onDoneEnd, which posts to the UI thread to close the dialog and either finish
 * the screen or show the error.
 */
package com.unicom.sjgp.buyuser;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.EditTextFilter;
import com.unicom.sjgp.common.PatternHelper;

import java.util.regex.Matcher;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class OnDoneClick implements View.OnClickListener, DialogInterface.OnCancelListener {
	private WndBuyuser context = null;

	private boolean bCancel = false;
	private ProgressDialog progressDlg = null;

	/**
	 * Sfz the screen was opened with; its record is deleted remotely before the edited one is
	 * added.
	 */
	private String oldsfz = "";
	
	private OnDoneClick(WndBuyuser context, String sfz) {
		this.context = context;
		View view = context.findViewById(R.id.wndbuyuser_btn_done);
		view.setOnClickListener(this);
		
		Cursor cursor = null;
		try {
			String value = sfz;
			this.oldsfz = sfz;
			// With a null or empty sfz no query runs and the fields keep their layout contents.
			if (value != null && value.length() > 0) {
				cursor = DbHelper.getInstance(context).query("buyuser", " sfz='" + value.replace("'", "''") + "' ");
				
				if (cursor != null && cursor.moveToNext()) {
					value = DbHelper.getValueAsString(cursor, "name");
					EditText txt = (EditText)context.findViewById(R.id.wndbuyuser_name);
					txt.setText(value);
					txt.setFilters(new InputFilter[] { new EditTextFilter(8) });
					 
					value = DbHelper.getValueAsString(cursor, "sfz");
					EditText txt1 = (EditText)context.findViewById(R.id.wndbuyuser_sfz);
					txt1.setText(value);
					txt1.setFilters(new InputFilter[] { new EditTextFilter(18) });
					
					value = DbHelper.getValueAsString(cursor, "phone");
					EditText txt2 = (EditText)context.findViewById(R.id.wndbuyuser_phone);
					txt2.setText(value);
					txt2.setFilters(new InputFilter[] { new EditTextFilter(11) });
					
					value = DbHelper.getValueAsString(cursor, "gender");
					TextView tv = (TextView)context.findViewById(R.id.wndbuyuser_gender);
					// Any gender other than exactly 女, including null, shows as 男.
					if (value != null && value.equals("女")) tv.setText("女"); 
					else tv.setText("男");
				}
			}
		} catch (Throwable e) {
			e.getMessage(); 
		} finally {
			DbHelper.close(cursor);
		}
	}

	public static void init(WndBuyuser context, String sfz) {
		new OnDoneClick(context, sfz);
	}

	@Override
	public void onClick(View v) {
		EditText txt = (EditText)context.findViewById(R.id.wndbuyuser_name);
		String strName = txt.getText().toString();
		// An empty field shows its own hint as the message, and checking stops at the first such
		// field.
		if (strName == null || strName.length() == 0) {
			context.showMessage(txt.getHint().toString());
			return;
		}

		EditText txt1 = (EditText)context.findViewById(R.id.wndbuyuser_sfz);
		String strSfz = txt1.getText().toString();
		if (strSfz == null || strSfz.length() == 0) {
			context.showMessage(txt1.getHint().toString());
			return;
		}
		// Uppercased before matching, so lower-case letters are checked and sent as upper case,
		// e.g. 1234x becomes 1234X.
		strSfz = strSfz.toUpperCase();
		Matcher m = PatternHelper.getSfz().matcher(strSfz);
		// find() accepts a match anywhere in the text unless the pattern is anchored.
		if (!m.find()) {
			context.showMessage("身份证格式不合法");
			return;
		}

		EditText txt2 = (EditText)context.findViewById(R.id.wndbuyuser_phone);
		String strPhone = txt2.getText().toString();
		if (strPhone == null || strPhone.length() == 0) {
			context.showMessage(txt2.getHint().toString());
			return;
		}
		m = PatternHelper.getPhone().matcher(strPhone);
		if (!m.find()) {
			context.showMessage("手机号格式不合法");
			return;
		}

		TextView tv = (TextView)context.findViewById(R.id.wndbuyuser_gender);
		String strGender = tv.getText().toString();
		bCancel = false;
		progressDlg = new ProgressDialog(this.context);  
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();

		Worker worker = new Worker(2);
		// The delete of the old sfz is queued before the add; its own result is not checked here.
		worker.doWork(new HttpBuyuserDel(context, this.oldsfz));
		worker.doWork(new HttpBuyuserAdd(this, strName, strSfz, strPhone, strGender));
	}

	protected void onDoneEnd(HttpBuyuserAdd http) {
		// Called from the add job's run; a cancelled dialog means the result is dropped and the
		// screen stays open.
		if (!this.bCancel) {
			RunnableEx runnable = new RunnableEx(http) {
				@Override
				protected void doRun(Object obj) {
					onDoneEndSafe((HttpBuyuserAdd)obj);	
				}
			};
			
			this.context.runOnUiThread(runnable);
		}
	}

	private void onDoneEndSafe(HttpBuyuserAdd http) {
		onCancel(null);

		if (http.isSucceed()) {
			this.context.finish();
		} else this.context.showMessage(http.getError());
	}

	public void onCancel(DialogInterface dialog) {
		this.bCancel = true;

		if (this.progressDlg != null) {
			progressDlg.dismiss(); progressDlg = null;
		}
	}

	protected WndBuyuser getContext() {
		return this.context;
	}
}
