/*
 * Asks the same SOAP service to build Alipay order data for an order number on a worker thread. It
 * then hands itself back through OnZfbPayClick.onPay. The first semicolon-separated field of the
 * reply is Base64 text, decoded as GBK into the order info, and the second is the signature.
 * Unpaid ddlist rows are deleted once the call returns. The shared params are saved after any
 * non-empty reply.
 */
package com.unicom.sjgp.payway;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.DbHelper;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

public class HttpZfbPay implements RunCancelable
{
	public final String method="ProZFBPurchase";
	private OnZfbPayClick onZfbPayClick;
	private boolean bSucceed=false;
	private String strError;
	private String ddh;
	/**
	 * Empty defaults keep getOrderinfo and getSign non-null when no reply was parsed, so the
	 * caller's length check simply fails.
	 */
	private String orderinfo="";
	private String sign="";
	public HttpZfbPay(OnZfbPayClick onZfbPayClick,String ddh)
	{
		this.onZfbPayClick=onZfbPayClick;
		this.ddh=ddh;
	}
	@Override
	public void run()
	{
		try
		{
			strError=null;
			bSucceed=false;
			DbHelper dbHelper = DbHelper.getInstance(onZfbPayClick.getContext());
			onZfbPayClick.getContext().getParams_2();
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			rpc.addProperty("Pddh",ddh);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			ht.debug = true;
			ht.call("http://tempuri.org/"+method, envelope);
			dbHelper.delete("ddlist", " ddzt='未支付' ", null);
			if(envelope.getResponse()!=null)
			{
				SoapObject soapResult=(SoapObject)envelope.bodyIn;
				String ret=soapResult.getPropertySafelyAsString(method+"Result");
				if(ret!=null && ret.length()>0)
				{
					// For a reply "A;B", rets is ["A","B"] and the run succeeds. "A" alone, or
					// "A;" (split drops trailing empty strings), gives one element and is reported
					// as an error.
					String[] rets=ret.split(";");
					if(rets.length>1)
					{
						bSucceed=true;
						String info=rets[0];
						// An exception from decoding or from the charset lookup is handled by the
						// catch below and reported with the network error text.
						orderinfo= new String (Base64.decode(info),"GBK");
						sign=rets[1];
					}
					else
					{
						this.strError="tn生成异常";
					}
					onZfbPayClick.getContext().updateParams();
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
		// This is reached from every branch and from the catch, so each run calls back exactly
		// once.
		onZfbPayClick.onPay(this);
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
	public String getOrderinfo()
	{
		return this.orderinfo;
	}
	public String getSign()
	{
		return this.sign;
	}
}
