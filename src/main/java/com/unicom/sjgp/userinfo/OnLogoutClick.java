/*
 * Logs the user out from the user-info screen. On click it marks the shared params as logged out,
 * issues a DbHelper delete on the buyuser table and returns to WndHome with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.unicom.sjgp.userinfo;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.LoginHelper;
import com.unicom.sjgp.home.WndHome;

class OnLogoutClick implements View.OnClickListener
{
	private WndUserInfo context;
	
	public static void init(WndUserInfo context)
	{
		new OnLogoutClick(context);
	}

	private OnLogoutClick(WndUserInfo context)
	{
		this.context = context;
		View view = context.findViewById(R.id.wnduserinfo_logout);
		view.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v)
	{
		IntentParams ip = this.context.getParams_2();
		// Cleared before setLogout and updateParams, so the updated params hold no fromActivity.
		ip.fromActivity = null;
		LoginHelper.setLogout(ip);
		context.updateParams();
		
		SQLiteDatabase dbInst = null;
		DbHelper.getInstance(context).delete("buyuser", null, dbInst);

		Intent intent = new Intent(context, WndHome.class);
		// If WndHome is already in the task, CLEAR_TOP removes the activities above it, so Back
		// does not return to the user-info screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
