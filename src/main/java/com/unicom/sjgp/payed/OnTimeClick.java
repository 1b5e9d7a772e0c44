/*
 * Lets the user pick a date for a TextView: a click opens a DatePickerDialog preset to today, and
 * the chosen date is written back into the view as yyyy-MM-dd. The search listeners later read
 * that text and drop the dashes.
 */
package com.unicom.sjgp.payed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class OnTimeClick implements View.OnClickListener
{
	private TextView txt;
	private Activity context;
	private TextView timetxt;
	
	public OnTimeClick(Activity context)
	{
		this.context = context;
	}
	
	public OnTimeClick(Activity context,TextView txt)
	{
		this.context = context;
		this.txt=txt;
	}
	
	@Override
	public void onClick(View v) 
	{
		// The target view is captured here, at click time, for the listener to write to.
		timetxt=txt;
		
		final Calendar c = Calendar.getInstance();  
		new DatePickerDialog(context, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) 
		{
			 String m=null,d=null;
			   // DatePicker months start at 0, hence +1. Single digits get a leading zero, so
			   // month index 3 becomes "04" and day 9 becomes "09".
			   if(String.valueOf(month+1).length()==1)
			   {
				   m="0"+String.valueOf(month+1);
			   }
			   else
			   {
				   m=String.valueOf(month+1);
			   }
			   
			   if(String.valueOf(day).length()==1)
			   {
				   d="0"+String.valueOf(day);
			   }
			   else
			   {
				   d=String.valueOf(day);
			   }
			   
			   // Same yyyy-MM-dd shape that WndPayed uses for its initial text.
			   String s=year+"-"+m+"-"+d;
			   timetxt.setText(s);
		}
	};
}
