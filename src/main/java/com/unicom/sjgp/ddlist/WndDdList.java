/*
 * Shows the details of one order read from the local ddlist table. When the caller asks for it, it
 * also shows pay and cancel buttons wired to OnSelectPay and OnDlgCancel. The order number, title
 * and pay flag come from the launching intent or from saved state, and onSaveInstanceState writes
 * them back under the same keys. A payment result of success removes the order's stored
 * transaction number and moves to the paid-orders screen.
 */
package com.unicom.sjgp.ddlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.OnBackClick;
import com.unicom.sjgp.payed.WndPayed;

@SuppressLint("NewApi")
public class WndDdList extends ActivityEx
{
	private String ddh;
	private String title = "";
	private boolean btnflag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnd_ddlist);
		
		// A fresh launch reads the intent; a re-creation reads the keys written by
		// onSaveInstanceState, defaulting to empty strings and false.
		if(savedInstanceState == null)
		{
			Intent intent = getIntent();
			ddh = intent.getStringExtra("ddh");
			title = intent.getStringExtra("title");
			btnflag = intent.getBooleanExtra("pay", false);
		}
		else
		{
			ddh = savedInstanceState.getString("ddh","");
			title = savedInstanceState.getString("title","");
			btnflag = savedInstanceState.getBoolean("pay",false);
		}

		TextView text = (TextView)findViewById(R.id.wnd_title);
		text.setText(title);
		
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));	
		
		Cursor cursor = null;
		try
		{
			String value = ddh;
			// With no order number, nothing is queried and the button area keeps its layout
			// visibility.
			if (ddh != null && ddh.length() > 0)
			{
				// Stays empty when no row matches, and OnDlgCancel then receives an empty order
				// time.
				String ddsj = "";
				cursor = DbHelper.getInstance(this).query("ddlist", " ddh=" + DatabaseUtils.sqlEscapeString(value) + " ");
				if (cursor != null && cursor.moveToNext())
				{
					value = ddh;
					TextView txt = (TextView)findViewById(R.id.wndnotpay_ddh);
					txt.setText(value);
					
					value = DbHelper.getValueAsString(cursor, "ddsj");
					txt =  (TextView)findViewById(R.id.wndnotpay_ddsj);
					txt.setText(value);
					ddsj = value;
					
					value = DbHelper.getValueAsString(cursor, "ddzt");
					txt =  (TextView)findViewById(R.id.wndnotpay_ddzt);
					txt.setText(value);
					
					value = DbHelper.getValueAsString(cursor, "cc");
					txt = (TextView)findViewById(R.id.wndnotpay_cc);
					txt.setText(value);
					
					value = DbHelper.getValueAsString(cursor, "kpsj");
					txt = (TextView)findViewById(R.id.wndnotpay_kpsj);
					txt.setText(value);
					
					value = DbHelper.getValueAsString(cursor, "ccz");
					txt = (TextView)findViewById(R.id.wndnotpay_ccz);
					txt.setText(value);
					
					value = DbHelper.getValueAsString(cursor, "zd");
					txt = (TextView)findViewById(R.id.wndnotpay_zd);
					txt.setText(value);
					
					value = DbHelper.getValueAsString(cursor, "zs");
					txt = (TextView)findViewById(R.id.wndnotpay_zs);
					txt.setText(value);
					
					value = DbHelper.getValueAsString(cursor, "zje");
					txt = (TextView)findViewById(R.id.wndnotpay_zje);
					txt.setText(value);
					
					value = DbHelper.getValueAsString(cursor, "name");
					txt = (TextView)findViewById(R.id.wndnotpay_name);
					txt.setText(value);
					
					value = DbHelper.getValueAsString(cursor, "sfz");
					// Masks the middle of the value: for an 18-character value, the first 10 and
					// last 4 characters are kept and characters 11 to 14 become ****.
					String sfz1 = value.substring(0, value.length()-8);
					String sfz2 = value.substring(value.length()-4, value.length());
					value = sfz1 + "****" + sfz2;
					txt = (TextView)findViewById(R.id.wndnotpay_sfz);
					txt.setText(value);
					
					value = DbHelper.getValueAsString(cursor, "tel");
					txt = (TextView)findViewById(R.id.wndnotpay_tel);
					txt.setText(value);
					
				}
				
				LinearLayout btnlayout = (LinearLayout) findViewById(R.id.layout_btn);
				RelativeLayout tiplayout = (RelativeLayout) findViewById(R.id.layout_tip);
				// The pay flag alone decides whether the buttons and tip are shown, and the
				// listeners are attached only when they are shown.
				if(btnflag){
					btnlayout.setVisibility(View.VISIBLE);
					tiplayout.setVisibility(View.VISIBLE);
					TextView txt = (TextView)findViewById(R.id.dlgpay_pay);
					txt.setOnClickListener(new OnSelectPay(this,ddh));
					txt = (TextView) findViewById(R.id.dlgpay_cancel);
					txt.setOnClickListener(new OnDlgCancel(this,ddh, ddsj));
				}else{
					btnlayout.setVisibility(View.GONE);
					tiplayout.setVisibility(View.GONE);
				}
			}
		}
		catch (Throwable e)
		{
			// Any error while filling the views is absorbed here, so the screen still opens with
			// whatever was set before it.
			e.getMessage();
		}
		finally
		{
			// Runs on every path, so the cursor opened above is released.
			DbHelper.close(cursor);
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	//接收Activity执行结果
        String payResult = data == null ? null : data.getStringExtra("pay_result"); 
        // A missing intent or extra is treated as an empty result, which matches none of the
        // branches.
        if (payResult == null) payResult = "";
        if (payResult.equalsIgnoreCase("success")) 
        {
        	if (ddh != null && ddh.length() > 0)
        	{
        		DbHelper dbHelper = DbHelper.getInstance(this);		
        		//删除
        		dbHelper.delete("tnlist", " ddh=" + DatabaseUtils.sqlEscapeString(ddh) + " ", null);
        	}
			Intent intent =  new Intent(this, WndPayed.class);
			// CLEAR_TOP closes any activities above an existing paid-orders screen instead of
			// stacking a new one on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			this.finish();
        } 
        else if (payResult.equalsIgnoreCase("fail")) 
        {
        } 
        else if (payResult.equalsIgnoreCase("cancel")) 
        {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }	
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("ddh",ddh);
		outState.putString("title",title);
		outState.putBoolean("pay",btnflag);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Only ddh is restored here; title and the pay flag were already read from the bundle in
		// onCreate, which runs first.
		ddh = savedInstanceState.getString("ddh","");
	}
}
