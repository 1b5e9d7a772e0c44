/*
 * Starts payment for one order. A click shows a loading dialog, looks up the stored transaction
 * number for the order in the local tnlist table and, when one is found, passes it through a
 * Handler to the UnionPay plugin. The Handler closes the dialog and reports an empty number as a
 * network error. When startPay says the plugin is missing or outdated, it offers to install it.
 */
package com.unicom.sjgp.ddlist;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.unicom.sjgp.common.DbHelper;
import com.unionpay.UPPayAssistEx;

class OnDlgPay2 implements View.OnClickListener{
	private WndDdList context;
	private String ddh;	
	
    /**
     * Passed unchanged as the mode argument of every startPay call.
     */
    private String mMode = "00";
    private ProgressDialog mLoadingDialog = null;
    
    public OnDlgPay2(WndDdList wndddlist, String ddh)
	{
		this.context = wndddlist;
		this.ddh = ddh;
	}
	
	@Override
	public void onClick(View v) 
	{	

        mLoadingDialog = ProgressDialog.show(context, // context
                "", // title
                "正在验证支付,请稍候...", // message
                true); // 进度是否是不确定的，这只和创建进度条有关     
        
        String tn = "";
        
		String ddh = this.ddh;
		// sqlEscapeString quotes ddh and escapes any quotes inside it, so the value forms a single
		// string literal in the where clause; only the first matching row is read.
		Cursor cursor = DbHelper.getInstance(context).query("tnlist", " ddh=" + DatabaseUtils.sqlEscapeString(ddh) + " ");
		if (cursor != null && cursor.moveToNext()){
			tn = DbHelper.getValueAsString(cursor, "tn");					
		}
		DbHelper.close(cursor);
		
        // The Toast branch covers both a missing row and an empty tn column; only non-empty
        // numbers reach the Handler.
        if (tn != null && tn.length() > 0)
        {
        	Message msg = mHandler.obtainMessage();
        	msg.obj = tn;
        	mHandler.sendMessage(msg);
        }
        else
        {
            mLoadingDialog.cancel();
    		Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();    		
        }
	}	
	
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;
    private static final int PLUGIN_VALID = 0;
    
    /**
     * Created when this object is constructed, so handleMessage runs on the looper of the
     * constructing thread.
     */
    private Handler mHandler = new Handler() {
    	
		@Override
		public void handleMessage(Message msg) 
		{
            if (mLoadingDialog != null && mLoadingDialog.isShowing())
            {
            	mLoadingDialog.dismiss();
            }
            
			if (msg.obj == null || ((String) msg.obj).length() == 0)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			else
			{
				String tn = (String) msg.obj;
		        int ret = UPPayAssistEx.startPay(context, null, null, tn, mMode);
				
				// Only the not-installed and needs-upgrade codes trigger the install prompt; any
				// other return is left to the plugin.
				if ( ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED ) {
					// 需要重新安装控件
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
					
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UPPayAssistEx.installUPPayPlugin(context);
						}
					});
					
					builder.create().show();				
				}
			}
		}
	};
}
