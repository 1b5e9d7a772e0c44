/*
 * A Runnable that asks the SOAP service for the buyer list, using captchaJmm from the owner's
 * params. It rewrites the local "buyuser" table with the returned rows. The owner is either an
 * AdapterItemBuyuser or an OnLoginClick, whichever constructor was used. That owner is called back
 * from the finally block, and it then reads isSucceed, getError and getCount. cancel does nothing,
 * so a started request always runs to the end.
 */
package com.unicom.sjgp.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.StringHelper;
import com.unicom.sjgp.login.OnLoginClick;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

public class HttpBuyUser implements RunCancelable {

	/**
	 * Serves as the SOAP method name, the SOAPAction suffix and the prefix of the result property
	 * name.
	 */
	public final String method = "TxpReuserS";
	private AdapterItemBuyuser adapterItemBuyuser;
	private OnLoginClick onLoginClick;
	private boolean bSucceed = false;
	private String strError;
	private int nCount = 0;

	public boolean isSucceed() {
		return bSucceed;
	}

	public String getError() {
		return strError;
	}
	
	public int getCount() {
		return nCount;
	}

	
	public HttpBuyUser(AdapterItemBuyuser adapterItemBuyuser) {
		this.adapterItemBuyuser = adapterItemBuyuser;
	}
	
	
	public HttpBuyUser(OnLoginClick onLoginClick) {	
		this.onLoginClick = onLoginClick;
	}

	@Override
	public void run() {
		try {
			// Status is reset at the start so a reused instance does not report stale values.
			// nCount is not reset.
			strError = null;
			bSucceed = false;
			
			IntentParams ip = null;
			Context context = null;
			if (adapterItemBuyuser!=null) {
				context = adapterItemBuyuser.getContext();
				ip = adapterItemBuyuser.getContext().getParams_2();
			}
			else if (onLoginClick!=null) {
				context = onLoginClick.getContext();
				ip = onLoginClick.getContext().getParams_2();
			}
			
			SQLiteDatabase dbInst = null;
			DbHelper dbHelper = DbHelper.getInstance(context);
			
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			rpc.addProperty("Pjmm", ip.captchaJmm);
		    
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		    envelope.bodyOut = rpc;	    
		    // Sets .NET-style SOAP encoding for the asmx endpoint.
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(rpc);
		    
		    HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx");
		    ht.debug = true;

		    String soapAction = "http://tempuri.org/" + method;
		    ht.call(soapAction, envelope);	    
		    // The table is cleared only after the call returns, so a network failure leaves the
		    // previous rows in place.
		    dbInst = dbHelper.delete("buyuser", null, dbInst);
		    
		    SoapObject resultList = (SoapObject)envelope.bodyIn;
		    resultList = (SoapObject)resultList.getPropertySafely(method+"Result");
		    
		    // Property 1 of the result holds the data, and its first child holds one SoapObject
		    // per row.
		    resultList = (SoapObject) resultList.getProperty(1);
		    
		    String str;
		    int n = resultList.getPropertyCount();
		    // With an empty result the table stays cleared and the request still counts as
		    // successful.
		    if (n>0) {
			    
				// One ContentValues is reused. Every row puts the same four keys, so nothing
				// carries over.
				ContentValues cv = new ContentValues();
		    	SoapObject rows = (SoapObject)resultList.getProperty(0);
		    	n = rows.getPropertyCount();
			    for(int i=0; i<n; ++i) {
			    	SoapObject item = (SoapObject)rows.getProperty(i);

					str = item.getPropertySafelyAsString("姓名");
					str = StringHelper.trim(str);
					cv.put("name", str);

					str = item.getPropertySafelyAsString("性别");
					str = StringHelper.trim(str);
					cv.put("gender", str);				
					
					str = item.getPropertySafelyAsString("身份证号");
					str = StringHelper.trim(str);
					cv.put("sfz", str);
					
					str = item.getPropertySafelyAsString("电话");
					str = StringHelper.trim(str);
					cv.put("phone", str);
					
					// The database handle is threaded through each call. Only inserts that return
					// a non-null handle are counted.
					dbInst = dbHelper.insert("buyuser", cv, dbInst);
					if (dbInst!=null) {
						++nCount;
					}
			    }
			}

			bSucceed = true;
		} catch (Exception e) {
			// Any exception, including a malformed reply, is reported with the same
			// network-failure message.
			strError = "网络连接失败";
		}
		finally {
			// The callback runs whether the try block finished or threw.
			if (adapterItemBuyuser!=null) {
				adapterItemBuyuser.onHttpEnd(this);
			}
			else if (onLoginClick!=null) {
				onLoginClick.onBuyUserEnd(this);
			}
		}
	}

	@Override
	public void cancel() {
	}

}
