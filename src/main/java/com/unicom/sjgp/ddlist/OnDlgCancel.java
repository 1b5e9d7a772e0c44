/*
 * Drives the cancel-order button: a click shows a cancellable spinner and runs HttpCancel through
 * a Worker, and the request's result comes back through onBuyCancel, which posts it to the UI
 * thread. The bCancel flag is shared between the dialog's cancel callback and that result path, so
 * a request the user abandoned is ignored.
 */
package com.unicom.sjgp.ddlist;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.unicom.sjgp.notpay.AdapterItemNotpay;
import com.unicom.sjgp.notpay.HttpNotPay;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class OnDlgCancel
	implements View.OnClickListener, DialogInterface.OnCancelListener
{
	private WndDdList context;
	private ProgressDialog progressDlg = null;
	private boolean bCancel = false;
	private String ddh;
	private String ddsj;
	
	public OnDlgCancel(WndDdList context, String ddh, String ddsj)
	{
		this.context = context;
		this.ddh = ddh;
		this.ddsj = ddsj;
	}
	
	@Override
	public void onClick(View v)
	{		
		bCancel = false;
		progressDlg = new ProgressDialog(context);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setMessage("请稍候...");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(this);
		progressDlg.show();
				
		HttpCancel http = new HttpCancel(this,ddh,ddsj);
		Worker worker = new Worker(1);
		worker.doWork(http);			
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
	
	protected void onBuyCancel(HttpCancel http)
	{
		if (!bCancel)
		{
			// RunnableEx carries the HttpCancel as its argument, so doRun can cast it back when
			// runOnUiThread executes it.
			RunnableEx re = new RunnableEx(http)
			{
				@Override
				protected void doRun(Object obj)
				{
					// 在UI线程中执行
					onBuyCancelSalf((HttpCancel) obj);
				}
			};
			context.runOnUiThread(re);
		}
	}

	private void onBuyCancelSalf(HttpCancel http)
	{
		// Closes the spinner first; onCancel also sets bCancel, so the flag is cleared again on
		// success.
		onCancel(null);
		if(http.isSucceed())
		{
			//取消成功后刷新未支付订单并关闭页面
			bCancel = false;
			// Refreshes the shared unpaid-order adapter in the background before this screen
			// closes.
			HttpNotPay httpnotpay = new HttpNotPay(AdapterItemNotpay.adapter);
			Worker worker = new Worker(1);
			worker.doWork(httpnotpay);
			context.finish();
		}
		else
		{
			Toast.makeText(context, http.getError(), Toast.LENGTH_LONG).show();
		}
	}

	protected WndDdList getContext()
	{
		return context;
	}
}
