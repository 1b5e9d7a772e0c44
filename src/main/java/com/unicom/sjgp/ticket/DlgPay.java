/*
 * Shows a cancelable order summary before payment. onCreate reads the buyer, train, count and
 * price from WndTicket's shared IntentParams and fills four labels. The close button and the pay
 * button get their own listeners, and the pay listener receives the order number passed to the
 * constructor. Nothing here changes the params.
 */
package com.unicom.sjgp.ticket;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.CheciHelper;
import com.unicom.sjgp.common.IntentParams;

import org.json.JSONObject;

public class DlgPay extends Dialog {
	//private
	private WndTicket context = null;
	private String ddh = "";
	
	//construction
	public DlgPay(WndTicket wnd,String ddh) {
		super(wnd,R.style.dialog);
		this.context = wnd;
		this.ddh = ddh;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlgpay);
		//proc
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		//dlgpay_close
		View view = this.findViewById(R.id.dlgpay_close);
		view.setOnClickListener(new OnDlgClose(this));
		//dlgpay_pay
		view = this.findViewById(R.id.dlgpay_pay);
		view.setOnClickListener(new OnDlgPayClick(this,this.ddh));

		try{
			//取得 参数
			IntentParams ip = this.context.getParams_2();
	        //用户
	        String strBuyName = ip.userBuyName;
	        String strBuySfz = ip.buySfz;
	    	//起点站,日期
	    	String strSkz = CheciHelper.getName(ip.checiStart);
	    	String strRq = ip.checiDate;
	    	//车次
	        String checi = ip.checi;
	        // ip.checi holds a JSON object for the chosen train; optString returns an empty string
	        // for a missing key.
	        JSONObject json = new JSONObject(checi);
	        String strCc = json.optString("车次");			//车次
	        String strSp = json.optString("剩票");			//剩票
	    	String srtZdmc = CheciHelper.getName(ip.checiDest);
	    	//张,金额
	    	String strCount = ip.checiCount;
	        String strMoney = ip.checiMoney;
	        //日期
	        String rq = strRq.substring(0, 4)+"年";
	        rq+=strRq.substring(4, 6)+"月";
	        rq+=strRq.substring(6, 8)+"日";
	        //tip
	        String str = "此班次尚有余票" + strSp + "张,特此提醒";
	        TextView txt = (TextView)this.findViewById(R.id.dlgpay_tip1);
	        txt.setText(str);
	        //车次信息
	        str = rq + " " + strCc + "次 " + strSkz + "--" + srtZdmc;
	        TextView txt1 = (TextView)this.findViewById(R.id.dlgpay_ccxx);
	        txt1.setText(str);
	        //用户信息
	        str = strBuySfz.substring(0, strBuySfz.length()-8);
	        str += "****"+strBuySfz.substring(strBuySfz.length()-4, strBuySfz.length());
	        strBuySfz=str;
	        str = strBuyName+"("+strBuySfz+")"+","+strCount+"张";
	        TextView txt2 = (TextView)this.findViewById(R.id.dlgpay_userxx);
	        txt2.setText(str);
	        //money
	        str = "共计需支付金额:" + strMoney+"元";
	        TextView txt3 = (TextView)this.findViewById(R.id.dlgpay_moneyxx);
	        txt3.setText(str);
		}
		
		catch(Exception e)
		{
       	 System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Gives listeners created with this dialog a way to reach the owning window.
	 */
	public WndTicket getActivity()
	{
		return this.context;
	}
}
