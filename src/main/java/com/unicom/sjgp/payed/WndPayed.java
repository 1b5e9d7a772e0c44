/*
 * The paid-orders screen. It creates one ProgressDialog and one AdapterItemPayed, then wires two
 * date fields and four search buttons to listeners that share them. Lifecycle events are forwarded
 * to the adapter. Both date fields start at today's date in yyyy-MM-dd; each has its own
 * OnTimeClick so a pick updates only its field.
 */
package com.unicom.sjgp.payed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WndPayed extends ActivityEx
{
	private AdapterItemPayed adapterItemPayed;
	private ProgressDialog progressDlg = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndpayed2);
		
		// One dialog is shared by the adapter and all four search listeners until a listener's
		// cancel replaces its own copy.
		progressDlg = new ProgressDialog(this);
		adapterItemPayed = new AdapterItemPayed(this, progressDlg);
		
		View view;
		
        Date date1 = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // The format matches what OnTimeClick writes, so the search listeners parse both kinds of
        // value the same way.
        String txtdate = sf.format(date1);
		TextView txt = (TextView)findViewById(R.id.wndpayed_time);
        txt.setOnClickListener(new OnTimeClick(this, txt));
		txt.setText(txtdate);
		TextView txt2 = (TextView)findViewById(R.id.wndpayed_time2);
		txt2.setOnClickListener(new OnTimeClick(this, txt2));
		txt2.setText(txtdate);
      //返回
      	view = findViewById(R.id.wnd_back);
      	view.setOnClickListener(new OnBackClick(this));
		
		view = findViewById(R.id.wndpayed_search);
		view.setOnClickListener(new OnSearchClick(this, adapterItemPayed, progressDlg));
		
		view = findViewById(R.id.wndpayed_search2);
		view.setOnClickListener(new OnSearchOfTicketClick(this, adapterItemPayed, progressDlg));
		
		view = findViewById(R.id.wndpayed_search_three);
		view.setOnClickListener(new OnSearchOfThreeClick(this, adapterItemPayed, progressDlg));
		
		view = findViewById(R.id.wndpayed_search_seven);
		view.setOnClickListener(new OnSearchOfSevenClick(this, adapterItemPayed, progressDlg));
		
		// Called after every listener is attached.
		adapterItemPayed.init();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The adapter resumes after the activity does.
		adapterItemPayed.onResume();
	}
	
	@Override
	protected void onPause() 
	{
		// The adapter pauses before the activity.
		adapterItemPayed.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() 
	{
		// The adapter is torn down before the activity finishes its own destruction.
		adapterItemPayed.onDestroy();
		super.onDestroy();
	}
}
