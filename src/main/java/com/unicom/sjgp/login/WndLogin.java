/*
 * Login activity. onCreate binds the fields and attaches a click handler to each button. onResume
 * restores the login name, any handed-over password and the readme flag from the "settings"
 * preferences. onPause saves the name and the flag and removes the password. A RESULT_OK coming
 * back from the readme screen ticks the checkbox and saves that choice at once.
 */
package com.unicom.sjgp.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;
import com.unicom.sjgp.common.OnCheckboxClick;

public class WndLogin extends ActivityEx
{
	private EditText edLogin;
	private EditText edPass;
	private View chkBox;
	/**
	 * Passed to OnToReadmeClick, and matched again in onActivityResult to recognise the readme
	 * screen's reply.
	 */
	private int requestCode = 10010;
	 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndlogin);

		edLogin = (EditText)findViewById(R.id.wndlogin_name);
		edPass = (EditText)findViewById(R.id.wndlogin_pass);
		chkBox = findViewById(R.id.wndlogin_readme_checkbox);
		// The checkbox works through its selected state, which OnLoginClick checks before it
		// allows a login.
		chkBox.setOnClickListener(new OnCheckboxClick());
		
		View view;
		view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));

		view = findViewById(R.id.wndlogin_readme);
		view.setOnClickListener(new OnToReadmeClick(this, requestCode));
	
		
		
		
		view = findViewById(R.id.wndlogin_btn_login);
		view.setOnClickListener( new OnLoginClick(this));

		view = findViewById(R.id.wndlogin_btn_register);
		view.setOnClickListener( new OnToCaptchaClick(this));
		
		view = findViewById(R.id.wndlogin_btn_getpass);
		view.setOnClickListener( new OnToGetpassClick(this));
		
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		edLogin.setText(settings.getString("userLogin", ""));
		// A password is kept only until the screen pauses; the register screen hands one over here.
		edPass.setText(settings.getString("userPass", edPass.getText().toString()));
		// The readme flag defaults to false until it is saved for the first time.
		chkBox.setSelected(settings.getBoolean("readme", false));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.putString("userLogin", edLogin.getText().toString());
		// With the key removed, onResume falls back to the field's current text, so a typed
		// password survives a pause only while this activity instance lives.
		ed.remove("userPass");
		ed.putBoolean("readme", chkBox.isSelected());
		// commit() writes synchronously, so the values are stored before another screen reads
		// these preferences.
		ed.commit();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onActivityResult runs before onResume. The flag is saved here so that onResume reads
		// true and does not restore the old unticked state.
		if (requestCode == this.requestCode && resultCode==RESULT_OK) {
			View view = findViewById(R.id.wndlogin_readme_checkbox);
			view.setSelected(true);
			SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
			settings.edit().putBoolean("readme", true).commit();
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
}
