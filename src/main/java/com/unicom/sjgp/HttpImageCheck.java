/*
 * Fetches the announcement image's name and URL from a SOAP web service and reports the result
 * back to WndMain. run sends TxpGetImage with type android as a SOAP 1.1 request and reads the
 * TxpGetImageResult property. Only when that equals success does it set bSucceed and take the
 * trimmed name and url properties. A null or other result leaves a request-failed message in
 * strError, and an exception leaves a connection-failed message. When context is set, run ends by
 * calling context.onCheck on the thread that ran it.
 */
package com.unicom.sjgp;

import com.unicom.sjgp.common.StringHelper;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

public class HttpImageCheck implements RunCancelable {

	private WndMain context;//Activity上下文
	private String strError;
	public final String method = "TxpGetImage";
	private boolean bSucceed = false;
	private String imgname = "";
	private String imgurl = "";
	
	public HttpImageCheck(WndMain context)
	{
		this.context = context;
	}
	/*
	 * 在WebService中运行Service方法
	 */
	@Override
	public void run() 
	{
		try
		{
			strError = null;
			bSucceed = false;
			
			SoapObject rpc = new SoapObject("http://tempuri.org/", method); //soap工具类实例
			rpc.addProperty("type", "android");//添加请求方法的参数
            
			/*
			 * 将参数放到Envelope中，并提交soap，捕获返回信息  
			 */
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.bodyOut = rpc;
			// dotNet set to true shapes the envelope the way an ASP.NET web service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			
			HttpTransportSE transport = new HttpTransportSE("http://203.0.113.70/WebServicet/wsdpservicet.asmx");
			transport.debug = true;
			transport.call("http://tempuri.org/" + method, envelope);

			/*
			 * 解析服务器返回的数据 
			 */
			SoapObject soapResult = (SoapObject)envelope.bodyIn;
			String ret = soapResult.getPropertySafelyAsString(method + "Result");
			if(ret == null)
			{
				strError = "网络请求失败";
			}
			else if(ret.equals("success")) 
			{
				bSucceed = true;
				imgname = StringHelper.trim(soapResult.getPropertySafelyAsString("name"));
				imgurl = StringHelper.trim(soapResult.getPropertySafelyAsString("url"));
			}
			else strError = "网络请求失败";
		}catch(Exception ex)
		{
			ex.printStackTrace();
			strError = "网络连接失败";
		}
		if(context != null) context.onCheck(this);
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
		return strError;
	}
	
	public String getImgname()
	{
		return imgname;
	}
	
	public String getImgurl()
	{
		return imgurl;
	}
}
