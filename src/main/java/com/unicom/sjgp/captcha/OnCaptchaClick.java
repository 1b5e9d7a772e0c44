/*
 * Click handler that refreshes the captcha: each click starts an HttpCaptcha on a new Worker. When
 * the task ends, its result is posted to the UI thread to show the image and store its code in the
 * screen's params.
 */
package com.unicom.sjgp.captcha;

import android.view.View;
import android.widget.ImageView;

import com.unicom.sjgp.R;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

/**
 * 点击刷新验证码
 */
class OnCaptchaClick implements View.OnClickListener
{
	private WndCaptcha context;

	private boolean bCancel = false;
	
	public OnCaptchaClick(WndCaptcha context)
	{
		this.context = context;
	}
	
	@Override
	public void onClick(View v)
	{
		bCancel = false;
		Worker worker = new Worker(1);
		worker.doWork(new HttpCaptcha(this));
	}
	
	protected void onEnd(final HttpCaptcha http)
	{
		// After cancel, late results are dropped so a destroyed screen is not touched.
		if (bCancel == false)
		{
			RunnableEx action = new RunnableEx(http)
			{
				@Override
				protected void doRun(Object obj)
				{
					onEndSafe((HttpCaptcha)obj);
				}
			};
	
			context.runOnUiThread(action, 0L);
		}
	}
	
	private void onEndSafe(HttpCaptcha http)
	{
		if (http.isSucceed() == true)
		{
			ImageView iv = (ImageView)context.findViewById(R.id.wndcaptcha_image);
			iv.setImageBitmap(http.getBitmap());
			context.getParams_2().captchaJmm = http.getJmm();
		}
		else
		{
			context.showMessage("无法获取验证码");
		}
	}
	
	protected void cancel()
	{
		bCancel = true;
	}
}
