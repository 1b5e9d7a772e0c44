/*
 * Handles a tap on the Alipay option. It shows a spinner, runs HttpZfbPay on a worker and, back on
 * the UI thread, joins the order info, signature and sign type into one pay string. PayTask.pay
 * runs on a new thread, and its raw result is posted to mHandler as SDK_PAY_FLAG and parsed by
 * PayResult. Status 9000 deletes the order's tnlist row and opens WndPayed, while other statuses
 * only show a toast. The given layout stays unclickable while a request is in flight and is
 * re-enabled on user cancel, on failure or on the pay result.
 */
package com.unicom.sjgp.payway;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.payed.WndPayed;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

public class OnZfbPayClick implements View.OnClickListener,DialogInterface.OnCancelListener
{
	public static String ddh="";
	private WndPayway context;
	private View layout;
	/**
	 * Written on the UI thread, read on the worker thread in onPay and read again inside the
	 * posted runnable.
	 */
	private boolean bCancel=false;
	private ProgressDialog progressDlg=null;
	/**
	 * Only SDK_PAY_FLAG is sent in this class. SDK_CHECK_FLAG just displays msg.obj if a message
	 * with that code arrives.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SDK_PAY_FLAG:
			{
				layout.setClickable(true);// 支付完毕后恢复layout可点击
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000"))
				{
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					if(ddh!=null && ddh.length()>0)
					{
						DbHelper dbHelper = DbHelper.getInstance(context);
						// Single quotes are doubled so that the order number forms a valid SQL
						// string literal; for example O'1 becomes 'O''1'.
						dbHelper.delete("tnlist", " ddh='"+ddh.replace("'", "''")+"' ", null);
					}
					Intent intent=new Intent(context,WndPayed.class);
					// CLEAR_TOP removes activities above an existing WndPayed, and finish then
					// removes this screen as well.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					context.finish();
				}
				else
				{
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000"))
					{
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG:
			{
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};
	public OnZfbPayClick(WndPayway context,String ddh)
	{
		this.context=context;
		OnZfbPayClick.ddh=ddh;
	}
	public OnZfbPayClick(WndPayway context,String ddh,View layout)
	{
		this.context=context;
		OnZfbPayClick.ddh=ddh;
		this.layout=layout;
	}
	@Override
	public void onClick(View v)
	{
		this.bCancel=false;
		this.progressDlg=new ProgressDialog(context);
		this.progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDlg.setMessage("请稍候...");
		this.progressDlg.setCancelable(true);
		this.progressDlg.setOnCancelListener(this);
		this.progressDlg.show();
		HttpZfbPay http=new HttpZfbPay(this,ddh);
		Worker worker = new Worker(1);
		worker.doWork(http);
		// Disabled only after the work is queued, so HttpZfbPay may already be running by now.
		layout.setClickable(false);
	}
	@Override
	public void onCancel(DialogInterface dialog)
	{
		this.bCancel=true;
		// Only a real user cancel, which has a non-null dialog, re-enables the layout here.
		// Internal null calls leave that to the branches of onZfbPaySalf or to the pay result.
		if(dialog!=null) layout.setClickable(true);// 用户取消后恢复layout可点击
		if(this.progressDlg!=null)
		{
			this.progressDlg.dismiss();
			this.progressDlg=null;
		}
	}
	protected void onPay(final HttpZfbPay http)
	{
		if(this.bCancel==false)
		{
			RunnableEx re=new RunnableEx(http)
			{
				@Override
				protected void doRun(Object obj)
				{
					// a cancel may come after the post
					if (!bCancel) onZfbPaySalf((HttpZfbPay)obj);
				}
			};
			context.runOnUiThread(re);
		}
	}
	private void onZfbPaySalf(final HttpZfbPay http)
	{
		// Reuses the cancel path to dismiss the spinner. This sets bCancel, and the next onClick
		// resets it.
		this.onCancel(null);
		if(http.isSucceed())
		{
			String orderinfo=http.getOrderinfo();
			String sign=http.getSign();
			if(orderinfo!=null && orderinfo.length()>0)
			{
				// 订单信息+签名+签名方式
				final String payInfo = orderinfo + "&sign=\"" + sign
						+ "\"&" + getSignType();
				Runnable payRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						// 构造PayTask 对象
						 PayTask alipay = new PayTask(context);
						// 调用支付接口，获取支付结果
						 String result = alipay.pay(payInfo);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				
			}
			else
			{
				layout.setClickable(true);
				Toast.makeText(context, http.getError(), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			layout.setClickable(true);//tn生成失败后也要恢复layout可点击
			Toast.makeText(context, http.getError(), Toast.LENGTH_LONG).show();
		}
	}
	protected WndPayway getContext()
	{
		return this.context;
	}
	/**
	 * 获取签名方式
	 */
	public String getSignType()
	{
		return "sign_type=\"RSA\"";
	}
}
