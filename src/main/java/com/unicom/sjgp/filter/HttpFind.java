/*
 * Asks a SOAP web service for the trips from a start code to a destination code on a given date,
 * and turns each returned row into a small JSON-style string. OnFilterFindClick builds this object
 * and hands it to a Worker. run then fills checis, sets bSucceed or strError, and calls back
 * onFind with this object, after which the caller reads isSucceed, getError and getCheci.
 */
package com.unicom.sjgp.filter;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.StringHelper;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

/* package */class HttpFind implements RunCancelable {
	/**
	 * Used as the SOAP operation name, as the suffix of the SOAPAction and as the prefix of the
	 * "TxpCcxzResult" property read from the reply.
	 */
	public final String method = "TxpCcxz";
	
	private OnFilterFindClick onFilterClick;
	private String strStart;
	private String strDest;
	private String strDate;
	
	private boolean bSucceed = false;
    private String strError;
    private ArrayList<String> checis = new ArrayList<String>();
	
	public HttpFind(OnFilterFindClick onFilterClick, String strStart, String strDest,
			String strDate) {
		this.onFilterClick = onFilterClick;
		this.strStart = strStart;
		this.strDest = strDest;
		this.strDate = strDate;
	}
	
	public String[] getCheci() {
		return checis.toArray(new String[checis.size()]);
	}
	
	@Override
	public void run() {
		try {
			// Reset first so that a second run does not report the outcome of an earlier one.
			strError = null;
			bSucceed = false;
			
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			rpc.addProperty("Prq", strDate);
			rpc.addProperty("Pzdbm", strDest);
			rpc.addProperty("Pskz", strStart);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.70/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			ht.debug = true;
			ht.call("http://tempuri.org/" + method, envelope);

			SoapObject response = (SoapObject)envelope.bodyIn;
			// There are three outcomes: "0" means no trips were found, null means the reply lacks
			// the field, and any other value means rows follow.
			String returnValue = response.getPropertySafelyAsString("returnValue");
			if (returnValue != null && returnValue.equals("0")) {
				strError = "没有该线路车次信息";
			}
			else if (returnValue != null) {
				// result -> dataset (index 1) -> table (index 0) -> rows
				response = (SoapObject)response.getPropertySafely(method + "Result");
				response = (SoapObject)response.getProperty(1);
				response = (SoapObject)response.getProperty(0);
				int count = response.getPropertyCount();
				for (int i = 0; i < count; ++i) {
					SoapObject item = (SoapObject)response.getProperty(i);
					String keyCheci = "车次";
					// trimString never throws, so a row with a missing column still yields an
					// entry with an empty value.
					String checi = trimString(item, keyCheci);
					String keyTime = "发车时间";
					String time = trimString(item, keyTime);
					String keyLeft = "剩票";
					String left = trimString(item, keyLeft);
					String keyMile = "里程";
					String mile = trimString(item, keyMile);
					String keyType = "车型";
					String type = trimString(item, keyType);
					String keyPrice = "全票票价";
					String price = trimString(item, keyPrice);
					String keyEnd = "终点站";
					String end = trimString(item, keyEnd);
					checis.add("{\"" + keyCheci + "\":\"" + checi
							 + "\",\"" + keyTime + "\":\"" + time
							 + "\",\"" + keyLeft + "\":\"" + left
							 + "\",\"" + keyMile + "\":\"" + mile
							 + "\",\"" + keyType + "\":\"" + type 
							 + "\",\"" + keyPrice + "\":\"" + price
							 + "\",\"" + keyEnd + "\":\"" + end
							 + "\"}");
				}
				// Reached only after every row was read; an exception part way through skips this
				// and leaves the earlier rows in checis.
				bSucceed = true;
			}
			else
				strError = "解析线路车次信息出错";
		} catch (Exception ex) {
			// Failures in the transport and failed casts while walking the reply both end here,
			// with bSucceed still false.
			strError = "网络连接失败";
		}
		
		// Reached on every path, so each run produces exactly one callback.
		onFilterClick.onFind(this);
	}
	
	/**
	 * Reads one named column, trims it and passes it through StringHelper.toUString; if any step
	 * throws, the empty string is returned.
	 */
	private String trimString(SoapObject item, String key) {
		String s = "";
		try {
			String value = item.getPropertySafelyAsString(key);
			value = value.trim();
        	s = StringHelper.toUString(value, null);
		}
		catch (Throwable e) {
            e.getMessage();
        }
		return s;
	}

	@Override
	public void cancel() {
	}
	
	public boolean isSucceed() {
		return bSucceed;
	}
	
	public String getError() {
		return strError;
	}
}
