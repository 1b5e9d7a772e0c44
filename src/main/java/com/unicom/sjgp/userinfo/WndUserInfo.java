/*
 * Activity showing the user's profile. The login name, back button and logout handler are set once
 * in onCreate, while each editable item handler is rebuilt in onResume, so values changed in the
 * editor show on return.
 */
package com.unicom.sjgp.userinfo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.OnBackClick;

public class WndUserInfo extends ActivityEx
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnduserinfo);
		
		IntentParams ip = getParams_2();
		
		TextView txt = (TextView)findViewById(R.id.wnduserinfo_login);
		txt.setText(ip.userLogin);
				
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		OnLogoutClick.init(this);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs before the item handlers are rebuilt, as each one reads its value through
		// getParams_2.
		invalidParams();
		
		OnPassClick.init(this);
		OnEmailClick.init(this);
		OnNameClick.init(this);
		OnPhoneClick.init(this);
		
		OnSexClick.init(this);
		OnSfzClick.init(this);		
	}
	/**
	 * Returns the text of the tapped group's first child when that child is a TextView, otherwise
	 * null; the result becomes the editor's title.
	 */
	protected String getItemText(View v)
	{
		String text = null;
		if (v == null || !(v instanceof ViewGroup))
			return text;
		ViewGroup vg = (ViewGroup)v;
		View itemHeader = vg.getChildAt(0);
		if (itemHeader != null && (itemHeader instanceof TextView))
		{
			text = ((TextView)itemHeader).getText().toString();
		}
		return text;
	}
}
