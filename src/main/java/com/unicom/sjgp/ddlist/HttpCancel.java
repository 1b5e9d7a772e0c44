/*
 * Sends a cancellation request for one order to a SOAP web service and records the outcome for its
 * OnDlgCancel caller. The constructor takes the order fields and run makes the blocking call and
 * classifies the reply. The finally block always hands this object back through onBuyCancel, where
 * isSucceed and getError are read.
 */
package com.unicom.sjgp.ddlist;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.IntentParams;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

class HttpCancel
	implements RunCancelable
{
	/**
	 * Used as the SOAP operation name, in the SOAPAction header and in the result property name,
	 * so all three stay in step.
	 */
	public final String method = "TxpKpydCancel";
	private OnDlgCancel onDlgCancel;
	private String ddh;
	private String ddsj;
	private String strError;
	private boolean bSucceed = false;
	
	public HttpCancel(OnDlgCancel onDlgCancel, String ddh, String ddsj)
	{
		this.onDlgCancel = onDlgCancel;
		this.ddh = ddh;
		this.ddsj = ddsj;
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
			// Reset so a reused instance never reports an earlier run's outcome.
			strError = null;
			bSucceed = false;
			
			IntentParams ip = onDlgCancel.getContext().getParams_2();
			String strJmm = ip.captchaJmm;
			
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);           
			rpc.addProperty("Pjmm", strJmm);
			rpc.addProperty("Pindentid", ddh);
			rpc.addProperty("Pindenttime", ddsj);
			SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
			env.bodyOut = rpc;  
			env.dotNet = true;  
			env.setOutputSoapObject(rpc); 
			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx",Consts.soapTimeout);
			ht.debug = true;
			ht.call("http://tempuri.org/"+method, env);
			SoapObject ret = (SoapObject) env.bodyIn;
			// A .NET service wraps its return value in a property named after the method plus
			// Result, here TxpKpydCancelResult.
			String strRet = ret.getPropertySafelyAsString(method + "Result");
			if(strRet == null)
			{
				strError = "网络请求失败";
				return;
			}

			// Only the string "0" counts as success; "1" to "4" each map to a fixed message, and
			// any other value gets a generic one.
			if(strRet.equals("0")){
				bSucceed = true;
			}else if(strRet.equals("1")){			
				strError = "无此订单号";
			}else if(strRet.equals("2")){			
				strError = "车次错误";
			}else if(strRet.equals("3")){			
				strError = "总部并发异常";
			}else if(strRet.equals("4")){			
				strError = "车站同步异常";
			}else{
				strError = "网络异常";
			}
		}
		catch (Exception e)
		{
			strError = "网络连接失败";
		}
		finally
		{
			onDlgCancel.onBuyCancel(this);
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
