/*
 * Activity that edits one profile item. The editor extra is the id of the section to make visible,
 * and the title extra sets the header. Every item handler's init runs on each creation, each
 * preparing its own section's views.
 */
package com.unicom.sjgp.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

public class WndUserInfoEditor extends ActivityEx
{
	private String title;
	private int editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnduserinfoeditor);
		
		// On first launch both values come from the intent; after recreation they come from the
		// bundle filled by onSaveInstanceState.
		if(savedInstanceState == null)
		{
			title = this.getIntent().getStringExtra("title");
			editor= this.getIntent().getIntExtra("editor", 0);
		}
		else
		{
			title = savedInstanceState.getString("title", "");
			editor= savedInstanceState.getInt("editor", 0);
		}
		
		TextView txt = (TextView)findViewById(R.id.wnd_title);
		txt.setText(title);
		
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		view = findViewById(editor);
		// An id not in this layout finds no view, and then nothing is made visible.
		if(view != null)view.setVisibility(View.VISIBLE);
		
		OnEditorDone.init(this);
		OnPassClick.init(this);
		OnNameClick.init(this);
		OnSfzClick.init(this);
		OnPhoneClick.init(this);
		OnEmailClick.init(this);
		OnSexClick.init(this);
	}	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putInt("editor", editor);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		title = savedInstanceState.getString("title", "");
		editor= savedInstanceState.getInt("editor", 0);
	}
	protected int getEditor()
	{
		return editor;
	}
}
