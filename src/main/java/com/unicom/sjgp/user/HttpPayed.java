/*
 * Fetches one day's paid orders from a SOAP web service and replaces the paid rows cached in the
 * local ddlist table with them. run builds the request from the context's intent params and the
 * date, calls the service, deletes the old paid rows, then inserts one row for each returned order
 * whose status matches and counts the inserts. Whatever happens, run ends by passing itself to
 * adapterItemPayed.onHttpEnd, which can then read isSucceed and getError; cancel does nothing.
 */
package com.unicom.sjgp.user;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.StringHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

//从服务器获取已支付的订单
class HttpPayed implements RunCancelable{
	
	/**
	 * Supplies the context for the database and params, and receives the finished request in
	 * onHttpEnd.
	 */
	private AdapterItemPayed adapterItemPayed;
	/**
	 * Also builds the SOAP action (namespace plus method) and the result property name, method +
	 * "Result".
	 */
	public final String method = "TxpDdxxDates";
	private boolean bSucceed = false;
	/**
	 * Counts rows whose insert returned a handle; bSucceed becomes true only when this is above
	 * zero.
	 */
	private int nCount = 0;
	private String strError;
	/**
	 * Expected as yyyyMMdd, eight digits; an empty string is replaced by today in run.
	 */
	private String date = "";
	public HttpPayed(AdapterItemPayed adapterItemPayed, String date){
		this.adapterItemPayed = adapterItemPayed;
		this.date = date;
	}
	
	@Override
	public void run() {
		try
		{
			// Reset at the start so the callback reports this run only.
			strError = null;
			bSucceed = false;
			IntentParams ip;
			SQLiteDatabase db = null;
			DbHelper dbHelper = DbHelper.getInstance(adapterItemPayed.getContext());
			
			
			// Only the empty string is replaced with today; a null date is sent unchanged.
			if(date != null && date.equals("")){
				Date currentTime = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				date = formatter.format(currentTime);
			}
			ip = adapterItemPayed.getContext().getParams_2();
			SoapObject soapReq = new SoapObject("http://tempuri.org/", method);
			soapReq.addProperty("Pjmm", ip.captchaJmm);
			soapReq.addProperty("Ppayrqsj",date);
			
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.bodyOut = soapReq;
			// dotNet makes ksoap2 serialize the request in the form .NET services expect.
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(soapReq);
			HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			httpTransport.debug = true;
			// Blocks until the response or the Consts.soapTimeout limit; an exception here jumps
			// to the catch, so the cached rows are not deleted.
			httpTransport.call("http://tempuri.org/" + method, soapEnvelope);
			// The returned handle is passed on to every insert below.
			db = dbHelper.delete("ddlist", " ddzt='已付款订单' ", db);
			
			SoapObject rep = (SoapObject) soapEnvelope.bodyIn;
			SoapObject result = (SoapObject) rep.getPropertySafely(method + "Result");
			// The order data sits in the result's second property; its first child holds one
			// object per order.
			SoapObject order_result = (SoapObject) result.getProperty(1);
			
			int n = order_result.getPropertyCount();
			if(n > 0){
				SoapObject ndata = null;
				String v;
				ContentValues cv = new ContentValues();
				ndata = (SoapObject) order_result.getProperty(0);
				n = ndata.getPropertyCount();
				for (int i = 0; i < n; ++i) {
					soapReq = (SoapObject) ndata.getProperty(i);
					// Orders with a missing status or any other status are skipped.
					v = soapReq.getPropertySafelyAsString("订单状态");
					if(v == null) continue;
					if(!v.equals("已付款订单"))
						continue;
					// cv is reused, but every key is put again for each order, so no value carries
					// over.
					cv.put("ddzt", v);
					v = StringHelper.trim(soapReq.getPropertySafelyAsString("订单号"));
					cv.put("ddh", v);
					// Trimmed, 'T' turned into a space, then cut before '+':
					// "yyyy-MM-ddTHH:mm:ss+08:00" becomes "yyyy-MM-dd HH:mm:ss"; with no '+',
					// indexOf gives -1 and substring throws.
					v = StringHelper.trim(soapReq.getPropertySafelyAsString("订单时间")).replace("T", " ");
					v = v.substring(0, v.indexOf("+"));
					cv.put("ddsj", v);
					v = StringHelper.trim(soapReq.getPropertySafelyAsString("车次"));
					cv.put("cc", v);
					v = StringHelper.trim(soapReq.getPropertySafelyAsString("客票时间")).replace("T", " ");
					v = v.substring(0, v.indexOf("+"));
					cv.put("kpsj", v);
					v = StringHelper.trim(soapReq.getPropertySafelyAsString("站点"));
					cv.put("zd", v);
					v = StringHelper.trim(soapReq.getPropertySafelyAsString("张数"));
					cv.put("zs", v);
					v = StringHelper.trim(soapReq.getPropertySafelyAsString("总金额"));
					cv.put("zje", v);
					v = StringHelper.trim(soapReq.getPropertySafelyAsString("取票人身份证"));
					cv.put("sfz", v);
					v = StringHelper.trim(soapReq.getPropertySafelyAsString("取票人姓名"));
					cv.put("name", v);
					v = StringHelper.trim(soapReq.getPropertySafelyAsString("乘车站"));
					cv.put("ccz", v);
					v = StringHelper.trim(soapReq.getPropertySafelyAsString("取票人电话"));
					cv.put("tel", v);
					db = dbHelper.insert("ddlist", cv, db);
					if(db != null){
						++nCount;
					}
				}
				if(nCount > 0)
					bSucceed = true;
			}
		}
		catch (Exception e)
		{
			// Any exception, parse errors included, is reported with this same message.
			strError = "网络连接失败";
		}
		finally{
			// Runs on success and failure alike, so the adapter is always told the request ended.
			adapterItemPayed.onHttpEnd(this);
		}
		
	}

	@Override
	public void cancel() {
	}

	public boolean isSucceed(){
		return bSucceed;
	}
	
	public String getError(){
		return strError;
	}
}
