/*
 * Links each tab view in wnduser_tab_group to the indicator at the same position in
 * wnduser_tabidx_group. Setup marks the default tab selected and shows only its indicator. A click
 * repeats this for the clicked tab, then tells WndUser.onTableClick.
 */
package com.unicom.sjgp.user;

import android.view.View;
import android.view.ViewGroup;

import com.unicom.sjgp.R;

class OnTableClick implements View.OnClickListener {

	private WndUser context;
	private ViewGroup vgTab;
	private ViewGroup vgIdx;
	
	/**
	 * The instance is kept alive only through the click listeners it sets.
	 */
	public static void init(WndUser c, int defShow){
		new OnTableClick(c, defShow);
	}
	
	private OnTableClick(WndUser c, int defShow){
		context = c;
		vgTab = (ViewGroup)context.findViewById(R.id.wnduser_tab_group);
		vgIdx = (ViewGroup)context.findViewById(R.id.wnduser_tabidx_group);
		
		showTableIndex(defShow);
	}
	
	private void showTableIndex(int nDefShow){
		int nTab = vgTab.getChildCount();
		int nIdx = vgIdx.getChildCount();
		
		// Both groups must have the same number of children, or setup and every click throw.
		if(nTab != nIdx){
			throw new RuntimeException("tab != tabidx");
		}
		
		// Out-of-range values fall back to 0, e.g. 5 with three tabs shows the first tab.
		if(nDefShow >= nTab || nDefShow < 0) nDefShow = 0;
		
		for(int i = 0; i < nTab; ++i){
			View viewTab = vgTab.getChildAt(i);
			View viewIdx = vgIdx.getChildAt(i);
			// The position is stored as the tag and read back in onClick.
			viewTab.setTag(i);
			viewTab.setOnClickListener(this);
			viewTab.setSelected(i == nDefShow);
			viewIdx.setVisibility(i == nDefShow ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int nDefShow = (Integer)v.getTag();
		showTableIndex(nDefShow);
		context.onTableClick(nDefShow);
	}

}
