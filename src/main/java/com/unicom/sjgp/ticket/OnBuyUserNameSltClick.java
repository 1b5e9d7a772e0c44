/*
 * Lets the user pick a saved buyer for the ticket form. Taps on the pick button and on the name,
 * ID and phone fields load every buyuser row, and the chosen row fills all three fields and saves
 * its ID into WndTicket's IntentParams. With no saved buyers it offers to open WndBuyuser instead.
 * The sels arrays are refilled on each tap and indexed together by list position, so setBuyuser
 * relies on them staying parallel.
 */
package com.unicom.sjgp.ticket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.buyuser.WndBuyuser;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;

import java.util.ArrayList;

/**
 * 选择-用户名
 */
class OnBuyUserNameSltClick implements View.OnClickListener {
	// private
	private WndTicket context = null;
	private TextView txtName = null;
	private TextView txtSfz = null;
	private TextView txtTel = null;
	// private
	private String[] selsName = null;
	private String[] selsSfz = null;
	private String[] selsTel = null;
	
	/**
	 * Shared by both buttons of the empty-list prompt. BUTTON1 is the deprecated alias of the
	 * positive button, so only Add opens WndBuyuser and Cancel just closes.
	 */
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
			if(which == AlertDialog.BUTTON1){
				Intent intent = new Intent(context, WndBuyuser.class);
				intent.putExtra("toBuyusers", false);
				context.startActivity(intent);
			}
		}
    };
	
	// default
	public static void init(WndTicket context) {
		new OnBuyUserNameSltClick(context);
	}

	// construction
	public OnBuyUserNameSltClick(WndTicket context) {
		super();
		this.context = context;

		// 选择
		View view = this.context.findViewById(R.id.wndticket_buy_name_slt);
		view.setOnClickListener(this);
		// 名称
		this.txtName = (TextView) this.context
				.findViewById(R.id.wndticket_buy_name);
		// A view keeps only one click listener, so these registrations replace, or are replaced
		// by, those of the single-field listeners on the same views, depending on which init runs
		// later.
		this.txtName.setOnClickListener(this);
		// 身份证
		this.txtSfz = (TextView) this.context
				.findViewById(R.id.wndticket_buy_sfz);
		this.txtSfz.setOnClickListener(this);
		// 电话
		this.txtTel = (TextView) this.context
				.findViewById(R.id.wndticket_buy_tel);
		this.txtTel.setOnClickListener(this);
	}

	// onClick
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		Cursor cursor = null;
		try {
			ArrayList<String> lstName = new ArrayList<String>();
			ArrayList<String> lstSfz = new ArrayList<String>();
			ArrayList<String> lstTel = new ArrayList<String>();
			// 查询
			String where = " 1=1 order by sfz ";
			// The where text also carries the ordering, so rows come back sorted by ID number.
			cursor = DbHelper.getInstance(context).query("buyuser",where);
			while (cursor.moveToNext()) {
				lstName.add(DbHelper.getValueAsString(cursor, "name"));
				lstSfz.add(DbHelper.getValueAsString(cursor, "sfz"));
				lstTel.add(DbHelper.getValueAsString(cursor, "phone"));
			}

			int nName = lstName.size();
			int nSfz = lstSfz.size();
			if (nName != nSfz) {
				this.context.showMessage("出错了");
				return;
			}
			
			// An empty table shows the add prompt instead of an empty list.
			if(nName == 0) {
				this.showAddBuyuser();
				return;
			}
			
			// 设置
			this.selsName = lstName.toArray(new String[lstName.size()]);
			this.selsSfz = lstSfz.toArray(new String[lstSfz.size()]);
			this.selsTel = lstTel.toArray(new String[lstTel.size()]);
			// 获取当前的姓名
			String str = this.txtName.getText().toString();
			int which;
			// 找出当前的SELECTED
			for (which = 0; which < this.selsName.length; which++) {
				if (str.equals(this.selsName[which])) {
					break;
				}
			}
			if (which >= this.selsName.length) {
				which = 0;
			}

			// Dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setTitle("请选择：");
			// Picking a row applies it and closes the list at once, without waiting for a button.
			builder.setSingleChoiceItems(selsName, which,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					setBuyuser(which);
					dialog.cancel();
				}
			});
			//取消
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.cancel();//取消对话框
				}
			});
			//添加取票人
			builder.setPositiveButton("添加",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					//弹出窗口
					Intent intent = new Intent(context, WndBuyuser.class);
					intent.putExtra("toBuyusers", false);
					context.startActivity(intent);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Throwable e) {
			// Any failure, including a query error, is swallowed here; the finally block still
			// closes the cursor.
			e.getMessage();
		} finally {
			DbHelper.close(cursor);
		}
	}
	
	//getContext
	protected WndTicket getContext()
	{
		return this.context;
	}

	// 选择购买人
	private void setBuyuser(int which) {
		// 证件号码
		String sfz = this.selsSfz[which];
		// 获取缓冲的参数
		IntentParams ip = this.context.getParams_2();
		// 修改证件号码
		ip.buySfz = sfz;
		// 保存参数
		this.context.updateParams();
		// 隐藏证件号码中间几位
		String sfz1 = sfz.substring(0, sfz.length() - 8);
		// The stored ID must have at least 8 characters. For 123456789012345678 the field shows
		// 1234567890****5678, while the params keep the full ID.
		String sfz2 = sfz.substring(sfz.length() - 4, sfz.length());
		sfz = sfz1 + "****" + sfz2;
		// 设置新值
		this.txtName.setText(this.selsName[which]);
		this.txtSfz.setText(sfz);
		this.txtTel.setText(this.selsTel[which]);
	}

	/**
	 * Shown only when no buyer is saved; both of its buttons use the shared onClickListener.
	 */
	private void showAddBuyuser() {
		//Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您目前没有常用取票人信息\n添加一个试试吧！");
		builder.setCancelable(true);
		builder.setPositiveButton("添加", onClickListener);
		builder.setNegativeButton("取消", onClickListener);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
