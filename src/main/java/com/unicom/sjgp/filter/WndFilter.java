/*
 * Screen where the user picks a start, destination and date, each through a separate picker
 * activity whose result comes back here by request code. Each On...Click helper is created in
 * onCreate and kept, so onActivityResult can pass the returned Intent to the helper that owns that
 * request code. The three TextViews hold both the shown text and a tag, and both survive
 * recreation through the saved-state Bundle.
 */
package com.unicom.sjgp.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

public class WndFilter
	extends ActivityEx
{
	private OnFilterDateClick  onFilterDateClick  = null;
	private OnFilterStartClick onFilterStartClick = null;
	private OnFilterDestClick  onFilterDestClick  = null;

	/**
	 * onActivityResult matches these request codes to route a picker's result, so each picker
	 * needs its own value.
	 */
	public static final int requestCodeDate = 10012;
	public static final int requestCodeDest = 10011;
	public static final int requestCodeStart = 10010;
	
	private TextView startChoose = null;
	private TextView dateChoose = null;
	private TextView destChoose = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndfilter);
		
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		onFilterDateClick = OnFilterDateClick.init(this);
		onFilterStartClick = OnFilterStartClick.init(this);
		onFilterDestClick = OnFilterDestClick.init(this);

		OnFilterFindClick.init(this);
		
		startChoose = (TextView)findViewById(R.id.wndfilter_start);
		destChoose  = (TextView)findViewById(R.id.wndfilter_dest);
		dateChoose  = (TextView)findViewById(R.id.wndfilter_date);

		// On recreation, the text and tags are restored here before the screen is shown.
		// onRestoreInstanceState later writes the same values again.
		if (savedInstanceState != null)
		{
			startChoose.setText(savedInstanceState.getString("start"));
			destChoose.setText(savedInstanceState.getString("dest"));
			dateChoose.setText(savedInstanceState.getString("date"));
			
			startChoose.setTag(savedInstanceState.getString("starttag"));
			destChoose.setTag(savedInstanceState.getString("desttag"));
			dateChoose.setTag(savedInstanceState.getString("datetag"));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only successful picks are routed. A canceled pick or an unknown request code falls
		// through to the superclass.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == requestCodeStart)
			{
				onFilterStartClick.handleActivityResult(requestCode, resultCode, data);
				return;
			}

			if (requestCode == requestCodeDest)
			{
				onFilterDestClick.handleActivityResult(requestCode, resultCode, data);
				return;
			}

			if (requestCode == requestCodeDate)
			{
				onFilterDateClick.handleActivityResult(requestCode, resultCode, data);
				return;
			}
		}
	      
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// getText and getTag are cast to String, so each view's text and tag must be plain strings
		// when state is saved.
		outState.putString("start", (String)startChoose.getText());
		outState.putString("dest", (String)destChoose.getText());
		outState.putString("date", (String)dateChoose.getText());
		outState.putString("starttag", (String)startChoose.getTag());
		outState.putString("desttag", (String)destChoose.getTag());
		outState.putString("datetag", (String)dateChoose.getTag());
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		startChoose.setText(savedInstanceState.getString("start"));
		destChoose.setText(savedInstanceState.getString("dest"));
		dateChoose.setText(savedInstanceState.getString("date"));
		
		startChoose.setTag(savedInstanceState.getString("starttag"));
		destChoose.setTag(savedInstanceState.getString("desttag"));
		dateChoose.setTag(savedInstanceState.getString("datetag"));
	}
	
}
