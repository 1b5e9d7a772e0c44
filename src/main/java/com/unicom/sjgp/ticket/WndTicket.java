/*
 * Shows the ticket purchase screen for one trip. onCreate wires the buttons to their listeners,
 * fills the trip details from the JSON in IntentParams.checi, and starts the count at one.
 * setTicketCount keeps the count between 1 and 3 and recomputes the total from the unit price held
 * in cost, writing it into the params. onActivityResult receives the payment outcome; on success
 * it deletes the order's stored token and moves on to WndPayed.
 */
package com.unicom.sjgp.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.CheciHelper;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.OnBackClick;
import com.unicom.sjgp.payed.WndPayed;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WndTicket extends ActivityEx {

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 变量
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	private TextView tvTicketCount;
	private TextView tvTicketTip;
	/**
	 * Unit price parsed in onCreate; it stays 0.0 if parsing fails, giving a shown total of 0.0.
	 */
	private float cost = 0.0f;

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 代码
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 创建界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wndticket);
		IntentParams ip = getParams_2();

		// “后退”按钮
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));

		// “减少数量”按钮
		view = findViewById(R.id.wndticket_buy_sub);
		view.setOnClickListener(new OnBuyTicketClick(this, false));

		// “增加数量”按钮
		view = findViewById(R.id.wndticket_buy_add);
		view.setOnClickListener(new OnBuyTicketClick(this, true));

		// “车次查询”按钮
		view = findViewById(R.id.wndtrip_find);
		view.setOnClickListener(new OnTripFindClick(this));

		// “去支付”按钮
		view = findViewById(R.id.wndticket_pay);
		view.setOnClickListener(new OnPayClick(this));

		// 两个TextView
		tvTicketCount = (TextView) findViewById(R.id.wndticket_buy_count);
		tvTicketCount.setOnClickListener(new OnBuyCountClick(this));
		tvTicketTip = (TextView) findViewById(R.id.wndticket_paytip);

		// 取票人信息的输入与选择: the pick button lists the saved passengers; each field, set up
		// after it, takes its own typed input
		OnBuyUserNameSltClick.init(this);
		OnBuyUserNameClick.init(this);
		OnBuyUserSfzClick.init(this);
		OnBuyUserTelClick.init(this);
		OnBuyUserPassClick.init(this);

		// 对车次进行描述
		try {
			// Any exception in this block skips the remaining steps, so views after the failing
			// line keep their layout text and cost may stay 0.0.
			JSONObject json = new JSONObject(ip.checi);
			TextView tv = (TextView) findViewById(R.id.wndtrip_tripinfo_cfd);
			tv.setText("出发地:" + CheciHelper.getName(ip.checiStart));
			TextView tv1 = (TextView) findViewById(R.id.wndtrip_tripinfo_mdd);
			tv1.setText("目的地:" + CheciHelper.getName(ip.checiDest));
			TextView tv2 = (TextView) findViewById(R.id.wndtrip_tripinfo_dj);
			tv2.setText("单价:" + json.optString("全票票价"));
			TextView tv3 = (TextView) findViewById(R.id.wndtrip_tripinfo_bc);
			tv3.setText("车次:" + json.optString("车次"));
			TextView tv4 = (TextView) findViewById(R.id.wndtrip_tripinfo_cx);
			tv4.setText("车型:" + json.optString("车型"));
			TextView tv5 = (TextView) findViewById(R.id.wndtrip_tripinfo_fcsj);
			String strFcsj = formatFcsjInfo(ip, json);
			tv5.setText("发车时间:" + strFcsj);

			cost = Float.valueOf(json.optString("全票票价"));
		} catch (Throwable e) {
			e.getMessage();
		}

		// 数量
		setTicketCount(1);
	}

	/**
	 * 对发车时间进行显示处理
	 */
	private String formatFcsjInfo(IntentParams ip, JSONObject json) {
		StringBuilder sb = new StringBuilder();
		try {
			Date d = CheciHelper.getDate(ip.checiDate);
			// E adds the weekday in the device locale; if anything throws, whatever was already
			// appended is returned, possibly an empty string.
			SimpleDateFormat format = new SimpleDateFormat("M月d日E");
			sb.append(format.format(d));
			sb.append(" ");
			sb.append(json.optString("发车时间"));
		} catch (Throwable e) {
			e.getMessage();
		}
		return sb.toString();
	}

	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	// 其它函数
	// ▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓▓
	/**
	 * 函数功能：设置票数
	 */
	protected void setTicketCount(int nCnt) {
		// Out-of-range values are clamped, so a request for 5 shows 3 together with the 限购3张
		// toast, and 0 shows 1.
		if (nCnt < 1) {
			nCnt = 1;
		} else if (nCnt > 3) {
			nCnt = 3;
		}
		if (nCnt == 3) {
			Toast.makeText(this, "限购3张", Toast.LENGTH_LONG).show();
		}
		tvTicketCount.setText("" + nCnt);
		// Total is worked out in decimal from the price as shown, e.g. 3 × 12.5 shows "总共37.5元".
		String money = new BigDecimal(String.valueOf(cost)).multiply(new BigDecimal(nCnt)).toString();
		// money came from the float's shortest decimal string rather than its binary value, so
		// 0.1f times 3 gives 0.3 instead of a long expansion.
		tvTicketTip.setText("总共" + money + "元");

		IntentParams ip = getParams_2();
		// The same total string is put in checiMoney before updateParams is called.
		ip.checiMoney = money;
		updateParams();
	}

	/**
	 * 函数功能：获取票数
	 */
	protected int getTicketCount() {
		String str = tvTicketCount.getText().toString();
		int nCnt = 0;
		try {
			// Text that is not an integer yields 0.
			nCnt = Integer.valueOf(str);
		} catch (Exception e) {
		}
		return nCnt;
	}

	/*
	 * 函数功能：依据支付结果，跳转至不同页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without a pay_result extra (the plug-in backed out) counts as no payment.
		String str = data == null ? null : data.getStringExtra("pay_result");
		if (str == null) {
			str = "";
		}
		// Only success acts; fail and cancel leave the user on this screen, and the comparison
		// ignores case.
		if (str.equalsIgnoreCase("success")) {
			// 支付成功后，从db中删除该订单的tn
			String ddh = OnPayClick.ddh;
			// The order number comes from OnPayClick's static field, set when the last order
			// request succeeded; its tnlist row is removed with single quotes doubled.
			if (ddh != null && ddh.length() > 0) {
				DbHelper dbHelper = DbHelper.getInstance(this);
				dbHelper.delete("tnlist", " ddh='" + ddh.replace("'", "''") + "' ", null);
			}

			Intent intent = new Intent(this, WndPayed.class);
			startActivity(intent);
			// finish() removes this screen, so going back from WndPayed skips it.
			finish();
		} else if (str.equalsIgnoreCase("fail")) {
		} else if (str.equalsIgnoreCase("cancel")) {
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
