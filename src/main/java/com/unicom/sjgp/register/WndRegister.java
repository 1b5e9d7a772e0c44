/*
 * Register screen: it wires the back button, agreement checkbox, readme link and register button,
 * and turns the readme screen's result into the checkbox's selected state.
 */
package com.unicom.sjgp.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;
import com.unicom.sjgp.common.OnCheckboxClick;

public class WndRegister extends ActivityEx {

	/**
	 * Request code shared by the readme launch and onActivityResult; both must use the same value.
	 */
	private int requestCode = 10010;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.wndregister);
		
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
	
		view = findViewById(R.id.wndregister_readme_checkbox);
		view.setOnClickListener(new OnCheckboxClick());

		view = findViewById(R.id.wndregister_readme);
		view.setOnClickListener(new OnToReadmeClick(this, requestCode));
		
		view = findViewById(R.id.wndregister_btn_register);
		view.setOnClickListener(new OnRegisterClick(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == this.requestCode) {
			View view = findViewById(R.id.wndregister_readme_checkbox);
			// RESULT_OK selects the agreement checkbox and any other result clears it.
			// OnRegisterClick reads this state before allowing registration.
			view.setSelected(resultCode == Activity.RESULT_OK);
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
}
