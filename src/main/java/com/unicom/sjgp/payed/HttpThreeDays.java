/*
 * Fetches the last three days' orders from the SOAP service on a worker thread and stores the paid
 * ones in ddlist. run first deletes the locally stored paid orders, then inserts each returned row
 * whose status is the paid status, keyed by ddh. Rows with any other status, or no status, are
 * dropped, so after a successful run ddlist holds only this reply's paid orders plus whatever
 * other statuses were there before. Results go to adapterItemPayed through onHttpEnd and are read
 * back with isSucceed and getError.
 */
package com.unicom.sjgp.payed;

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

/**
 * 获取近三天的订单的网络服务
 */
class HttpThreeDays implements RunCancelable
{
	private AdapterItemPayed adapterItemPayed;
	private String strError;
	public final String method = "TxpNearestThreeOrders";
	private boolean bSucceed = false;
	/**
	 * Counts stored rows. It is not reset in run; each click in OnSearchOfThreeClick creates a
	 * fresh instance.
	 */
	private int nCount = 0;
	
	public HttpThreeDays(AdapterItemPayed adapterItemPayed)
	{
		this.adapterItemPayed = adapterItemPayed;
	}

	public void cancel()
	{

	}

	public void run() 
	{
		try
		{
			strError = null;
			bSucceed = false;
			
			SQLiteDatabase dbInst = null;
			DbHelper dbHelper = DbHelper.getInstance(adapterItemPayed.getContext());
			
			IntentParams params = adapterItemPayed.getContext().getParams_2();

			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			rpc.addProperty("Pjmm", params.captchaJmm);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			ht.debug = true;
			// Any transport failure throws before the delete, so the current paid orders stay in
			// place.
			ht.call("http://tempuri.org/" + method, envelope);
			// 刪除数据库已付款订单记录
			dbInst = dbHelper.delete("ddlist", " ddzt='已付款订单' ", dbInst);

			SoapObject root =  (SoapObject)envelope.bodyIn;
			SoapObject root2 = (SoapObject)root.getPropertySafely(method + "Result");
			// Property 1 holds the data. Its property 0 is the list of rows, and property 1 having
			// no children means no rows.
			root2 = (SoapObject)root2.getProperty(1);
			int count = root2.getPropertyCount();
			if (count > 0)
			{
				// All twelve columns are overwritten on each kept row, so sharing one
				// ContentValues across rows is harmless.
				ContentValues cv = new ContentValues();
				
				SoapObject sdrc = (SoapObject)root2.getProperty(0);
				count = sdrc.getPropertyCount();// 共count条记录
				for (int i = 0; i < count; i++)
				{
					// 一行数据
					SoapObject row = (SoapObject)sdrc.getProperty(i);
					
					String ddzt = row.getPropertySafelyAsString("订单状态");
					// Only paid orders are kept, matching the single status removed above.
					if(ddzt != null && ddzt.equals("已付款订单"))
					{
						cv.put("ddzt", ddzt);
						
						String ddh = StringHelper.trim(row.getPropertySafelyAsString("订单号"));
						cv.put("ddh", ddh);
						
						String ddsj = StringHelper.trim(row.getPropertySafelyAsString("订单时间"));
						ddsj = ddsj.replace("T", " ");
						// Cuts the timezone suffix after '+' and swaps the 'T' separator for a
						// space. A value without '+' makes substring throw, and the catch reports
						// a network error.
						ddsj = ddsj.substring(0, ddsj.indexOf("+"));
						cv.put("ddsj", ddsj);
						
						String cc = StringHelper.trim(row.getPropertySafelyAsString("车次"));
						cv.put("cc", cc);
						
						String kpsj = StringHelper.trim(row.getPropertySafelyAsString("客票时间"));
						kpsj = kpsj.replace("T", " ");
						kpsj = kpsj.substring(0, kpsj.indexOf("+"));
						cv.put("kpsj", kpsj);
						
						String zd = StringHelper.trim(row.getPropertySafelyAsString("站点"));
						cv.put("zd", zd);
						
						String zs = StringHelper.trim(row.getPropertySafelyAsString("张数"));
						cv.put("zs", zs);
						
						String zje = StringHelper.trim(row.getPropertySafelyAsString("总金额"));
						cv.put("zje", zje);
						
						String sfz = StringHelper.trim(row.getPropertySafelyAsString("取票人身份证"));
						cv.put("sfz", sfz);
						
						String name = StringHelper.trim(row.getPropertySafelyAsString("取票人姓名"));
						cv.put("name", name);
						
						String ccz = StringHelper.trim(row.getPropertySafelyAsString("乘车站"));
						cv.put("ccz", ccz);
						
						String tel = StringHelper.trim(row.getPropertySafelyAsString("取票人电话"));
						cv.put("tel", tel);
						
						dbInst = dbHelper.insertAndUpdate("ddlist", cv, "ddh", ddh, dbInst);
						// A non-null returned handle counts as a stored row.
						if(dbInst != null)nCount++;
					}
				}
				
				// bSucceed needs at least one stored row. An empty reply is not a success, yet
				// strError stays null.
				if(nCount > 0)bSucceed = true;
			}
		}
		catch (Exception e)
		{
			// Catches failures from the call, the casts on the reply and the date trimming alike.
			strError = "网络连接失败";
		}
		finally
		{
			adapterItemPayed.onHttpEnd(this);
		}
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
