/*
 * Handles a tap on the UnionPay option. It shows a cancelable spinner, runs HttpYlPay through a
 * Worker and continues on the UI thread when that reports back. A returned transaction number is
 * posted to mHandler, which closes the loading dialog and launches the UnionPay plugin with
 * UPPayAssistEx.startPay. If the plugin is missing or outdated, the user is offered an install.
 * Cancelling the spinner sets bCancel so that a late reply is dropped. The payment outcome itself
 * arrives in WndPayway.onActivityResult.
 */
package com.unicom.sjgp.payway;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

public class OnYlPayClick implements View.OnClickListener,DialogInterface.OnCancelListener
{
	/**
	 * Static, so all instances share one order number and the most recently constructed instance
	 * sets it.
	 */
	public static String ddh="";
	private WndPayway context;
	private ProgressDialog progressDlg=null;
	private boolean bCancel=false;
	private String tn="";
	private ProgressDialog mLoadingDialog=null;
	/**
	 * These are compared with startPay's return value. Only -1 and 2 lead to the install prompt,
	 * and any other value needs nothing more here.
	 */
	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	private String mMode = "00";
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if ( mLoadingDialog != null && mLoadingDialog.isShowing())
			{
				mLoadingDialog.dismiss();
			}
			// A missing or empty number shows a network error dialog instead of starting the
			// plugin.
			if ( msg.obj == null || ((String)msg.obj).length() == 0 )
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定", 
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			else
			{
				String tn = (String)msg.obj;
				int ret = UPPayAssistEx.startPay(context, null, null, tn, mMode);
				if(ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
					builder.setNegativeButton("取消", 
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									UPPayAssistEx.installUPPayPlugin(context);
								}
							});
					builder.create().show();
				}
			}
		}
	};
	public OnYlPayClick(WndPayway context,String ddh)
	{
		this.context=context;
		OnYlPayClick.ddh=ddh;
	}
	@Override
	public void onClick(View v)
	{
		// Cleared on each tap so that a cancel from an earlier attempt does not suppress this
		// attempt's reply.
		this.bCancel=false;
		this.progressDlg=new ProgressDialog(context);
		this.progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDlg.setMessage("请稍候...");
		this.progressDlg.setCancelable(true);
		this.progressDlg.setOnCancelListener(this);
		this.progressDlg.show();
		HttpYlPay http=new HttpYlPay(this,ddh);
		Worker worker = new Worker(1);
		worker.doWork(http);
	}
	@Override
	public void onCancel(DialogInterface dialog)
	{
		this.bCancel=true;
		if(this.progressDlg!=null)
		{
			this.progressDlg.dismiss();
			this.progressDlg=null;
		}
	}
	protected void onPay(final HttpYlPay http)
	{
		// Called on the worker thread. Once the user has cancelled, the result is discarded and no
		// message or toast appears.
		if(this.bCancel==false)
		{
			RunnableEx re=new RunnableEx(http)
			{
				@Override
				protected void doRun(Object obj)
				{
					onYlPaySalf((HttpYlPay)obj);
				}
			};
			context.runOnUiThread(re);
		}
	}
	private void onYlPaySalf(final HttpYlPay http)
	{
		// Passing null reuses the cancel path only to dismiss the spinner. It also sets bCancel,
		// which the next onClick resets.
		this.onCancel(null);
		if(http.isSucceed())
		{
			tn=http.getTn();
			if(tn!=null && tn.length()>0)
			{
				// The handler dismisses this dialog when it processes the message posted below.
				mLoadingDialog = ProgressDialog.show(context, // context
						"", // title
						"正在验证支付,请稍候...", // message
						true); // 进度是否是不确定的，这只和创建进度条有关
				if ( tn != null && tn.length() > 0 )
				{
					Message msg = mHandler.obtainMessage();
					msg.obj = tn;
					mHandler.sendMessage(msg);
				}
				else
				{
					mLoadingDialog.cancel();
					Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				// Reached when the service reported success but the stored number is empty, so
				// getError may still be null here.
				Toast.makeText(context, http.getError(), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(context, http.getError(), Toast.LENGTH_LONG).show();
		}
	}
	protected WndPayway getContext()
	{
		return this.context;
	}
}
