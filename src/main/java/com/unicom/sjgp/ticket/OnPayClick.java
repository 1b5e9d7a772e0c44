/*
 * Handles the 去支付 button by checking that the name, ID number, phone and password fields are
 * filled, copying name, phone and password into the screen's IntentParams, and running an HttpPay
 * request for the displayed ticket count while a cancelable spinner is shown. When the request
 * reports back through onPay, the result is moved to the UI thread. Success stores the order
 * number in the static ddh and opens DlgPay; failure shows the error text. Cancelling the spinner
 * sets bCancel, which makes a later onPay for that request do nothing.
 */
package com.unicom.sjgp.ticket;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.IntentParams;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

/**
 * 点击“去支付”按钮后的事件处理
 */
class OnPayClick implements View.OnClickListener, DialogInterface.OnCancelListener {

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 变量
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	private WndTicket context;
	private ProgressDialog progressDlg = null;
	/**
	 * Reset to false at the start of each click and set by onCancel; onPay and the runnable it
	 * posts both test it.
	 */
	private boolean bCancel = false;
	/**
	 * Static so WndTicket.onActivityResult can read the order number of the last successful
	 * request and delete its stored token.
	 */
	public static String ddh = "";

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 代码
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 构造函数
	public OnPayClick(WndTicket context) {
		this.context = context;
	}

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 事件响应
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	public void onClick(View v) {
		// 检查输入项
		TextView viewBuyName = (TextView) context.findViewById(R.id.wndticket_buy_name);
		String strName = String.valueOf(viewBuyName.getText());
		// Checks stop at the first empty field, so each tap gives at most one prompt, in the order
		// name, ID, phone, password.
		if (strName == null || strName.length() == 0) {
			Toast.makeText(context, "请填入取票人姓名", Toast.LENGTH_LONG).show();
			return;
		}
		TextView viewBuySfz = (TextView) context.findViewById(R.id.wndticket_buy_sfz);
		String strSfz = String.valueOf(viewBuySfz.getText());
		if (strSfz == null || strSfz.length() == 0) {
			Toast.makeText(context, "请填入身份证号", Toast.LENGTH_LONG).show();
			return;
		}

		TextView viewBuyTel = (TextView) context.findViewById(R.id.wndticket_buy_tel);
		String strTel = String.valueOf(viewBuyTel.getText());
		if (strTel == null || strTel.length() == 0) {
			Toast.makeText(context, "请填入手机号", Toast.LENGTH_LONG).show();
			return;
		}
		TextView viewBuyPass = (TextView) context.findViewById(R.id.wndticket_buy_pass);
		String strPass = String.valueOf(viewBuyPass.getText());
		if (strPass == null || strPass.length() == 0) {
			Toast.makeText(context, "请填入取票密码", Toast.LENGTH_LONG).show();
			return;
		}

		// 重存输入项
		IntentParams ip = context.getParams_2();
		ip.userBuyName = strName;
		ip.userTelep = strTel;
		ip.userBuyPass = strPass;

		// 执行网上购票
		TextView viewBuyCount = (TextView) context.findViewById(R.id.wndticket_buy_count);
		String strCount = (String) viewBuyCount.getText();

		bCancel = false;
		progressDlg = new ProgressDialog(context);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();

		// HttpPay is built with this listener and the raw count text, and a new Worker is created
		// for each tap.
		HttpPay http = new HttpPay(this, strCount);
		Worker worker = new Worker(1);
		worker.doWork(http);
	}

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 取消
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	/*
	 * 函数功能：对购票对话框进行取消
	 */
	public void onCancel(DialogInterface dialog) {
		bCancel = true;
		if (progressDlg != null) {
			progressDlg.dismiss();
			progressDlg = null;
		}
	}

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 其它函数
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	/*
	 * 函数功能：购票请求结束后回调，未取消时转到UI线程处理结果
	 */
	protected void onPay(HttpPay http) {
		if (bCancel) {
			return;
		}
		RunnableEx re = new RunnableEx(http) {
			protected void doRun(Object obj) {
				// a cancel may come after the post
				if (!bCancel) onPaySalf((HttpPay) obj);
			}
		};
		context.runOnUiThread(re);
	}

	/*
	 * 函数功能：在UI线程中处理购票结果，成功则显示支付对话框
	 */
	private void onPaySalf(HttpPay http) {
		// Calling onCancel with null reuses it to dismiss the spinner, but it also sets bCancel,
		// so a further onPay call is ignored until the next click resets the flag.
		onCancel(null);
		if (http.isSucceed()) {
			ddh = http.getDdh();
			DlgPay dlg = new DlgPay(context, ddh);
			dlg.show();
		} else {
			Toast.makeText(context, http.getError(), Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * 函数功能：返回context
	 */
	protected WndTicket getContext() {
		return context;
	}

}
