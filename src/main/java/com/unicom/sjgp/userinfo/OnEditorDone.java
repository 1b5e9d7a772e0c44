/*
 * Connects the editor screen's done button to the save step of whichever field that screen is
 * editing.
 */
package com.unicom.sjgp.userinfo;

import android.view.View;

import com.unicom.sjgp.R;

class OnEditorDone implements View.OnClickListener
{
	private WndUserInfoEditor context;
	
	public static void init(WndUserInfoEditor context)
	{
		// The object is kept alive by the button's listener reference, so it does not need to be
		// stored.
		new OnEditorDone(context);
	}

	private OnEditorDone(WndUserInfoEditor context)
	{
		this.context = context;
		View view = context.findViewById(R.id.wnduserinfoeditor_btn_done);
		view.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v)
	{
		// Compared against the same view ids that the field handlers put in the editor extra when
		// they open this screen. Each branch runs that field's editDone, and an id that matches no
		// branch does nothing.
		int ed = context.getEditor();
		if (ed == R.id.wnduserinfo_pass)
		{
			OnPassClick.editDone(context);
		}
		else if (ed == R.id.wnduserinfo_name)
		{
			OnNameClick.editDone(context);
		}
		else if (ed == R.id.wnduserinfo_sfz)
		{
			OnSfzClick.editDone(context);
		}
		else if (ed == R.id.wnduserinfo_phone)
		{
			OnPhoneClick.editDone(context);
		}
		else if (ed == R.id.wnduserinfo_email)
		{
			OnEmailClick.editDone(context);
		}
		else if (ed == R.id.wnduserinfo_sex)
		{
			OnSexClick.editDone(context);
		}
	}
}
