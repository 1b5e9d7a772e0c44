/*
 * Untitled dialog that lets the user pick a date within a given range and writes it back into a
 * caller's TextView. onCreate limits the DatePicker to the begin–end range and preloads it from
 * the TextView's current text. OK writes the choice as display text plus a compact tag, and Cancel
 * just closes the dialog.
 */
package com.unicom.sjgp.filter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.unicom.sjgp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class DialogDate extends Dialog implements View.OnClickListener
{
    private View btnOk = null;
    private View btnCancel = null;
    private TextView txtValue = null;
    private DatePicker datePicker = null;
    private WndFilter context;
    private Date dateBegin;
    private Date dateEnd;

    public DialogDate(WndFilter context, TextView txtValue, Date begin, Date end)
    {
        super(context);
        this.context = context;
        this.txtValue = txtValue;
        this.dateBegin = begin;
        this.dateEnd = end;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.wndfilter_dlgdate);
        this.setCancelable(true);

        btnOk = this.findViewById(R.id.wndfilter_dlginput_btnok);
        btnOk.setOnClickListener(this);

        btnCancel = this.findViewById(R.id.wndfilter_dlginput_btncancel);
        btnCancel.setOnClickListener(this);

        datePicker = (DatePicker) findViewById(R.id.wndfilter_dlgdatetime_date);

        // Any failure here, such as a null bound or text not in yyyy-MM-dd form, is swallowed. The
        // steps after the failing one are skipped and the picker keeps whatever date it already
        // had.
        try{
        	datePicker.setMinDate(dateBegin.getTime());
        	datePicker.setMaxDate(dateEnd.getTime());

        	String str = txtValue.getText().toString();
        	if(str != null && str.length() > 0)
        	{
        		// Going through Calendar splits the parsed date into the year, zero-based month
        		// and day that updateDate expects.
        		Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date dd = sdf.parse(str);
                cal.setTime(dd);

                int y = cal.get(Calendar.YEAR);
                int m = cal.get(Calendar.MONTH);
                int d = cal.get(Calendar.DAY_OF_MONTH);
        		
        		datePicker.updateDate(y, m, d);
        	}
        }catch(Throwable e)
        {
        	e.getMessage();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == btnOk)
        {
            onBtnOK();
        } else if (v == btnCancel)
        {
            onBtnCancel();
        }
    }

    private void onBtnOK()
    {
    	int y = datePicker.getYear();
    	// DatePicker months start at 0, so one is added: month index 0 with day 7 prints as
    	// -01-07.
    	int m = datePicker.getMonth() + 1;
    	int d = datePicker.getDayOfMonth();
    	
		Object[] pa = new Object[]{y, m, d};
    	txtValue.setText(String.format("%04d-%02d-%02d", pa));
    	// The tag holds the same date without separators, as yyyyMMdd, alongside the dashed text
    	// shown to the user.
    	txtValue.setTag(String.format("%04d%02d%02d", pa));
    	
    	dismiss();
    }

    private void onBtnCancel()
    {
        dismiss();
    }

}
