/*
 * Job queued after a batch of remote deletes that removes from the local buyuser table each row
 * whose delete succeeded, counts the failures and reports back through onDelEnd.
 */
package com.unicom.sjgp.buyuser;

import android.database.sqlite.SQLiteDatabase;

import com.unicom.sjgp.common.DbHelper;

import java.util.List;

import bribefen.utility.RunCancelable;

class HttpBuyuserDelCheck implements RunCancelable {
	private String strError = null;
	
	private AdapterBuyusers adapterBuyusers = null;
	private List<HttpBuyuserDel> list = null;
	private int nFailed = 0;
	
	public HttpBuyuserDelCheck(AdapterBuyusers adapterBuyusers, List<HttpBuyuserDel> list) {
		this.adapterBuyusers = adapterBuyusers;
		this.list = list;
	}
	
	@Override
	public void run() {
		// The error text is set up front and only shown when a failure is counted; a null list
		// counts as no failures.
		this.nFailed = 0; this.strError = "删除取票人信息出错";
		if (this.list != null) {
			DbHelper dbHelper = DbHelper.getInstance(adapterBuyusers.getContext());
			SQLiteDatabase dbInst = null;
			HttpBuyuserDel http = null;
			StringBuilder where = new StringBuilder();
			int n = list.size();
			for (int i=0; i<n; i++) {
				http = list.get(i);
				if (http.isSucceed()) {
					where.setLength(0);
					where.append(" sfz='").append(String.valueOf(http.getSfz()).replace("'", "''")).append("' ");
					// The handle returned by each delete call is passed into the next, null on the
					// first.
					dbInst = dbHelper.delete("buyuser", where.toString(), dbInst);
				} else {
					this.nFailed++;
				}
			}
		}
		
		adapterBuyusers.onDelEnd(this);
	}

	@Override
	public void cancel() {
	}

	public boolean isSucceed() {
		return this.nFailed == 0;
	}
	
	public String getError() {
		return this.strError;
	}
}
