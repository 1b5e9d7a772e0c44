/*
 * Edits one TextView of WndTicket in a title-less dialog: the EditText starts with the view's
 * current text and is capped at maxLen characters. OK writes the result back and Cancel only
 * dismisses. The branch taken on OK depends first on maxLen and then on which view is being
 * edited, so each caller's length argument also selects the behavior. Only the ID branch writes to
 * the shared IntentParams, and it saves them through WndTicket.updateParams.
 */
package com.unicom.sjgp.ticket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.EditTextFilter;
import com.unicom.sjgp.common.IntentParams;

class DialogInput extends Dialog implements View.OnClickListener{
	
	//private
	private WndTicket context;
	private View btnOk = null;
	private View btnCancel = null;
	private EditText edtText = null;
	private TextView txtValue = null;
	/**
	 * Serves as both the input cap and the branch selector in onBtnOK; the listeners here pass 8,
	 * 6, 18 or 11.
	 */
	private int maxLen = 0;
	
	//construction
	public DialogInput(WndTicket context,TextView view , int len) {
		super(context);
		this.context = context;
		this.txtValue = view;
		this.maxLen = len;
	}
	
	//create
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		//content
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wndticket_dlginput);
		this.setCancelable(true);
		//ctrl
		this.btnOk = findViewById(R.id.wndfilter_dlginput_btnok);
		this.btnOk.setOnClickListener(this);
		this.btnCancel = findViewById(R.id.wndfilter_dlginput_btncancel);
		this.btnCancel.setOnClickListener(this);
		this.edtText = (EditText)findViewById(R.id.wndfilter_dlginput_text);
		this.edtText.setText(txtValue.getText());
		// Limits typed input to maxLen characters through the shared EditTextFilter.
		this.edtText.setFilters(new InputFilter[]{new EditTextFilter(maxLen)});
		
		//自动显示输入法
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT requests the keyboard without forcing it. The keyboard is hidden again
		// only on the accepting branches of onBtnOK.
		imm.showSoftInput(this.edtText,InputMethodManager.SHOW_IMPLICIT);
	}
	
	//IClick
	public void onClick(View v)
	{
		if(v==this.btnOk)
		{
			this.onBtnOK();
		}
		else if(v == this.btnCancel)
		{
			this.onBtnCancel();
		}
	}
	
	//btnOK
	private void onBtnOK()
	{
		// This branch is chosen by length, not by view. A cap of 18 or more treats the text as an
		// ID number, which is saved to the params before it is masked for display.
		if(this.maxLen>=18)
		{	//获取缓冲的参数
			IntentParams ip = this.context.getParams_2();
			//修改证件号码
			ip.buySfz = this.edtText.getText().toString().trim();
			//保存参数
			this.context.updateParams();
			//隐藏证件号码中间几位
			String sfz=this.edtText.getText().toString().trim();
			// Masks the four characters before the last four. For 123456789012345678, sfz1 is the
			// first 10 characters and sfz2 is 5678, giving 1234567890****5678. Text shorter than 8
			// characters is shown as typed.
			if(sfz.length()>=8)
			{
				String sfz1=sfz.substring(0, sfz.length()-8);
				String sfz2=sfz.substring(sfz.length()-4, sfz.length());
				sfz=sfz1+"****"+sfz2;
			}
			//设置新值
			this.txtValue.setText(sfz);
			//关闭对话框
			this.dismiss();
			
			//隐藏输入法
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.edtText.getWindowToken(),0);
		}else if(this.txtValue==this.context.findViewById(R.id.wndticket_buy_pass))
		{
			// Reached only for the password view. The text must be all digits; otherwise a toast
			// appears and the dialog stays open for another try.
			boolean flag=this.isNumeric(this.edtText.getText().toString());
			if(flag)
			{
			//设置新值
			this.txtValue.setText(this.edtText.getText());
			
			//关闭对话框
			this.dismiss();
			
			//隐藏输入法
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.edtText.getWindowToken(),0);
			}else
			{
				Toast.makeText(context, "请输入数字！", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			//设置新值
			this.txtValue.setText(this.edtText.getText());
			
			//关闭对话框
			this.dismiss();
			
			//隐藏输入法
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.edtText.getWindowToken(),0);
		}
		
	}
	private boolean isNumeric(String str) {

		// Scans from the last character down and returns false at the first non-digit. An empty
		// string skips the loop and counts as numeric. Character.isDigit also accepts Unicode
		// digits outside 0-9.
		for (int i=str.length(); --i>=0; )
			if (!Character.isDigit(str.charAt(i)))
			return false;

		return true;
	}
	
	//btnCancel
	private void onBtnCancel()
	{
		// Leaves the target view and the params untouched.
		this.dismiss();
	}
}
