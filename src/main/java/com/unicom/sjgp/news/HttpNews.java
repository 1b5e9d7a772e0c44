/*
 * Downloads the news list from a SOAP web service on a worker thread and replaces the rows of the
 * local "news" table with it. run records the success flag, error text and inserted-row count,
 * then calls the adapter's onNewsEnd, which reads them on the UI thread. Success and any thrown
 * error both end in that one callback.
 */
package com.unicom.sjgp.news;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.StringHelper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

class HttpNews implements RunCancelable
{
	/**
	 * Used as the SOAP operation name, in the SOAP action and to find the result property.
	 */
	public final String method = "Txpzxggb";
	
	
	private AdapterNewsItem adapterNewsItem = null;
	
	private boolean bSucceed = false;
	private String strError = null;
	
	/**
	 * Counts rows whose insert returned a database handle; run does not reset it.
	 */
	private int nCount = 0;
	
	//////////////////////////////////////////////////////////
	// 提供Run(方法)所在的Context
	public HttpNews(AdapterNewsItem adapterNewsItem)
	{
		this.adapterNewsItem = adapterNewsItem;
	}
	
	
	//////////////////////////////////////////////////////////
	// Get
	public int getCount()
	{
		return nCount;
	}
	
	//////////////////////////////////////////////////////////
	// 在线程中运行
	public void run()
	{
		try
		{		
			// Init
    		strError = null;
    		// Reset so a rerun of this object does not report an earlier result.
    		bSucceed = false;
			
			// DbHelper
	    	SQLiteDatabase dbInst = null;
			// dbInst starts null, and the handle returned by each delete or insert is passed to
			// the next call.
			DbHelper dbHelper = DbHelper.getInstance(adapterNewsItem.getContext());
			
    		
    		// Create "method"
			SoapObject soapNet = new SoapObject("http://tempuri.org/", method);
			
			// Value
			soapNet.addProperty("Pgresj", "");
			
			
			// Create envelopeP
			SoapSerializationEnvelope envelopeP = 
					new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelopeP.bodyOut = soapNet;
			envelopeP.dotNet = true;
			envelopeP.setOutputSoapObject(soapNet);

			// Http
			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx", 
													 Consts.soapTimeout);
			ht.debug = true;
    		// Throws on network or service failure before the delete below, so a failed call
    		// leaves the old rows in place.
    		ht.call("http://tempuri.org/" + method, 
    				envelopeP);
    		
 			// Delete, once the service has answered
			dbInst = dbHelper.delete("news", null, dbInst);
    		
    		
    		
    		SoapObject soapNetRst = (SoapObject)envelopeP.bodyIn;
    		
    		// Path to the items: the response body, its method+"Result" property, child 1 of that,
    		// then that child's first child. A missing or differently typed node throws and lands
    		// in the catch.
    		soapNetRst = (SoapObject)soapNetRst.getPropertySafely(method+"Result");
    		
    		// News
    		SoapObject soapNews = (SoapObject)soapNetRst.getProperty(1);
    		
    		// News[N]
    		int N = soapNews.getPropertyCount();
    		if(N > 0)
    		{
    			// One ContentValues is reused; each item overwrites the same four keys before its
    			// insert.
    			ContentValues iValues = new ContentValues();
    			String key = null;
    			String val = null;
    			
				SoapObject soapItems = (SoapObject)soapNews.getProperty(0);
    			N = soapItems.getPropertyCount();
    			for(int i=0; i<N; i++)
    			{
	    			// item
					SoapObject soapItem = (SoapObject)soapItems.getProperty(i);
					
					// ggrqsj
					key = "ggrqsj";
					val = soapItem.getPropertySafelyAsString(key);
					val = StringHelper.trim(val);
					iValues.put(key, val);
					
					
					// ggbt
					key = "ggbt";
					val = soapItem.getPropertySafelyAsString(key);
					val = StringHelper.trim(val);
					iValues.put(key, val);

					
					// zwadd
					key = "zwadd";
					val = soapItem.getPropertySafelyAsString(key);
					val = StringHelper.trim(val);
					iValues.put(key, val);
					

					// img
					key = "img";
					val = soapItem.getPropertySafelyAsString(key);
					val = StringHelper.trim(val);
					iValues.put(key, val);
					
					
					
	    			// Save
					dbInst = dbHelper.insert("news", 
	    							         iValues,
	    							         dbInst);
	    			if(dbInst != null)
	    				nCount++;
    			}
    		}
    		
    		// Reached only when every step above completed without throwing.
    		bSucceed = true;
		}
		catch (Throwable e)
		{
			strError = "网络连接失败";
		}
		
		// Outside the try, so the adapter hears back on success and on failure.
		adapterNewsItem.onNewsEnd(this);
	}
	
	
	//////////////////////////////////////////////////////////
	// 取消线程
	public void cancel()
	{
	}


	public boolean isSucceed()
	{
		return bSucceed;
	}


	public String getError()
	{
		return strError;
	}
	
}
