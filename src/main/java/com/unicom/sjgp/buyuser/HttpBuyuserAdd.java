/*
 * Background job that sends one buyer record to the SOAP service and, when the service answers 0,
 * stores the same record in the local buyuser table. Whatever the outcome it calls back onDoneEnd,
 * which reads isSucceed and getError.
 */
package com.unicom.sjgp.buyuser;

import android.content.ContentValues;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

class HttpBuyuserAdd implements RunCancelable {
	public final String method = "TxpReuserA";
	private String strError = null;
	private boolean bSucceed = false;
	
	private OnDoneClick onDoneClick = null;
	private String name = null;
	private String sfz = null;
	private String phone = null;
	private String gender = null;
	
	public HttpBuyuserAdd(OnDoneClick onDoneClick, String name, String sfz, String phone, String gender) {
		this.onDoneClick = onDoneClick;
		this.name = name;
		this.sfz = sfz;
		this.phone = phone;
		this.gender = gender;
	}
	
	@Override
	public void run() {
		try {
			// Reset so a rerun of the same object does not report an earlier result.
			this.strError = null; this.bSucceed = false;
			
			IntentParams ip = this.onDoneClick.getContext().getParams_2();
 
			SoapObject rpc = new SoapObject("http://tempuri.org/", method); 
			rpc.addProperty("Pjmm", ip.captchaJmm);
			rpc.addProperty("Prname", name);
			rpc.addProperty("Prsfzid", sfz);
			rpc.addProperty("Prtelep", phone);
			rpc.addProperty("Prgender", gender);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// dotNet formats the request for a .NET service; the SOAP action is the namespace plus
			// the method name.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			ht.debug = true;
			ht.call("http://tempuri.org/" + method, envelope);
			// The reply field is the method name plus Result; only the exact text 0 is success,
			// and a missing field or any other text gives the retry message.
			String ret = ((SoapObject)envelope.bodyIn).getPropertySafelyAsString(method + "Result");
			
			if (ret != null && ret.equals("0")) {
				this.save();
				this.bSucceed = true;
			} else {
				this.strError = "修改信息出错，请重试";
			}
		} catch (Exception e) {
			this.strError = "网络连接失败";
		}	
		
		this.onDoneClick.onDoneEnd(this);
	}

	@Override
	public void cancel() {
	}

	public boolean isSucceed() {
		return this.bSucceed;
	}
	
	public String getError() {
		return this.strError;
	}
	
	private void save() {
		ContentValues cv = new ContentValues();
		cv.put("name", this.name);
		cv.put("sfz", this.sfz);
		cv.put("gender", this.gender);
		cv.put("phone", this.phone);
		DbHelper.getInstance(onDoneClick.getContext()).insertAndUpdate("buyuser", cv, "sfz", sfz, null);
	}
}
