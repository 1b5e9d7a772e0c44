/*
 * Captcha screen that wires the back and register buttons and the two captcha views, with one
 * OnCaptchaClick shared by the image and its tip. It fetches a first image right away by calling
 * that handler directly.
 */
package com.unicom.sjgp.captcha;

import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

/**
 * 输入验证码后进入注册
 */
public class WndCaptcha extends ActivityEx
{
	private OnCaptchaClick onCaptchaClick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndcaptcha);
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		view = findViewById(R.id.wndcaptcha_btn_register);
		view.setOnClickListener(new OnToRegisterClick(this));
		onCaptchaClick = new OnCaptchaClick(this);
		view = findViewById(R.id.wndcaptcha_image);
		view.setOnClickListener(onCaptchaClick);
		view = findViewById(R.id.wndcaptcha_image_tip);
		view.setOnClickListener(onCaptchaClick);
		
		onCaptchaClick.onClick(null);
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancelling first stops a pending fetch from updating this screen after it is destroyed.
		onCaptchaClick.cancel();
		super.onDestroy();
	}
}
