/*
 * Background task that calls the SOAP method with no arguments and splits its text reply into a
 * Base64 image, a code and a status. It then notifies the OnCaptchaClick that created it, which
 * reads the results through the getters.
 */
package com.unicom.sjgp.captcha;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.unicom.sjgp.common.Consts;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.Base64;
import bribefen.utility.RunCancelable;

/**
 * 获取验证码
 */
class HttpCaptcha implements RunCancelable
{
	public final String method = "ckUserReg";
	private OnCaptchaClick onCaptchaClick;

	private boolean bSucceed = false;
	private Bitmap bmp;
	private String jmm;
	
	public HttpCaptcha(OnCaptchaClick onCaptchaClick)
	{
		this.onCaptchaClick = onCaptchaClick;
	}
	
	public boolean isSucceed()
	{
		return bSucceed;
	}
	
	public String getJmm()
	{
		return jmm;
	}
	
	public Bitmap getBitmap()
	{
		return bmp;
	}
	
	@Override
	public void run()
	{
		try
		{
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.70/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			ht.debug = true;
			ht.call("http://tempuri.org/" + method, envelope);
			// For a reply "img,abc,0" the split yields three parts; any other count leaves success
			// false and both bitmap and code null.
			String[] rets = ((SoapObject)envelope.bodyIn).getPropertyAsString(method + "Result").split(",");
			
			// 返回格式：图片Base64,加密码,状态
			if (rets.length == 3)
			{
				// Only status "0" is success, though the code and image are set regardless.
				bSucceed = (rets[2].equals("0"));
				jmm = rets[1];
				byte[] imag = Base64.decode(rets[0]);
				bmp = BitmapFactory.decodeByteArray(imag, 0, imag.length);
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		// This call is outside the try, so the callback runs after failures too.
		onCaptchaClick.onEnd(this);
	}
	
	@Override
	public void cancel()
	{
	}
}
