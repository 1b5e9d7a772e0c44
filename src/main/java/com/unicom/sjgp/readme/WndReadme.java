/*
 * Shows the bundled readme.txt asset, decoded as UTF-8 and rendered as HTML. The screen has a back
 * button and a confirm button that ends it with RESULT_OK.
 */
package com.unicom.sjgp.readme;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

import java.io.InputStream;

import bribefen.utility.ByteHelper;

public class WndReadme extends ActivityEx {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wndreadme);
		
		// Set before any handler runs, so the caller sees RESULT_CANCELED unless the confirm
		// button replaces it with RESULT_OK.
		this.setResult(Activity.RESULT_CANCELED);
		
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		view = findViewById(R.id.wndreadme_readit);
		view.setOnClickListener(new OnReaditClick(this));
		
		TextView tv = (TextView)findViewById(R.id.wndreadme_text);
		tv.setText(Html.fromHtml(loadReadme()));
	}

	private String loadReadme() {
		
		String str = "";
		InputStream in = null;
		try {
			in = getAssets().open("readme.txt");
			byte[] data = ByteHelper.getAllData(in);
			str = new String(data, "utf-8");
		} catch (Exception e) {
		}
		// Closing runs after both success and failure, and errors from it are ignored. Any failure
		// in opening or decoding leaves str empty, so the text view shows nothing.
		try {
			in.close();
		} catch (Exception e) {
		}
		return str;
	}
}
