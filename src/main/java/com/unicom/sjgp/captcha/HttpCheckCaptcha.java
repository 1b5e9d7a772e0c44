/*
 * Background task that sends the typed captcha text and its code to a SOAP method. It sets a
 * success flag or an error message, then passes itself to the OnToRegisterClick that created it
 * through onCheck.
 */
package com.unicom.sjgp.captcha;

import com.unicom.sjgp.common.Consts;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

/**
 * 验证验证码
 */
class HttpCheckCaptcha implements RunCancelable
{
	public final String method = "TxpUsernameQr";
	private OnToRegisterClick onToRegisterClick;
	
	private String text;
	private String jmm;
	
	private boolean bSucceed = false;
	private String strError;
	
	public HttpCheckCaptcha(OnToRegisterClick onToRegisterClick, String text, String jmm)
	{
		this.onToRegisterClick = onToRegisterClick;
		this.text = text;
		this.jmm = jmm;
	}
	
	public boolean isSucceed()
	{
		return bSucceed;
	}
	
	public String getError()
	{
		return strError;
	}
	
	@Override
	public void run()
	{
		try
		{
			// Both are reset so an earlier outcome cannot carry over.
			strError = null;
			bSucceed = false;
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			rpc.addProperty("Ploginname", "");
			rpc.addProperty("Psjm", text);
			rpc.addProperty("Pjmm", jmm);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.70/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			ht.debug = true;
			ht.call("http://tempuri.org/" + method, envelope);
			// A null result is reported as a request failure, a reply of "01" or "02" as a wrong
			// captcha, and any other value counts as success.
			String ret = ((SoapObject)envelope.bodyIn).getPropertySafelyAsString(method + "Result");
			
			if (ret == null)
			{
				strError = "网络请求失败";
			}
			else if (ret.equals("01") || ret.equals("02"))
			{
				strError = "验证码不对";
			}
			else
			{
				bSucceed = true;
			}
		}
		catch (SoapFault e)
		{
			strError = "注册信息不完整";
		}
		catch (Exception e)
		{
			strError = "网络连接失败";
		}
		
		onToRegisterClick.onCheck(this);
	}
	
	@Override
	public void cancel()
	{
	}
}
