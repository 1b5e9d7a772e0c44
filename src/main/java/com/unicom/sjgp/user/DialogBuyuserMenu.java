/*
 * A cancelable menu dialog with "add" and "manage" entries for buyers, placed just under the tab
 * index group of WndUser. After creation, positioning is deferred through the activity to
 * onRealShow, which sets the window's gravity, offset and size and then reveals the content. Each
 * entry opens its activity without dismissing the dialog, while a tap on the dialog's own root
 * view dismisses it.
 */
package com.unicom.sjgp.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.unicom.sjgp.R;
import com.unicom.sjgp.buyuser.WndBuyuser;
import com.unicom.sjgp.buyuser.WndBuyusers;

class DialogBuyuserMenu extends Dialog implements View.OnClickListener {
	private WndUser context;
	private View dialogView;
	private View add, mgr;
	
	public DialogBuyuserMenu(WndUser context) {
		super(context, R.style.buyuser_menu);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A null parent means the inflated root gets no layout params from a container.
		dialogView = LayoutInflater.from(context).inflate(R.layout.wnduser_buyuser_menu, null);
		setContentView(dialogView);
		setCancelable(true);
		
		dialogView.setOnClickListener(this);
		add = dialogView.findViewById(R.id.wnduser_buyuser_add);
		add.setOnClickListener(this);
		mgr = dialogView.findViewById(R.id.wnduser_buyuser_mgr);
		mgr.setOnClickListener(this);
		
		// Positioning is deferred because onRealShow needs the laid-out height of dialogView.
		context.runOnUiThread(action, 200);
	}
	
	private Runnable action = new Runnable() {
		@Override
		public void run() {
			onRealShow();
		}
	};
	
	
	private void onRealShow() 
	{
		Rect rc = new Rect();
		// The frame's top is the offset of the visible area, such as a status bar. It is
		// subtracted from the group's screen bottom: a frame top of 50 and a group bottom of 250
		// give y = 205 after the extra 5.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rc);
		int y = rc.top;
		
		ViewGroup index = (ViewGroup)context.findViewById(R.id.wnduser_tabidx_group);
		index.getGlobalVisibleRect(rc);
		y = rc.bottom - y + 5;
		
		Window window = getWindow();
		window.setGravity(Gravity.TOP|Gravity.LEFT);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		// rc now holds the tab group's visible rectangle, so the menu matches its width.
		lp.width = rc.width();
		lp.height = dialogView.getHeight();
		lp.y = y; 
		window.setAttributes(lp);
		
		// The content is shown only after the window has been positioned.
		dialogView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the entries reach their own listeners. A click elsewhere on the root view
		// dismisses the dialog.
		if (v==dialogView) {
			dismiss();
		}
		else if (v==add) {
			Intent intent = new Intent(context, WndBuyuser.class);
			intent.putExtra("toBuyusers", false);
			context.startActivity(intent);
		}
		else if (v==mgr) {
			Intent intent = new Intent(context, WndBuyusers.class);
			context.startActivity(intent);
		}
		
	}

}
