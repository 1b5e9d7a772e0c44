/*
 * Performs the user registration SOAP call for OnRegisterClick and then reports back to it. run
 * builds a TxpUserregister request from the login, the password and the captcha values in the
 * register screen's IntentParams, then posts it. It maps the returned code, or any exception, to
 * bSucceed and an error message, and finishes by calling onRegisterClick.onRegister(this), which
 * reads isSucceed, getError, getLogin and getPass.
 */
package com.unicom.sjgp.register;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.IntentParams;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

class HttpRegister implements RunCancelable {

	public final String method = "TxpUserregister";
	private OnRegisterClick onRegisterClick = null;
	
	private String strLogin = "";
	private String strPass = "";
	private boolean bSucceed = false;
	private String strError = null;
	
	public HttpRegister(OnRegisterClick onRegisterClick, String strLogin, String strPass) {

		this.onRegisterClick = onRegisterClick;
		this.strLogin = strLogin;
		this.strPass = strPass;
	}

	public String getLogin() { return strLogin; }
	public String getPass() { return strPass; }
	
	@Override
	public void cancel() {
	}

	@Override
	public void run() {

		try {

			// Reset so a reused instance does not report the outcome of an earlier run.
			strError = null;
			bSucceed = false;

			IntentParams ip = onRegisterClick.getContext().getParams_2();
			
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			rpc.addProperty("Ploginname", strLogin);
			rpc.addProperty("Ploginpwd", strPass);
			// Profile fields are sent empty; only the login, password and captcha values carry
			// data.
			rpc.addProperty("Pname", "");
			rpc.addProperty("Pgender", "");
			rpc.addProperty("Psfzid", "");
			rpc.addProperty("Ptelep", "");
			rpc.addProperty("Pemail", "");
			rpc.addProperty("Psjm", ip.captchaText);
			rpc.addProperty("Pjmm", ip.captchaJmm);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.bodyOut = rpc;
	        envelope.dotNet = true;
	        envelope.setOutputSoapObject(rpc);
			
	        HttpTransportSE ht = new HttpTransportSE("http://203.0.113.70/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
	        ht.debug = true;
	        ht.call("http://tempuri.org/" + method, envelope);

	        SoapObject result = (SoapObject)envelope.bodyIn;
	        String ret = result.getPropertySafelyAsString(method + "Result");
	        // Codes are compared as strings, so "1" and "01" are different results. A missing
	        // result and any unknown code both give the generic request-failed message.
	        if (ret == null)
	        	strError = "网络请求失败";
	        else if (ret.equals("0"))
	        	bSucceed = true;
	        else if (ret.equals("1"))
	        	strError = "用户名已被注册";
	        else if (ret.equals("01"))
	        	strError = "用户名过长";
	        else if (ret.equals("02"))
	        	strError = "密码过长";
	        else if (ret.equals("001") || ret.equals("002"))
	        	strError = "解密出错";
	        else
	        	strError = "网络请求失败";
		}
		catch (SoapFault fault) {
			// A SOAP fault from the server gets its own message, separate from the transport or
			// parsing failures caught below.
			strError = "注册信息不完整";
		}
		catch (Exception e) {
			strError = "网络连接失败";
		}
		
		// Reached after bSucceed and strError are set, whether the call returned a code or threw
		// an exception.
		onRegisterClick.onRegister(this);
	}

	public boolean isSucceed() { return bSucceed; }
	public String getError() { return strError; }

}
