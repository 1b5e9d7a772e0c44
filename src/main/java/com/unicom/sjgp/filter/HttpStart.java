/*
 * Fetches the list of start stations from the TxpCzxz SOAP operation, which takes no parameters,
 * and keeps the trimmed first column of each returned row. The list is then written to the
 * "startnow" table through DbHelper, and success means at least one insert gave back a handle.
 * When run finishes, it notifies whichever callback its constructor received, with AdapterStartNow
 * checked before OnFilterStartClick.
 */
package com.unicom.sjgp.filter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

/* package */class HttpStart implements RunCancelable {
	public final String method = "TxpCzxz";
	
	private Context context;
	private AdapterStartNow adapterStartNow;
	/**
	 * Only one of adapterStartNow and onFilterClick is set, depending on which constructor was
	 * used.
	 */
	private OnFilterStartClick onFilterClick;
	
	private boolean bSucceed = false;
    private String strError;
    private ArrayList<String> station = new ArrayList<String>();
	
	public HttpStart(Context context, AdapterStartNow adapterStartNow) {
		this.context = context;
		this.adapterStartNow = adapterStartNow;
	}
	
	public HttpStart(Context context, OnFilterStartClick onFilterClick) {
		this.context = context;
		this.onFilterClick = onFilterClick;
	}
	
	/**
	 * Returns the live list rather than a copy; OnFilterStartClick keeps this reference as its
	 * cache.
	 */
	public List<String> getStation() {
		return station;
	}
	
	@Override
	public void run() {
		try {
			strError = null;
			bSucceed = false;
			
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.70/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			ht.debug = true;
			ht.call("http://tempuri.org/" + method, envelope);

			// result -> dataset (index 1) -> table (index 0) -> rows
			SoapObject response = (SoapObject)envelope.bodyIn;
			response = (SoapObject)response.getPropertySafely(method + "Result");
			response = (SoapObject)response.getProperty(1);
			response = (SoapObject)response.getProperty(0);
			int count = response.getPropertyCount();
			for (int i = 0; i < count; ++i) {
				SoapObject item = (SoapObject)response.getProperty(i);
				String name = item.getPropertyAsString(0);
				name = name.trim();
				station.add(name);
			}
			// If the reply has no rows, nothing is saved, so bSucceed stays false while strError
			// stays null.
			bSucceed = save2Db();
		} catch (Exception ex) {
			strError = "网络连接失败";
		}
		
		// Called on every path, including after an exception, so the callback fires once per run.
		if (adapterStartNow != null)
			adapterStartNow.onStart(this);
		else if (onFilterClick != null)
			onFilterClick.onStart(this);
	}
	
	/**
	 * Issues the delete before any insert and passes each returned handle into the next DbHelper
	 * call. It counts the inserts whose returned handle is non-null; for example, three stations
	 * with three non-null handles give nCount 3 and a result of true.
	 */
	private boolean save2Db() {
		DbHelper dbHelper = DbHelper.getInstance(context);
		int nCount = 0;
		SQLiteDatabase dbInst = null;
		dbInst = dbHelper.delete("startnow", null, dbInst);
		int count = station.size();
		for (int i = 0; i < count; ++i) {
			String name = station.get(i);
			ContentValues cv = new ContentValues();
			cv.put("start", name);
			dbInst = dbHelper.insert("startnow", cv, dbInst);
			if (dbInst != null)
				++nCount;
		}
		return (nCount > 0);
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
