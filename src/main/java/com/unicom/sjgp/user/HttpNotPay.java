/*
 * A Runnable that fetches the logged-in user's unpaid orders from the SOAP service, sending
 * captchaJmm and userLogin from the owner's params. Once the call returns, it deletes the unpaid
 * rows of the local "ddlist" table. It then inserts or updates each returned order keyed by its
 * order number, tagged with the unpaid status. AdapterItemNotpay.onHttpEnd is always called from
 * finally and reads isSucceed, getError and getCount. Unlike HttpBuyUser, the transport uses
 * Consts.soapTimeout, and success is set only when the result has properties.
 */
package com.unicom.sjgp.user;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.StringHelper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

public class HttpNotPay implements RunCancelable {

	public final String method = "TxpDdxxUsers";
	private AdapterItemNotpay adapterItemNotpay;
	private boolean bSucceed = false;
	private String strError;	
	private int nCount = 0;

	public int getCount() {
		return nCount;
	}
	
	public boolean isSucceed() {
		return bSucceed;
	}

	public String getError() {
		return strError;
	}
	
	public HttpNotPay(AdapterItemNotpay adapterItemNotpay) {
		this.adapterItemNotpay = adapterItemNotpay;
	}

	@Override
	public void run() {
		try {
			strError = null;
			bSucceed = false;
			
			SQLiteDatabase dbInst = null;
			DbHelper dbHelper = DbHelper.getInstance(adapterItemNotpay.getContext());
			
			IntentParams ip = adapterItemNotpay.getContext().getParams_2();
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			rpc.addProperty("Pjmm", ip.captchaJmm);
			rpc.addProperty("Ploginname", ip.userLogin);
		    
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		    envelope.bodyOut = rpc;	    
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(rpc);
		    
		    // A timeout is passed to the transport here.
		    HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
		    ht.debug = true;

		    String soapAction = "http://tempuri.org/" + method;
		    ht.call(soapAction, envelope);	    
		    // Only unpaid rows are deleted, so paid orders stored in the same table survive this
		    // refresh.
		    dbInst = dbHelper.delete("ddlist", " ddzt='未支付' ", dbInst);
		    
		    SoapObject resultList = (SoapObject)envelope.bodyIn;
		    resultList = (SoapObject)resultList.getPropertySafely(method+"Result");
		    
		    resultList = (SoapObject) resultList.getProperty(1);
		    
		    String ddh = "";
		    String str;
		    int n = resultList.getPropertyCount();
		    // When the result is empty, bSucceed stays false and strError stays null. The owner
		    // therefore sees a failure with no message.
		    if (n>0) {
		    	
				ContentValues cv = new ContentValues();
		    	SoapObject rows = (SoapObject)resultList.getProperty(0);
		    	n = rows.getPropertyCount();
			    for(int i=0; i<n; ++i) {
			    	SoapObject item = (SoapObject)rows.getProperty(i);

					str = item.getPropertySafelyAsString("订单号");
					str = StringHelper.trim(str);
					cv.put("ddh", str);
					// Kept as the key for insertAndUpdate below.
					ddh = str;
					
					str = item.getPropertySafelyAsString("订单时间");
					str = StringHelper.trim(str);
					// "T" between date and time becomes a space, and everything from "+" on is
					// cut. A value with no "+" makes substring throw, which ends in the catch
					// block.
					str = str.replace("T", " ");
					str = str.substring(0, str.indexOf("+"));
					cv.put("ddsj", str);
					
					str = item.getPropertySafelyAsString("车次");
					str = StringHelper.trim(str);
					cv.put("cc", str);
					
					str = item.getPropertySafelyAsString("客票时间");
					str = StringHelper.trim(str);
					str = str.replace("T", " ");
					str = str.substring(0, str.indexOf("+"));
					cv.put("kpsj", str);
					
					str = item.getPropertySafelyAsString("站点");
					str = StringHelper.trim(str);
					cv.put("zd", str);
					
					str = item.getPropertySafelyAsString("张数");
					str = StringHelper.trim(str);
					cv.put("zs", str);
					
					str = item.getPropertySafelyAsString("总金额");
					str = StringHelper.trim(str);
					cv.put("zje", str);
					
					str = item.getPropertySafelyAsString("取票人身份证");
					str = StringHelper.trim(str);
					cv.put("sfz", str);

					str = item.getPropertySafelyAsString("取票人姓名");
					str = StringHelper.trim(str);
					cv.put("name", str);
					
					str = item.getPropertySafelyAsString("乘车站");
					str = StringHelper.trim(str);
					cv.put("ccz", str);
					
					str = item.getPropertySafelyAsString("取票人电话");
					str = StringHelper.trim(str);
					cv.put("tel", str);
					
					// This status is what the delete above and later queries select on.
					cv.put("ddzt", "未支付");
					
					// Rows matching on ddh are updated and others inserted. The count rises only
					// when a non-null handle comes back.
					dbInst = dbHelper.insertAndUpdate("ddlist", cv, "ddh", ddh, dbInst);
					if (dbInst!=null) {
						++nCount;
					}
			    }
			    
			    bSucceed = true;
			}
		} 
		catch (Exception e) {
			strError = "网络连接失败";
		}
		finally {
			// Always reached, so the adapter ends its refresh even after an exception.
			adapterItemNotpay.onHttpEnd(this);
		}		
	}

	@Override
	public void cancel() {
	}

}
