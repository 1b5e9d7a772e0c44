package com.unicom.sjgp.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

public class WndNewsText extends ActivityEx
{
	private String zwadd = null;
	
	/////////////////////////////////////////////////////////////////////
	// 显示界面
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Layout
		setContentView(R.layout.wndnewstext);
		if(savedInstanceState == null)
		{
			Intent intent = getIntent();
			// Put there by AdapterNewsItem.onItemClick.
			zwadd = intent.getStringExtra("zwadd");
		}
		else
			zwadd = savedInstanceState.getString("zwadd", "");
		
		// Back
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));

		
        WebView webView = (WebView)findViewById(R.id.wndnews_text);
		if(zwadd == null || zwadd.length() == 0)
		{
			String url = "file:///android_asset/wap.html";
			webView.loadUrl(url);
		}
		else
		{
			if(zwadd.indexOf("://") < 0)
				zwadd = "http://"+zwadd;
			String scheme = Uri.parse(zwadd).getScheme();
			if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				webView.loadUrl(zwadd);
			else
				webView.loadUrl("file:///android_asset/wap.html");
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putString("zwadd", zwadd);
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		zwadd = savedInstanceState.getString("zwadd", "");
	}
}
