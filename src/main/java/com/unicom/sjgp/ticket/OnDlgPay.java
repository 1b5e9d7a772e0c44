/*
 * Handles the pay button of the payment dialog by looking up the payment token (tn) stored for the
 * order number in the local tnlist table and handing it, through mHandler, to
 * UPPayAssistEx.startPay. A spinner appears first and is dismissed on every path: directly when no
 * token is found, or by the handler before it starts the plug-in. When startPay reports the
 * plug-in as not installed or needing an upgrade, a dialog offers to install it.
 */
package com.unicom.sjgp.ticket;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.unicom.sjgp.common.DbHelper;
import com.unionpay.UPPayAssistEx;

/**
 * 支付对话框中点击支付后的事件处理：读取本地保存的tn并启动银联支付
 */
class OnDlgPay implements View.OnClickListener {

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 变量
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	private WndTicket context;
	/**
	 * Passed unchanged as the mode argument of every startPay call.
	 */
	private String mMode = "00";
	private String ddh;
	private ProgressDialog mLoadingDialog = null;

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 代码
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 构造函数
	public OnDlgPay(DlgPay dlg, String ddh) {
		context = dlg.getActivity();
		this.ddh = ddh;
	}

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 响应事件
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	public void onClick(View v) {
		// 显示支付过程对话框
		mLoadingDialog = ProgressDialog.show(context, "",
				"正在验证支付,请稍候...", true);

		// 从本地DB读取tn
		String tn = "";
		DbHelper dbHelper = DbHelper.getInstance(context);
		String ddh = this.ddh;
		String sql;
		// Builds the WHERE clause with single quotes doubled so the value stays inside the
		// literal, e.g. O'1 becomes ddh='O''1'; a null order number matches ddh=''.
		sql = " ddh='" + (ddh == null ? "" : ddh.replace("'", "''")) + "' ";
		Cursor csrTn = dbHelper.query("tnlist", sql);
		// Only the first matching row is read; the cursor is closed whether or not a row was
		// found.
		if (csrTn != null && csrTn.moveToNext()) {
			tn = DbHelper.getValueAsString(csrTn, "tn");
		}
		DbHelper.close(csrTn);
		if (tn != null && tn.length() > 0) {
			Message msg = mHandler.obtainMessage();
			msg.obj = tn;
			// The message is queued, so startPay runs from handleMessage after this click handler
			// returns.
			mHandler.sendMessage(msg);
		} else {
			mLoadingDialog.dismiss();
			Toast.makeText(context, "网络连接失败,请重试!", Toast.LENGTH_LONG).show();
		}
	}

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 其它函数
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	/*
	 * 判断支付控件的状态，是否需要升级
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	private static final int PLUGIN_VALID = 0;
	/**
	 * Bound to the looper of the thread that constructs this listener; a null or empty token shows
	 * an error alert, otherwise the token goes to startPay.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			String tn = "";
			if (msg.obj == null || ((String) msg.obj).length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				tn = (String) msg.obj;
				{
					/*************************************************
					 * 通过银联工具类启动支付插件
					 ************************************************/
					int ret = UPPayAssistEx.startPay(context, null, null, tn, mMode);

					// Only the not-installed (-1) and needs-upgrade (2) results prompt; any other
					// return, including PLUGIN_VALID, shows nothing more here.
					if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("提示");
						builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								UPPayAssistEx.installUPPayPlugin(context);
							}
						});
						builder.create().show();
					}
				}
			}
		}
	};
}
