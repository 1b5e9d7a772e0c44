/*
 * Click handler for the WndGetpass button. It reads the name field of that activity and shows a
 * long toast prompt when the text is empty.
 */
package com.unicom.sjgp.getpass;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.sjgp.R;

class OnGetpassClick
	implements View.OnClickListener
{
	private WndGetpass context = null;
	
	public OnGetpassClick(WndGetpass context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		TextView tv = (TextView) context.findViewById(R.id.wndgetpass_name);
		String str = tv.getText().toString();
		// Only the empty case gets feedback here.
		if (str == null || str.length() == 0)
		{
			Toast.makeText(context, "请填写‘用户名’", Toast.LENGTH_LONG).show();
		}
	}
	
}
