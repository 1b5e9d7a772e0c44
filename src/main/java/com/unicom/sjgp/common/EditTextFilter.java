/*
 * InputFilter that limits text by its byte length in GB18030 rather than by character count, so a
 * CJK character counts as more than one ASCII letter.
 */
package com.unicom.sjgp.common;

import android.text.InputFilter;
import android.text.Spanned;

public class EditTextFilter implements InputFilter {

	private int maxLen = 0;
	
	public EditTextFilter(int maxLen){
		this.maxLen = maxLen;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence cs = "";
		try{
			// The bytes kept before and after the replaced range plus the bytes inserted make up
			// the length after the edit.
			int destc1 = dest.subSequence(0, dstart).toString().getBytes("GB18030").length;
			int destc2 = dest.subSequence(dend, dest.length()).toString().getBytes("GB18030").length;
			int sourcec = source.subSequence(start, end).toString().getBytes("GB18030").length;
			// With maxLen 10 and 8 bytes present, one 2-byte character is accepted (null keeps the
			// edit), while a second would be rejected as a whole ("" drops it). An exception also
			// leaves "" in place.
			if(destc1 + destc2 + sourcec <= maxLen){
				cs = null;
			}else{
				cs = "";
			}
		}catch(Throwable e){
			e.getMessage();
		}
		return cs;

	}

}
