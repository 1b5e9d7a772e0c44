/*
 * Background job that asks the SOAP service to delete one buyer by sfz and, on a reply of 0,
 * removes the matching local row. It has no callback: callers read isSucceed afterwards.
 */
package com.unicom.sjgp.buyuser;

import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

class HttpBuyuserDel implements RunCancelable {
	public final String method = "TxpReuserD";
	private String strError = null;
	private boolean bSucceed = false;
	
	private ActivityEx context = null;
	private String sfz = null;
	
	public HttpBuyuserDel(ActivityEx context, String sfz) {
		this.context = context;
		this.sfz = sfz;
	}
	
	/**
	 * Read by the delete check to rebuild the local delete clause.
	 */
	public String getSfz() {
		return this.sfz;
	}
	
	@Override
	public void run() {
		try {
			this.strError = null; this.bSucceed = false;
			
			IntentParams ip = context.getParams_2();
			SoapObject rpc = new SoapObject("http://tempuri.org/", method); 
			rpc.addProperty("Pjmm", ip.captchaJmm);
			rpc.addProperty("Prsfzid", sfz);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			ht.debug = true;
			ht.call("http://tempuri.org/" + method, envelope);
			// Only a reply of exactly 0 counts; any exception leaves bSucceed false with a
			// connection-failure message.
			String ret = ((SoapObject)envelope.bodyIn).getPropertySafelyAsString(method + "Result");
			
			if (ret != null && ret.equals("0")) {
				this.bSucceed = true;
				this.delete();
			} else {				
				this.strError = "修改信息出错，请重试";
			}
		} catch (Exception e) {
			this.strError = "网络连接失败";
		}	
	}

	private void delete() {
		// quotes are doubled so the value stays inside the SQL string literal
		String where = " sfz = '" + String.valueOf(sfz).replace("'", "''") + "' ";
		// For sfz O'1 the clause built above is sfz = 'O''1'; a null sfz turns into the text null
		// through String.valueOf.
		DbHelper.getInstance(this.context).delete("buyuser", where, null);
	}
	
	@Override
	public void cancel() {
	}

	/**
	 * Stays false until run finishes with success, so a check that reads it early sees a failure.
	 */
	public boolean isSucceed() {
		return this.bSucceed;
	}
	
	public String getError() {
		return this.strError;
	}
}
