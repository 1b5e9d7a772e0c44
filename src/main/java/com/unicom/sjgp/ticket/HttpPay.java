/*
 * Places a ticket order through a SOAP call and reports the outcome. run gathers the buyer,
 * captcha, stations, date, train and count from WndTicket's IntentParams, sends them, and maps the
 * returned code to success or an error message. On success it stores the order number, ticket data
 * and total in the params, clears unpaid rows from the local ddlist table and adds a tnlist row.
 * run always ends by calling OnPayClick.onPay with itself; after that, isSucceed, getError and
 * getDdh hold the outcome.
 */
package com.unicom.sjgp.ticket;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.unicom.sjgp.common.CheciHelper;
import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.StringHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

class HttpPay implements RunCancelable{
	//PRIVATE
	private OnPayClick onPayClick = null;
	private String strError = null;
	private String ddh = null;
	private boolean bSucceed = false;
	private ArrayList<String> checis = new ArrayList<String>();
	/**
	 * Ticket count as text; it is sent as Pzs and also copied into the params.
	 */
	private String strCount = null; //张数

	public String[] getCheci()
	{
		// Returns a new array holding the list's current entries.
		return this.checis.toArray(new String[this.checis.size()]);
	}
	
	//方法名
	public final String method = "TxpKpydQzTest"; 
	
	//construction
	public HttpPay(OnPayClick onPayClick,String strCount)
	{
		super();
		this.onPayClick = onPayClick;
		this.strCount = strCount;
	}

	//方法:cancel
	public void cancel() {
	}

	//方法:run
	public void run() {
		try
		{
			// Reset first so a reused instance never reports a previous outcome.
			this.strError = null;
			this.bSucceed = false;
			SQLiteDatabase dbInst = null;
			
			DbHelper dbHelper = DbHelper.getInstance(this.onPayClick.getContext());
			
			//获取缓冲的参数
			IntentParams ip = this.onPayClick.getContext().getParams_2();
		    //用户
		    String strBuyName = ip.userBuyName;
		    String strBuySfz = ip.buySfz;
		    String strBuyTel = ip.userTelep;
		    String strBuyPass=ip.userBuyPass;
		    String strJmm=ip.captchaJmm;	//验证码
	    	//起点站,日期
	    	String strSkz = CheciHelper.getBm(ip.checiStart);
	    	String strRq = ip.checiDate;
	    	//车次
	        String checi = ip.checi;
	        JSONObject json = new JSONObject(checi);
	        String strCc = json.optString("车次");			//车次
	        String dest = ip.checiDest;
	    	String srtZdbm = CheciHelper.getBm(dest);
	        //订单时间
        	Date now = new Date();
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	String timestr = sdf.format(now);
        	// The pattern has no milliseconds, so a fixed .000 is appended. The same string goes
        	// into ip.xdsj and into the request.
        	timestr += ".000";
        	ip.xdsj = timestr;
        	//张
        	ip.checiCount = this.strCount;
			
		    // The property names here, and the SOAPAction built from the same method constant,
		    // must match the service's operation.
		    SoapObject soapObject = new SoapObject("http://tempuri.org/", this.method);
		    soapObject.addProperty("Pindenttime", timestr);
		    soapObject.addProperty("Pjmm", strJmm);
		    soapObject.addProperty("PbuytID", strBuySfz);
		    soapObject.addProperty("PcustomName", strBuyName);
		    soapObject.addProperty("PteleNumb", strBuyTel);
		    soapObject.addProperty("Ppwd", strBuyPass);
		    soapObject.addProperty("Pskz", strSkz);
		    soapObject.addProperty("Prq", strRq);
		    soapObject.addProperty("Pcc", strCc);
		    soapObject.addProperty("Pzdbm", srtZdbm);
		    soapObject.addProperty("Pzs", this.strCount);
	    	
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    envelope.bodyOut = soapObject;
		    // dotNet switches ksoap2 to the encoding style that ASP.NET .asmx services expect.
		    envelope.dotNet = true;
		    
		    envelope.setOutputSoapObject(soapObject);
		    HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
		    // debug keeps request and response dumps on the transport.
		    ht.debug = true;
		    ht.call("http://tempuri.org/"+this.method, envelope);
		    if (envelope.getResponse() != null) {    	    	
		    	SoapObject soapResult = (SoapObject) envelope.bodyIn;		    	
		        // The result is a code string. 0 means success; 1 to 5, 7, 8 and error each map to
		        // a message; any other value, such as 6, falls to the last branch.
		        String ret = soapResult.getPropertySafelyAsString(this.method+"Result");
		        if(ret == null){
		        	this.strError = "网络请求失败";
		        }
		        else if (ret.equals("0")) {
		        	this.bSucceed = true;
		        	// The return value of delete is kept in dbInst and passed to insert, so both
		        	// steps use that handle.
		        	dbInst = dbHelper.delete("ddlist"," ddzt='未支付' ",dbInst);
		        	this.ddh = StringHelper.trim(soapResult.getPropertySafelyAsString("Pddh"));
		        	ip.pj=StringHelper.trim(soapResult.getPropertySafelyAsString("Ppj"));
		        	ip.zje=StringHelper.trim(soapResult.getPropertySafelyAsString("Pzje"));
		        	ip.ddh=StringHelper.trim(soapResult.getPropertySafelyAsString("Pddh"));
		        	ContentValues cv = new ContentValues();
		        	cv.put("ddh", ip.ddh);
		        	cv.put("pj", ip.pj);
					dbHelper.insert("tnlist", cv, dbInst);
					
					System.out.println("ddh=="+this.ddh+"pj==="+ip.pj+"tn=="+ip.tn);
		    		//保存参数表
		    		this.onPayClick.getContext().updateParams();
		        }
		        else if(ret.equals("1")){
		        	this.strError = "车次错误";		    		
		        }
		        else if(ret.equals("2")){
		        	this.strError = "剩座不足";		        	
		        }
		        else if(ret.equals("3")){
		        	this.strError = "总部发生异常";			        	
		        }
		        else if(ret.equals("4")){
		        	this.strError = "车站同步异常";			        	
		        }
		        else if(ret.equals("5")){
		        	this.strError = "超过规定张数";			        	
		        }
		        else if(ret.equals("7")){
		        	this.strError = "同车次不得重复预订";			        	
		        }
		        else if(ret.equals("8")){
		        	this.strError = "有未付款订单";			        	
		        }
		        else if(ret.equals("error")){
		        	this.strError = "抢票失败";		        	
		        }else{
		        	this.strError = "网络连接异常";	
		        }
		    }
		    else
		    {
		    	this.strError = "网络连接失败";
		    }
		}
		catch(Exception e)
		{
       	 System.out.println(e.toString());
       	 // Any exception ends here with a generic network message, including a transport timeout
       	 // set by Consts.soapTimeout or unparsable checi JSON.
       	 this.strError = "网络连接失败";
		}
		
		//完成
		this.onPayClick.onPay(this);
	}
	
	//方法:isSucceed
	public boolean isSucceed()
	{
		return this.bSucceed;
	}
	
	//方法:getError
	public String getError()
	{
		return this.strError;
	}
	
	//方法:ddh
	public String getDdh(){	return this.ddh; }
}
