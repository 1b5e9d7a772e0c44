/*
 * Home screen that shows a head image loaded from a file path kept in shared preferences, with a
 * built-in drawable as fallback, and wires each menu view to its click handler. All menu views
 * share one OnFlipperEvent as their touch listener, so a fling on any of them pages the flipper
 * while a plain tap runs the click. The image path is also carried in the saved-state Bundle
 * across recreation.
 */
package com.unicom.sjgp.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;

import java.io.File;

public class WndHome
	extends ActivityEx
{
	private String imgpath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndhome2);
		
		SharedPreferences pref = getSharedPreferences("context", Context.MODE_PRIVATE);
		imgpath = pref.getString("imgpath", "");
		// When preferences give null or the literal text "null", the path saved before recreation
		// is used instead. An empty stored path is kept as is.
		if (savedInstanceState != null && (imgpath == null || imgpath.equals("null")))
		{
			imgpath = savedInstanceState.getString("imgpath");
		}

		Bitmap bm = null;
		ImageView imgview = (ImageView) findViewById(R.id.wndhome_head);
		if (imgpath != null && imgpath.length() > 0)
		{
			File file = new File(imgpath);
			if (file.exists())
			{
				BitmapFactory.Options option = new BitmapFactory.Options();
				// BitmapFactory treats an inSampleSize below 1 as 1, so the file is decoded at
				// full size.
				option.inSampleSize = 0;
				bm = BitmapFactory.decodeFile(imgpath, option);
			}
		}
		
		// A missing path, a missing file and a failed decode all end in wndhome_slide1 being
		// shown.
		if (bm != null)
		{
			imgview.setImageBitmap(bm);
		}
		else
		{
			imgview.setImageResource(R.drawable.wndhome_slide1);
		}
		
		OnFlipperEvent ofe = new OnFlipperEvent(this);
		View view = findViewById(R.id.wndhome_ydgp);
		// Views absent from the current layout are skipped rather than wired.
		if (view != null)
		{
			view.setOnClickListener(new OnYdgpClick(this));
			view.setOnTouchListener(ofe);
		}
		
		view = findViewById(R.id.wndhome_dzf);
		if (view != null)
		{
			view.setOnClickListener(new OnDzfClick(this));
			view.setOnTouchListener(ofe);
		}
		
		view = findViewById(R.id.wndhome_zxgg);
		if (view != null)
		{
			view.setOnClickListener(new OnZxggClick(this));
			view.setOnTouchListener(ofe);
		}

		view = findViewById(R.id.wndhome_zcdl);
		if (view != null)
		{
			view.setOnClickListener(new OnZcdlClick(this));
			view.setOnTouchListener(ofe);
		}
		
		view = findViewById(R.id.wndhome_sz);
		if (view != null)
		{
			view.setOnClickListener(new OnSzClick(this));
			view.setOnTouchListener(ofe);
		}
		
		view = findViewById(R.id.wndhome_tcyy);
		if (view != null)
		{
			view.setOnClickListener(new OnTcyyClick(this));
			view.setOnTouchListener(ofe);
		}
		
		view = findViewById(R.id.wndhome_grzx);
		if (view != null)
		{
			view.setOnClickListener(new OnGrzxClick(this));
			view.setOnTouchListener(ofe);
		}
		
		view = findViewById(R.id.wndhome_ygm);
		if (view != null)
		{
			view.setOnClickListener(new OnYgmClick(this));
			view.setOnTouchListener(ofe);
		}
		
		// This view only pages the flipper and has no click handler.
		view = findViewById(R.id.wndhome_pres3);
		if (view != null)
		{
			view.setOnTouchListener(ofe);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putString("imgpath", imgpath);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has already drawn the image, so it only updates the field that
		// the next save writes out.
		imgpath = savedInstanceState.getString("imgpath");
	}

}
