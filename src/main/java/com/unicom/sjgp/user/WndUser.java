/*
 * Activity listing the user's orders in tables backed by AdapterItems. The extras "payed" and
 * "dzfmenu" choose the opening view: payed opens table 1 with tabs; dzfmenu hides the qpxx and yzf
 * views, shows wzf, sets the title and opens table 2 with no tab handler; otherwise table 0 with
 * tabs. Lifecycle calls are forwarded to the adapter, and preparing the options menu shows the
 * buyer popup when the first tab indicator is visible.
 */
package com.unicom.sjgp.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.OnBackClick;

public class WndUser extends ActivityEx {
	
	private AdapterItems adapterItems;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wnduser);
        
        // Missing extras leave both false; when both are true, payed wins.
        boolean payed = false;
        boolean dzfmenu = false;
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
        	payed = bundle.getBoolean("payed");
        	dzfmenu = bundle.getBoolean("dzfmenu");
        }
        
        IntentParams ip = getParams_2();
        
        View view = findViewById(R.id.wnd_back);
        view.setOnClickListener(new OnBackClick(this));
        
        TextView tvUsername = (TextView)findViewById(R.id.wnduser_username);
        // Written back into the shared params so the label never shows "null".
        if(ip.userName == null)
        	ip.userName = "";
        tvUsername.setText(ip.userName + "("+ip.userLogin+")");
        
        adapterItems = AdapterItems.init(this);
        if(payed){
        	adapterItems.showTableInfo(1);
        	OnTableClick.init(this, 1);
        }else if(dzfmenu){
        	// In this mode OnTableClick is not set up, so the tabs are not wired.
        	findViewById(R.id.wnduser_qpxx).setVisibility(View.GONE);
        	findViewById(R.id.wnduser_yzf).setVisibility(View.GONE);
        	findViewById(R.id.wnduser_wzf).setVisibility(View.VISIBLE);
        	TextView title = (TextView)findViewById(R.id.wnduser_title);
        	title.setText("未支付");
        	adapterItems.showTableInfo(2);
        }else{
        	findViewById(R.id.wnduser_wzf).setVisibility(View.GONE);
        	adapterItems.showTableInfo(0);
            OnTableClick.init(this, 0);
        }
        
        OnUsernameClick.init(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
        adapterItems.onResume();
    }

    @Override
    protected void onPause() {
    	// The adapter pauses before super.onPause; destruction follows the same order.
    	adapterItems.onPause();
    	super.onPause();
    }

    @Override
    protected void onDestroy() {
    	adapterItems.onDestroy();
    	super.onDestroy();
    }

    /**
     * Called by OnTableClick after it has moved the selection and indicator.
     */
    protected void onTableClick(final int nTable){
    	adapterItems.showTableInfo(nTable);   
    	adapterItems.notifyDataSetChanged(); 	
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu key reach onPrepareOptionsMenu.
        return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return false;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		ViewGroup tableidx = (ViewGroup)findViewById(R.id.wnduser_tabidx_group);
    	View viewIdx = tableidx.getChildAt(0);
    	// Only when the first tab is active; each call builds a new MenuBuyuser and shows it at
    	// once.
    	if(viewIdx.getVisibility() == View.VISIBLE){
			MenuBuyuser bmenu = MenuBuyuser.init(this);
			bmenu.Show();
    	}
		// Returns true although the menu has no items.
		return true;
	}

	
}
