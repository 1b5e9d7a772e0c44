/*
 * Sends one SOAP request that writes the whole profile held in an IntentParams object and reports
 * the outcome through OnUpdateEnd. Each field handler first changes one field of the shared
 * IntentParams and then passes that same object here. Every other field is therefore sent again
 * with its current value. run() clears its result, calls the service, records success or an error
 * message, and then calls callback.onUpdateEnd(this), where isSucceed and getError are read.
 */
package com.unicom.sjgp.userinfo;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.IntentParams;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

class HttpUpdateUserInfo implements RunCancelable 
{
	public final String method = "TxpUserinfU";
	private IntentParams intentParams;
	private OnUpdateEnd callback;
	private boolean bSucceed = false;
	private String strError;

	public HttpUpdateUserInfo(OnUpdateEnd callback, IntentParams params)
	{
		this.callback = callback;
		this.intentParams = params;
	}
	
	public void run()
	{
		try {
			strError = null;
			bSucceed = false;
			// All six properties go out on every call, so the server receives the complete profile
			// and not only the edited field. An empty or null field in the params is sent as it
			// is.
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			rpc.addProperty("Pjmm", intentParams.captchaJmm);
			rpc.addProperty("Pname",intentParams.userName);
			rpc.addProperty("Pgender", intentParams.userGender);
			rpc.addProperty("Psfzid", intentParams.userSfzid);
			rpc.addProperty("Ptelep", intentParams.userTelep);
			rpc.addProperty("Pemail", intentParams.userEmail);	
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);						
			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			ht.debug = true;
			ht.call("http://tempuri.org/"+this.method, envelope);			
			SoapObject soapObject = (SoapObject) envelope.bodyIn;
			
			// the service answers "0" on success
			String ret = soapObject.getPropertySafelyAsString(this.method + "Result");
			if (ret != null && ret.equals("0")) {
				bSucceed = true;
			}else{
			strError ="修改信息出错，请重试";
			}			
		}catch(Exception e)
		{
			strError ="网络连接失败";
		}
		
		// Called on both success and failure, so the field handler always gets exactly one answer
		// per run.
		callback.onUpdateEnd(this);
	}
	
	public boolean isSucceed()
	{
		return bSucceed;
	}
	
	public String getError()
	{
		return strError;
	}

	
	public void cancel()
	{
	}
}
