/*
 * List adapter and controller for the buyer records in the local buyuser table, read through a
 * cursor opened by onResume and closed by onPause. A normal tap opens a record for editing; a long
 * press enters delete mode, where taps toggle marks held in lstDelete. Deleting queues one remote
 * delete per marked sfz and then a check job, whose result reaches onDelEnd and is posted to the
 * UI thread to dismiss the progress dialog and reload the list.
 */
package com.unicom.sjgp.buyuser;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class AdapterBuyusers extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener,
	View.OnLongClickListener, DialogInterface.OnCancelListener {
	
	private WndBuyusers context = null;
	private LayoutInflater iInflater = null;
	private View btnAdd = null;
	private View btnDel = null;
	private ListView list = null;
	private Cursor cursor = null;
	
	/**
	 * Marked rows in delete mode, keyed and valued by sfz, so toggling the same row twice leaves
	 * one entry or none.
	 */
	private final HashMap<String, String> lstDelete = new HashMap<String, String>();

	/**
	 * Set when the progress dialog is cancelled; a late result from the delete jobs is then
	 * dropped instead of updating the screen.
	 */
	private boolean bCancel = false;
	private ProgressDialog progressDlg = null;
	
	private AdapterBuyusers(WndBuyusers context) {
		this.context = context;
		this.iInflater = LayoutInflater.from(context);
		
		this.btnAdd = context.findViewById(R.id.wndbuyusers_btn_add);
		this.btnAdd.setOnClickListener(this);
		this.btnDel = context.findViewById(R.id.wndbuyusers_btn_del);
		this.btnDel.setOnClickListener(this);
		this.list = (ListView)context.findViewById(R.id.wndbuyusers_list);
		this.list.setOnItemClickListener(this);
		this.list.setEmptyView(context.findViewById(R.id.wndbuyusers_list_none));
		this.list.setAdapter(this);
	}
	
	public static AdapterBuyusers init(WndBuyusers context) {
		return new AdapterBuyusers(context);
	}
	
	public int getCount() {
		return this.cursor != null? this.cursor.getCount() : 0; 
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	protected void onResume() {
		String where = " 1=1 order by sfz ";
		// Loads every row ordered by sfz; the previous cursor is not closed here, so onPause must
		// run first, as onDelEndSafe does.
		cursor = DbHelper.getInstance(context).query("buyuser", where);
		if (cursor != null) this.notifyDataSetChanged();
	}

	protected void onPause() {
		DbHelper.close(cursor); cursor = null;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = iInflater.inflate(R.layout.wndbuyuser_listitem, null);
		}
		
		if (cursor != null) {
			cursor.moveToPosition(position);
			
			// The row handles its own clicks; onClick passes them to onItemClick using the
			// position stored in the tag.
			convertView.setOnClickListener(this);
			convertView.setOnLongClickListener(this);
			convertView.setTag(Integer.valueOf(position));
			
			String sfz = DbHelper.getValueAsString(cursor, "sfz");
			TextView txt = (TextView)convertView.findViewById(R.id.wndbuyuser_sfz);
			txt.setText(sfz);
			
			String strName = DbHelper.getValueAsString(cursor, "name");
			String gender = DbHelper.getValueAsString(cursor, "gender");
			// Any gender value other than exactly 女, including null, is shown with the (男) suffix.
			if (gender != null && gender.equals("女")) strName += "(女)";
			else strName += "(男)";
			TextView txt1 = (TextView)convertView.findViewById(R.id.wndbuyuser_name);
			txt1.setText(strName);
			TextView txt2 = (TextView)convertView.findViewById(R.id.wndbuyuser_phone);
			txt2.setText(DbHelper.getValueAsString(cursor, "phone"));
		
			// Recycled views keep their old icon state, so it is reset on every bind: from the
			// marked set in delete mode, hidden otherwise.
			if (btnDel.getVisibility() == View.VISIBLE) {
				boolean selected = lstDelete.containsKey(sfz);
				setDeleteIconSelected(convertView, selected);
			}
			else this.setDeleteIconSelected(convertView, false);  
		}
		
		return convertView;
	}

	public void onClick(View v) {
		if (v == btnAdd) {
			Intent intent = new Intent(context, WndBuyuser.class);
			intent.putExtra("toBuyusers", false);
			context.startActivity(intent);
		} else if (v == btnDel) {
			int count = lstDelete.size();
			if (count == 0) {
				this.context.showMessage("请选择需要删除的列表项"); 
				return;
			}
			
			this.bCancel = false;
			progressDlg = new ProgressDialog(context);  
			progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDlg.setMessage("请稍候...");
			progressDlg.setCancelable(true);
			progressDlg.setOnCancelListener(this);
			progressDlg.show();
			
			ArrayList<HttpBuyuserDel> list = new ArrayList<HttpBuyuserDel>();
			Set<String> set = lstDelete.keySet();
			Iterator<String> ite = set.iterator(); 
			while (ite.hasNext()) {
				String sfz = ite.next();
				list.add(new HttpBuyuserDel(this.context, sfz));
			}
			
			// The check is queued after every delete and reads each delete's success flag, so it
			// relies on those jobs having finished; with 3 marked rows the worker is created with
			// 4, one per delete plus the check.
			HttpBuyuserDelCheck http = new HttpBuyuserDelCheck(this, list);
			Worker worker = new Worker(count + 1);
			count = list.size();
			for (int i=0; i<count; i++) {
				worker.doWork(list.get(i));
			}
			worker.doWork(http);
		} else {
			this.onItemClick(null, v, (Integer)v.getTag(), 0);
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (cursor != null) {
			cursor.moveToPosition(position);
			
			String sfz = DbHelper.getValueAsString(cursor, "sfz");
			// In delete mode the tap flips the row's icon and mirrors the new state into
			// lstDelete; setDeleteIconSelected returns the state it set.
			if (btnDel.getVisibility() == View.VISIBLE) {
				boolean bSelected = isDeleteIconSelected(view);
				if (setDeleteIconSelected(view, !bSelected)) {
					lstDelete.put(sfz, sfz);
				} else {
					lstDelete.remove(sfz);
				}
			} else {
				Intent intent = new Intent(context, WndBuyuser.class);
				intent.putExtra("toBuyusers", false);
				intent.putExtra("buySfz", sfz);
				context.startActivity(intent);
			}
		}
	}

	public boolean onLongClick(View v) {
		this.btnDel.setVisibility(View.VISIBLE);
		this.btnAdd.setVisibility(View.GONE);
		this.notifyDataSetChanged();
		
		this.context.showMessage("选择列表项，点击右上角删除", false);
		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK &&
				(event == null || event.getRepeatCount() == 0)) {
			// Key repeats are ignored. Back first leaves delete mode and drops all marks; only a
			// null event closes the screen, while a real key returns false so the activity handles
			// it.
			if (this.btnDel.getVisibility() == View.VISIBLE) {
				this.lstDelete.clear();
				this.btnDel.setVisibility(View.GONE);
				this.btnAdd.setVisibility(View.VISIBLE);
				this.notifyDataSetChanged();
				return true;
			} else if (event == null) {
				context.finish(); return true;				
			}
		}
		
		return false;
	}
	
	private boolean isDeleteIconSelected(View view) {
		return view.findViewById(R.id.wndbuyusers_icon_delete_alert).getVisibility() != View.GONE;
	}
	
	private boolean setDeleteIconSelected(View view, boolean bSelected) {
		view.findViewById(R.id.wndbuyusers_icon_delete_alert).setVisibility(bSelected? View.VISIBLE : View.GONE);
		return bSelected;
	}

	
	public void onCancel(DialogInterface dialog) {
		this.bCancel = true;
		
		if (this.progressDlg != null) {
			progressDlg.dismiss(); progressDlg = null;
		}
	}
	
	protected void onDelEnd(HttpBuyuserDelCheck http) {
		// Runs on the thread that executed the check job; views can only be changed on the UI
		// thread, so the result is posted there.
		if (!this.bCancel) {
			RunnableEx runnable = new RunnableEx(http) {
				@Override
				protected void doRun(Object obj) {
					onDelEndSafe((HttpBuyuserDelCheck)obj);	
				}
			};
			
			this.context.runOnUiThread(runnable);
		}
	}
	
	private void onDelEndSafe(HttpBuyuserDelCheck http) {
		onCancel(null);
		
		// On success the marks are cleared, delete mode ends and the cursor is closed and reopened
		// so removed rows disappear; otherwise the check's error message is shown.
		if (http.isSucceed()) {
			lstDelete.clear();
			this.btnDel.setVisibility(View.GONE);
			this.btnAdd.setVisibility(View.VISIBLE);
			onPause(); onResume();
		} else this.context.showMessage(http.getError());
	}
	
	protected WndBuyusers getContext() {
		return this.context;
	}
}
