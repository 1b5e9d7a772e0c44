/*
 * Payment-method screen for one order number. It wires the UnionPay and Alipay options to their
 * click handlers and keeps the order number through saved instance state. It receives the UnionPay
 * plugin's outcome in onActivityResult. A pay_result of success deletes the order's tnlist row and
 * moves to WndPayed, while fail, cancel or no data leaves the user on this screen.
 */
package com.unicom.sjgp.payway;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.OnBackClick;
import com.unicom.sjgp.payed.WndPayed;

@SuppressLint("NewApi") 
public class WndPayway extends ActivityEx
{
	private String ddh;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndpayway);
		Intent intent=getIntent();
		// The order number comes from the launching intent's ddh extra, and the bundle is
		// consulted only when there is no intent.
		if(intent==null)
		{
			this.ddh=savedInstanceState.getString("ddh", "");
		}
		else
		{
			this.ddh=intent.getStringExtra("ddh");
		}
		View layout=findViewById(R.id.yl_layout);
		// Both handlers receive the order number now, so a ddh restored later does not reach them.
		layout.setOnClickListener(new OnYlPayClick(this,this.ddh));
		layout=findViewById(R.id.zfb_layout);
	    layout.setOnClickListener(new OnZfbPayClick(this,this.ddh,layout));
	    View view=findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 无结果数据（支付控件被退出）视同未支付
		String str = data == null ? null : data.getStringExtra("pay_result");
		// Normalised so that the comparisons below need no null check.
		if(str == null) str = "";
		// Case-insensitive, so "SUCCESS" matches too. The branches for fail and cancel take no
		// action.
		if(str.equalsIgnoreCase("success"))
		{
			if(ddh!=null && ddh.length()>0)
			{
				DbHelper dbHelper = DbHelper.getInstance(this);
				dbHelper.delete("tnlist", " ddh='"+ddh.replace("'", "''")+"' ", null);
			}
			Intent intent=new Intent(this,WndPayed.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		else if(str.equalsIgnoreCase("fail"))
		{
			
		}
		else if(str.equalsIgnoreCase("cancel"))
		{
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Paired with onRestoreInstanceState, which reads the value back with "" as the default.
		outState.putString("ddh", this.ddh);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		this.ddh=savedInstanceState.getString("ddh", "");
	}
}
