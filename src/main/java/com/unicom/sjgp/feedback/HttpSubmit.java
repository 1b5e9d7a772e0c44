/*
 * Sends the feedback text to a SOAP web service and turns the reply into a success flag or an
 * error message. When run, it reads the text from the feedback activity and the captcha and phone
 * values from the activity's params. It then calls the remote method and maps the result string.
 * It always ends by handing itself back to OnSubmitClick.onSubmit, which reads isSucceed and
 * getError.
 */
package com.unicom.sjgp.feedback;

import android.widget.EditText;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.IntentParams;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

//提交意见反馈
public class HttpSubmit implements RunCancelable {
	private OnSubmitClick onSubmitClick = null;

	/**
	 * Used both as the SOAP operation name and, with "Result" appended, as the name of the reply
	 * property that is read back.
	 */
	public final String method = "Txpggxs";
	private String version;
	/**
	 * Neither version nor updateUrl is assigned after construction, so both getters return empty
	 * strings.
	 */
	private String updateUrl = "";
	
	private boolean bSucceed = false;
	private String	strError;
	
	public HttpSubmit(OnSubmitClick onSubmitClick){
		super();
		this.version = "";
		this.onSubmitClick = onSubmitClick;
	}

	@Override
	public void run() {
		try {
			// Both outcome fields are reset at the start of every run, so a reused instance never
			// reports a previous result.
			strError = null;
			bSucceed = false;
			
			EditText edtText = (EditText) onSubmitClick.getContext().findViewById(R.id.wndfeedback_text);
			//提交内容
			String submittxt = edtText.getText().toString().trim();
			
			IntentParams ip = onSubmitClick.getContext().getParams_2();
			
			//创建请求SOAP对象
			SoapObject request = new SoapObject("http://tempuri.org/", method);
			request.addProperty("Pjmm", 	ip.captchaJmm);
			request.addProperty("Ptelephon",ip.userTelep);
			request.addProperty("Pnrtext", 	submittxt);
			//创建SOAP协议对象
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			// The service is an asmx endpoint, so dotNet is set; ksoap2 then namespace-qualifies
			// the parameters the way .NET services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			//创建HttpTransportSE对象。传递WebService服务器地址
			HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx");
			ht.debug = true ;
			//使用call方法调用WebService方法
			ht.call("http://tempuri.org/" + method, envelope);
		 			
			//直接获得SOAP消息返回的属性值
			SoapObject result = (SoapObject)envelope.bodyIn;
			// The reply code maps to an outcome: "0" is success, "001" gives its own error text,
			// and null or any other value gives the generic request-failed text.
			String strResponse = result.getPropertySafelyAsString(method + "Result");
			
			//判断结果
			if(strResponse == null){
				strError = "网络请求失败";
			}else if(strResponse.equals("0")){
				bSucceed = true;
			}else if(strResponse.equals("001")){
				strError = "解密错误";
			}else{
				strError = "网络请求失败";
			}
		}catch(Exception e){
			// Any exception lands here, whether from the network, the view lookup or the bodyIn
			// cast, and is reported as a connection failure rather than thrown.
			strError = "网络连接失败";
		}
		
		// The callback fires on success, on error and after an exception, so the listener can
		// always close its progress dialog.
		if(onSubmitClick != null){
			onSubmitClick.onSubmit(this);
		}
	}

	/**
	 * No-op; cancellation is handled by the bCancel flag in OnSubmitClick, which ignores late
	 * results.
	 */
	@Override
	public void cancel() {
	}
	
	public boolean isSucceed(){
		return bSucceed;
	}
	public String getError(){
		return strError;
	}
	public String getVersion(){
		return version;
	}
	public String getUpdateUrl(){
		return updateUrl;
	}
}
