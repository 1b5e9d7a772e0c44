/*
 * Makes the two gender option views act as a radio pair: a tap on either selects the tapped view
 * and deselects the other.
 */
package com.unicom.sjgp.userinfo;

import android.view.View;

import com.unicom.sjgp.R;

class OnSexRadioClick implements View.OnClickListener
{
	private WndUserInfoEditor context;
	public OnSexRadioClick(WndUserInfoEditor context)
	{
		this.context = context;
	}
	@Override
	public void onClick(View v)
	{
		View view = context.findViewById(R.id.wnduserinfo_sex_1);
		view.setSelected(v==view);
		view = context.findViewById(R.id.wnduserinfo_sex_2);
		view.setSelected(v==view);
	}

}
