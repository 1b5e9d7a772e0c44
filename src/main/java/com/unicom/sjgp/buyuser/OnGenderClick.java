/*
 * Click handler on the gender text view that hides the soft keyboard and opens a single-choice
 * dialog over a fixed two-item list, writing the chosen item back into the same view.
 */
package com.unicom.sjgp.buyuser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.unicom.sjgp.R;

class OnGenderClick implements View.OnClickListener {
	private WndBuyuser context = null;
	private TextView txtValue = null;
	private String[] sels =  {"男", "女" };
	
	private OnGenderClick(WndBuyuser context) {
		this.context = context;

		txtValue = (TextView)context.findViewById(R.id.wndbuyuser_gender);
		txtValue.setOnClickListener(this);
	}

	public static void init(WndBuyuser context) {
		new OnGenderClick(context);
	}

	@Override
	public void onClick(View v) { 
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		// The current text picks the preselected item; text matching neither item leaves index 0
		// selected.
		int which = 0;
		String str = txtValue.getText().toString();
		for (int i=0; i<sels.length; i++) {
			if (str.equals(sels[i])) { which = i; break; }
		}
		if (which >= sels.length) which = 0;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择：");
		builder.setSingleChoiceItems(sels, which, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Here which is the tapped item's index, shadowing the outer variable; the dialog
				// closes right after the text is set.
				setGender(sels[which]); 
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel closes the dialog and leaves the text unchanged.
				dialog.cancel();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
 
	private void setGender(String name) {
		txtValue.setText(name); 
	}
}
