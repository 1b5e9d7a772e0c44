/*
 * Reads two values from the launch intent or from saved state: a flag for whether the title leads
 * to the buyer list, and a buyer ID number. It keeps them across recreation and hands them to the
 * back, done, title and gender click handlers.
 */
package com.unicom.sjgp.buyuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

/**
 * 参数：toBuyusers 点击标题是否进入购买者列表；
 * 参数：buySfz 购买者身份证号。
 */
public class WndBuyuser extends ActivityEx
{
	private boolean toBuyusers;
	private String buySfz;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndbuyuser);
		
		if (savedInstanceState == null)
		{
			Intent intent = getIntent();
			// The flag defaults to true, so the title links to the list unless the caller says
			// otherwise. A missing ID stays null here but becomes an empty string when read from
			// saved state.
			toBuyusers = intent.getBooleanExtra("toBuyusers", true);
			buySfz = intent.getStringExtra("buySfz");
		}
		else
		{
			toBuyusers = savedInstanceState.getBoolean("toBuyusers", true);
			buySfz = savedInstanceState.getString("buySfz", "");
		}
		
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		OnDoneClick.init(this, buySfz);
		OnTitleClick.init(this, toBuyusers);
		OnGenderClick.init(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("toBuyusers", toBuyusers);
		outState.putString("buySfz", buySfz);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		toBuyusers = savedInstanceState.getBoolean("toBuyusers", true);
		buySfz = savedInstanceState.getString("buySfz", "");
	}
}
