/*
 * Asks the SOAP service for the latest Android version and its download address, then reports to
 * whichever caller constructed it. One constructor sets an OnCheckClick and the other a WndMain.
 * run fills bSucceed, strError, version and updateUrl, then calls back the OnCheckClick if it is
 * set, and otherwise the WndMain.
 */
package com.unicom.sjgp.settings;

import com.unicom.sjgp.WndMain;
import com.unicom.sjgp.common.StringHelper;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

public class HttpVersionCheck implements RunCancelable {

	public final String method = "TxpVersionCheck";
	private OnCheckClick onCheckClick = null;
	private WndMain context = null;
	
	private boolean bSucceed = false;
	private String strError = null;
	
	private String version = "";
	private String updateUrl = "";
	
	public HttpVersionCheck(OnCheckClick onCheckClick) {

		this.onCheckClick = onCheckClick;
	}
	
	public HttpVersionCheck(WndMain context) {

		this.context = context;
	}
	
	@Override
	public void cancel() {
	}

	@Override
	public void run() {

		try {

			strError = null;
			// Reset so a repeated run does not keep an earlier outcome.
			bSucceed = false;
			
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			rpc.addProperty("Pteleptype", "Android");
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.bodyOut = rpc;
	        envelope.dotNet = true;
	        envelope.setOutputSoapObject(rpc);
			
	        HttpTransportSE ht = new HttpTransportSE("http://203.0.113.70/WebServicet/wsdpservicet.asmx");
	        ht.debug = true;
	        ht.call("http://tempuri.org/" + method, envelope);

	        SoapObject result = (SoapObject)envelope.bodyIn;
	        String ret = result.getPropertySafelyAsString(method + "Result");
	        if (ret == null)
	        	strError = "网络请求失败";
	        else if (ret.equals("0")) {
	        	// Version and download address are read only on code "0". Otherwise they keep
	        	// their previous values, which are empty strings for a fresh instance.
	        	bSucceed = true;
	        	version = StringHelper.trim(result.getPropertySafelyAsString("PNewversion"));
	        	updateUrl = StringHelper.trim(result.getPropertySafelyAsString("PDloadadd"));
        	}
	        else if (ret.equals("1"))
	        	strError = "获取版本号失败";
	        else
	        	strError = "网络请求失败";
		}
		catch (Exception e) {
			// Any exception, including a SOAP fault, gives the connection-failed message.
			strError = "网络连接失败";
		}

		// If neither callback is set, the result is dropped.
		if (onCheckClick != null)
			onCheckClick.onCheck(this);
		else if (context != null)
			context.onCheck(this);
	}

	public boolean isSucceed() { return bSucceed; }
	public String getError() { return strError; }

	public String getVersion() {
		return version;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

}
