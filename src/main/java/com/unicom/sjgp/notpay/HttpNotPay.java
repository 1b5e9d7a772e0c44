/*
 * Downloads the user's unpaid orders from a SOAP service and stores them in local table ddlist,
 * replacing the previously cached unpaid rows. run sends the login name and captchaJmm from the
 * activity's params. It deletes the cached unpaid rows once the call returns, then copies each
 * returned row into ddlist keyed by ddh, with ddzt set to the unpaid literal. Any exception leaves
 * bSucceed false with a fixed error text, and the finally block always hands this object to the
 * adapter's onHttpEnd.
 */
package com.unicom.sjgp.notpay;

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

public class HttpNotPay implements RunCancelable
{
	private AdapterItemNotpay adapterItemNotpay;
	
	//服务
	public final String method = "TxpDdxxUsers";
	private boolean bSucceed;
	/**
	 * Counts rows saved with a non-null database handle; run never resets it, and each download
	 * uses a new instance.
	 */
	private int nCount;
	private String strError;
	public int getCount() {
		return nCount;
	}
	
	public boolean isSucceed() {
		return bSucceed;
	}
	
	public String getError() {
		return strError;
	}
	
	public HttpNotPay(AdapterItemNotpay adapterItemNotpay)
	{
		super();
		this.bSucceed = false;
		this.nCount = 0;
		this.adapterItemNotpay = adapterItemNotpay;
	}
	
	@Override
	public void cancel()
	{
	}

	@Override
	public void run()
	{
		try
		{
			//未支付订单列表查询
			strError = null;
			bSucceed = false;
			
			SQLiteDatabase dbInst = null;
			DbHelper dbHelper = DbHelper.getInstance(adapterItemNotpay.getContext());
			
			
			do
			{
				IntentParams ip = adapterItemNotpay.getContext().getParams_2();
				
				SoapObject rpc = new SoapObject("http://tempuri.org/", method);	
				
				rpc.addProperty("Pjmm", ip.captchaJmm);
				rpc.addProperty("Ploginname", ip.userLogin);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut=rpc;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				
				HttpTransportSE ht = new HttpTransportSE("http://203.0.113.1/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
				ht.debug=true;
				
				ht.call("http://tempuri.org/"+method, envelope);
				// The delete runs only after ht.call returns without throwing, so a failed request
				// leaves the cached unpaid rows in place; the returned dbInst is passed on to each
				// later DbHelper call.
				dbInst = dbHelper.delete("ddlist", " ddzt='未支付' ", dbInst);
				
				SoapObject bodyIn = (SoapObject) envelope.bodyIn;
				SoapObject result = (SoapObject) bodyIn.getPropertySafely(method+"Result");
				// Index 1 of the result is read as the diffgram, its first child as the table, and
				// each child of the table as one order row. An empty diffgram skips the loop and
				// leaves bSucceed false, with strError still null.
				SoapObject diffgram = (SoapObject) result.getProperty(1);
				
				if (diffgram.getPropertyCount()>0)
				{
					// One ContentValues is reused, and every row puts the same keys, so each row
					// overwrites all of the previous row's values.
					ContentValues cv = new ContentValues();
					SoapObject table = (SoapObject) diffgram.getProperty(0);
					
					// This local shadows the field, which is why the increment below uses
					// this.nCount.
					int nCount = table.getPropertyCount();
					String value = null;
					String ddh = null;
					SoapObject soapObj = null;
					
					for (int i=0; i<nCount; i++)
					{
						soapObj = (SoapObject) table.getProperty(i);
						
						//订单号
						value = soapObj.getPropertySafelyAsString("订单号");
						value = StringHelper.trim(value);
						cv.put("ddh", value);
						ddh = value;
						
						//订单时间
						value = soapObj.getPropertySafelyAsString("订单时间");
						value = StringHelper.trim(value);
						// Every T becomes a space and the text is cut at the first plus, so
						// YYYY-MM-DDThh:mm:ss+zz:zz becomes YYYY-MM-DD hh:mm:ss. With no plus,
						// indexOf returns -1, substring throws, and the catch sets the error text.
						value = value.replace("T", " ");
						value = value.substring(0, value.indexOf("+"));
						cv.put("ddsj", value);
						
						//车次
						value = soapObj.getPropertySafelyAsString("车次");
						value = StringHelper.trim(value);
						cv.put("cc", value);
						
						//客票时间
						value = soapObj.getPropertySafelyAsString("客票时间");
						value = StringHelper.trim(value);
						value = value.replace("T", " ");
						value = value.substring(0, value.indexOf("+"));
						cv.put("kpsj", value);
						
						//站点
						value = soapObj.getPropertySafelyAsString("站点");
						value = StringHelper.trim(value);
						cv.put("zd", value);
						
						//张数
						value = soapObj.getPropertySafelyAsString("张数");
						value = StringHelper.trim(value);
						cv.put("zs", value);
						
						//总金额
						value = soapObj.getPropertySafelyAsString("总金额");
						value = StringHelper.trim(value);
						cv.put("zje", value);
						
						//取票人身份证
						value = soapObj.getPropertySafelyAsString("取票人身份证");
						value = StringHelper.trim(value);
						cv.put("sfz", value);
						
						//取票人姓名
						value = soapObj.getPropertySafelyAsString("取票人姓名");
						value = StringHelper.trim(value);
						cv.put("name", value);
						
						//乘车站
						value = soapObj.getPropertySafelyAsString("乘车站");
						value = StringHelper.trim(value);
						cv.put("ccz", value);
						
						//取票人电话
						value = soapObj.getPropertySafelyAsString("取票人电话");
						value = StringHelper.trim(value);
						cv.put("tel", value);
						
						//订单状态
						cv.put("ddzt", "未支付");
						
						//数据保存
						dbInst = dbHelper.insertAndUpdate("ddlist", cv, "ddh", ddh, dbInst);
						
						if (dbInst!=null)
						{
							this.nCount++;
						}					
					}
									
					bSucceed = true;
				}
			}
			while (false);
		}
		catch (Exception e)
		{
			strError = "网络连接失败";
		}
		finally
		{	
			adapterItemNotpay.onHttpEnd(this);
		}	
	}
}
