/*
 * Logs a user in through a SOAP web service, on a worker thread. The constructor puts the typed
 * login and password into the login activity's shared IntentParams. run() reads them back, posts a
 * TxpUserLogin request and splits the returned "code,token" string. On success it copies the
 * profile fields and token into that same IntentParams and makes sure the local database exists;
 * on failure it stores a readable error. When run() finishes or catches an exception, it hands
 * itself to OnLoginClick.onLogin, which reads the outcome through isSucceed() and getError().
 */
package com.unicom.sjgp.login;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.StringHelper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

class HttpLogin implements RunCancelable
{
	public final String method = "TxpUserLogin";
	private OnLoginClick onLoginClick;
	/**
	 * The outcome of run(), read by OnLoginClick after the callback. run() resets both fields
	 * first, so each call reports only its own result.
	 */
	private boolean bSucceed = false;
	private String strError;
	
	/**
	 * The credentials are stored in the activity's IntentParams rather than in fields of this
	 * class. run() reads them back from there, and the same object later receives the user's
	 * profile.
	 */
	public HttpLogin(OnLoginClick onLoginClick, String strLogin, String strPass)
	{
		this.onLoginClick = onLoginClick;
		IntentParams ip = onLoginClick.getContext().getParams_2();
		ip.userLogin = strLogin;
		ip.userPass = strPass;
	}

	protected void doTest1()
	{
		try
		{
		String method = "TxpUserinfS";
		IntentParams ip = onLoginClick.getContext().getParams_2();
		final String SOAP_ACTION = "http://tempuri.org/" + method;
		SoapObject rpc = new SoapObject("http://tempuri.org/", method);
		rpc.addProperty("Ploginname", "testuser");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE(
				"http://203.0.113.10/WebServicet/wsdpservicet.asmx",
				Consts.soapTimeout);
		ht.debug = true;
		ht.call(SOAP_ACTION, envelope);
		final SoapObject soapResult = (SoapObject) envelope.bodyIn;
		String ret = soapResult.getPropertySafelyAsString(method + "Result");
		if (ret!=null&&ret.equals("0"))
		{
			this.bSucceed = true;
			ip.userName = StringHelper
					.trim(soapResult.getPropertySafelyAsString("Pname"));
			ip.userGender = StringHelper
					.trim(soapResult.getPropertySafelyAsString("Pgender"));
			ip.userSfzid = StringHelper
					.trim(soapResult.getPropertySafelyAsString("Psfzid"));
			ip.userTelep = StringHelper
					.trim(soapResult.getPropertySafelyAsString("Ptelep"));
			ip.userEmail = StringHelper
					.trim(soapResult.getPropertySafelyAsString("Pemail"));
		} 
		else if (ret!=null&&ret.equals("1"))
		{
			this.strError = "用户名不存在";
		}
	} catch (Exception e)
	{
			e.getMessage();
	}
		throw new RuntimeException("1");
	}
	protected void doTest2()
	{
		try
		{
		String method = "TxpUserinfU";
		final String SOAP_ACTION = "http://tempuri.org/" + method;
		SoapObject rpc = new SoapObject("http://tempuri.org/", method);
		//编码 登录后返回的字符串
		rpc.addProperty("Pjmm", "Yar3Cje61/qtuwwKXh1cPcmOZc0YO48Z");
		//用户名
		rpc.addProperty("Pname", "测试用户12");
		//性别
		rpc.addProperty("Pgender", "女");
		//电话
		rpc.addProperty("Ptelep", "女");
		//身份证
		rpc.addProperty("Psfzid", "女");
		//电子邮件
		rpc.addProperty("Pemail", "女");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx");
		ht.debug = true;
		ht.call(SOAP_ACTION, envelope);
		final SoapObject soapResult = (SoapObject) envelope.bodyIn;
		String ret = soapResult.getPropertySafelyAsString(method + "Result");
		if (ret!=null&&ret.equals("0"))
		{
			this.bSucceed = true;
		} 
		else
		{
			this.strError = "更新失败";
		}
	} catch (Exception e)
	{
			e.getMessage();
	}
		throw new RuntimeException("1");
	}
	protected void doTest3()
	{
		try
		{
		String method = "TxpReuserA";
		final String SOAP_ACTION = "http://tempuri.org/" + method;
		SoapObject rpc = new SoapObject("http://tempuri.org/", method);
		//编码 登录后返回的字符串
		rpc.addProperty("Pjmm", "Yar3Cje61/qtuwwKXh1cPcmOZc0YO48Z");
		//用户名
		rpc.addProperty("Prname", "测试2用户");
		//性别
		rpc.addProperty("Prgender", "女");
		//身份证
		rpc.addProperty("Prsfzid", "女2");
		//电话
		rpc.addProperty("Prtelep", "女22");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx");
		ht.debug = true;
		ht.call(SOAP_ACTION, envelope);
		final SoapObject soapResult = (SoapObject) envelope.bodyIn;
		String ret = soapResult.getPropertySafelyAsString(method + "Result");
		if (ret!=null&&ret.equals("0"))
		{
			this.bSucceed = true;
		} 
		else
		{
			this.strError = "添加失败";
		}
	} catch (Exception e)
	{
			e.getMessage();
	}
		throw new RuntimeException("1");
	}
	protected void doTest4()
	{
		try
		{
		String method = "TxpReuserS";
		final String SOAP_ACTION = "http://tempuri.org/" + method;
		SoapObject rpc = new SoapObject("http://tempuri.org/", method);
		rpc.addProperty("Ploginname", "testuser");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx");
		ht.debug = true;
		ht.call(SOAP_ACTION, envelope);
		 SoapObject soapResult = (SoapObject) envelope.bodyIn;
        SoapObject pii = ( SoapObject)(soapResult.getPropertySafely(method + "Result")); 
		int m=pii.getPropertyCount();
		for (int i=0; i<m; i++)
		 {
		     ((SoapObject) pii.getProperty(i)).getProperty("Prname"); 
		}
		// second entry of the result, then its first child holds the rows
		pii = (SoapObject)(pii.getProperty(1));
		pii = (SoapObject)(pii.getProperty(0));
		
		 m=pii.getPropertyCount();
			for (int i=0; i<m; i++)
			{
				SoapObject su = (SoapObject)(pii.getProperty(i));
				String str=su.getPropertyAsString(0);
				System.out.println(str);
			 str=su.getPropertyAsString(1);
				System.out.println(str);
			 str=su.getPropertyAsString(2);
				System.out.println(str);
				 str=su.getPropertyAsString(3);
					System.out.println(str);
			}
		
	} catch (Exception e)
	{
			e.getMessage();
	}
		throw new RuntimeException("1");
	}
	protected void doTest()
	{
		try
		{
		String method = "ckUserReg";
		final String SOAP_ACTION = "http://tempuri.org/" + method;
		SoapObject rpc = new SoapObject("http://tempuri.org/", method);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx");
		ht.debug = true;
		ht.call(SOAP_ACTION, envelope);
		final SoapObject soapResult = (SoapObject) envelope.bodyIn;
		String ret = soapResult.getPropertyAsString(method + "Result");
		System.out.println(ret);
	} catch (Exception e)
	{
			e.getMessage();
	}
		throw new RuntimeException("1");
	}
	public void run()
	{
		try
		{
			// Clear the previous outcome before the request, so the error from a failed attempt
			// cannot remain beside a new result.
			strError = null;
			bSucceed = false;

			IntentParams ip = onLoginClick.getContext().getParams_2();

			final SoapObject rpc = new SoapObject("http://tempuri.org/",
					method);
			rpc.addProperty("Ploginname", ip.userLogin);
			rpc.addProperty("Ploginpwd", ip.userPass);

			final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// Use the .NET encoding mode of ksoap2, which the ASMX service behind this URL expects
			// for its request parameters.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			final HttpTransportSE ht = new HttpTransportSE(
					"http://203.0.113.10/WebServicet/wsdpservicet.asmx");
			ht.debug = true;
			// The SOAPAction header is the namespace plus the operation name; an ASMX service uses
			// it to pick the web method.
			ht.call("http://tempuri.org/" + method, envelope);
			final SoapObject soapResult = (SoapObject) envelope.bodyIn;

			// The result is expected as "code,token". For example, "0,XYZ" splits into
			// ["0","XYZ"]. Any other number of parts, such as a bare "1", fails the length check
			// and gives the generic request-failure message.
			String[] rets = soapResult.getPropertySafelyAsString(method
					+ "Result").split(",");
			if (rets!=null && rets.length==2)
			{
				if (rets[0].equals("0"))
				{
					// Code "0" means the login is accepted. The profile comes from top-level
					// properties of the response, each trimmed through StringHelper before it is
					// stored.
					this.bSucceed = true;
					//用户资料
					ip.userName = StringHelper
							.trim(soapResult.getPropertySafelyAsString("Pname"));
					ip.userGender = StringHelper
							.trim(soapResult.getPropertySafelyAsString("Pgender"));
					ip.userSfzid = StringHelper
							.trim(soapResult.getPropertySafelyAsString("Psfzid"));
					ip.userTelep = StringHelper
							.trim(soapResult.getPropertySafelyAsString("Ptelep"));
					ip.userEmail = StringHelper
							.trim(soapResult.getPropertySafelyAsString("Pemail"));

					//登录后的验证码
					ip.captchaJmm = rets[1];
					// Together with the token stored above, this fixed marker is written into
					// IntentParams only on a successful login.
					ip.captchaText = "logined";
					// The database is set up only after a successful login, and the call runs on
					// this worker thread rather than the UI thread.
					DbHelper.getInstance(onLoginClick.getContext()).makeSureDb();
				}
				else 
				if (rets[0].equals("1"))
				{
					// Code "1" means an unknown user and code "2" a wrong password; any other code
					// gives the generic message.
					this.strError = "用户名不存在";
				}
				else
				if (rets[0].equals("2"))
				{
					this.strError = "密码错误";
				}
				else
				{
					this.strError = "网络请求失败";
				}
			} 
			else
			{
				this.strError = "网络请求失败";
			}
		} 
		catch (Exception e)
		{
			// A transport error, a failed cast of bodyIn, or a parsing error all end here with the
			// connection-failure message.
			this.strError = "网络连接失败";
		}
		// This callback runs on the worker thread; OnLoginClick.onLogin moves the handling to the
		// UI thread.
		onLoginClick.onLogin(this);
	}

	/**
	 * Nothing is interrupted here. A cancelled login is dropped on the caller's side, because
	 * OnLoginClick ignores results while its bCancel flag is set.
	 */
	public void cancel()
	{

	}

	public boolean isSucceed()
	{
		return bSucceed;
	}
	/**
	 * Returns null after a successful run, because run() clears the field at the start and sets it
	 * only on failure.
	 */
	public String getError()
	{
		return strError;
	}
}
