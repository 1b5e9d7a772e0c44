/*
 * Requests a UnionPay transaction number for one order from a SOAP web service on a worker thread.
 * run() sends the order number and the captcha value from the shared IntentParams. On a usable
 * reply it stores the number here and in those params, then saves them. It always ends by calling
 * onPay, so callers read the getters only inside that callback.
 */
package com.unicom.sjgp.payway;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.StringHelper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

public class HttpYlPay implements RunCancelable
{
	public final String method="ProYLPurchase";
	private OnYlPayClick onYlPayClick;
	private boolean bSucceed=false;
	private String strError;
	private String ddh;
	private String tn;
	public HttpYlPay(OnYlPayClick onYlPayClick,String ddh)
	{
		this.onYlPayClick=onYlPayClick;
		this.ddh=ddh;
	}
	@Override
	public void run()
	{
		try
		{
			// Reset first so that a second run of the same instance cannot report the previous
			// outcome.
			strError=null;
			bSucceed=false;
			DbHelper dbHelper=DbHelper.getInstance(onYlPayClick.getContext());
			IntentParams ip=onYlPayClick.getContext().getParams_2();
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			String strJmm=ip.captchaJmm;
			rpc.addProperty("Pddh",ddh);
			rpc.addProperty("Pjmm",strJmm);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			ht.debug = true;
			ht.call("http://tempuri.org/"+method, envelope);
			// This runs whenever the call returns without throwing, so unpaid rows are cleared
			// even when the reply holds no number.
			dbHelper.delete("ddlist", " ddzt='未支付' ", null);
			if(envelope.getResponse()!=null)
			{
				SoapObject soapResult=(SoapObject)envelope.bodyIn;
				String ret=soapResult.getPropertySafelyAsString(method+"Result");
				// An empty reply or the literal "Timeout" counts as failure, and any other text is
				// taken as the transaction number.
				if(ret!=null && ret.length()>0 && ret.equals("Timeout")==false)
				{
					bSucceed=true;
					ddh=StringHelper.trim(soapResult.getPropertySafelyAsString("Pddh"));
					ip.tn=ret;
					tn=ret;
					onYlPayClick.getContext().updateParams();
				}
				else
				{
					this.strError="tn生成异常";
				}
			}
			else
			{
				this.strError="网络连接失败";
			}
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
			this.strError="网络连接失败";
		}
		// This sits outside the try, so the listener also hears back after an exception.
		onYlPayClick.onPay(this);
	}
	@Override
	public void cancel()
	{
	}
	public boolean isSucceed()
	{
		return bSucceed;
	}
	public String getError()
	{
		return this.strError;
	}
	public String getDdh()
	{
		return this.ddh;
	}
	public String getTn()
	{
		return this.tn;
	}
}
