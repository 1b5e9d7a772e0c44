/*
 * Lists the rows of the local buyuser table through a Cursor, showing the name with a gender tag,
 * the ID number and the phone. A pull-to-refresh runs HttpBuyUser on a one-thread Worker. Its
 * result is posted to the UI thread, which reopens the cursor and offers to add a person when the
 * count is -1. A row tap opens WndBuyuser for that person's sfz. The cursor is opened in onResume
 * and closed in onPause, and bCancel drops results that arrive after onDestroy.
 */
package com.unicom.sjgp.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unicom.sjgp.R;
import com.unicom.sjgp.buyuser.WndBuyuser;
import com.unicom.sjgp.common.DbHelper;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class AdapterItemBuyuser extends AdapterItemsBase
{
    private WndUser context;
    private AdapterItems adapterProxy;
    
    private LayoutInflater iInflater = null;
    /**
     * Cleared at each refresh and set in onDestroy; it is checked both before posting and again on
     * the UI thread.
     */
    private boolean bCancel = false;
    /**
     * Null between onPause and onResume, when getCount reports 0 rows.
     */
    private Cursor cursor = null;
    
    private MenuBuyuser bmenu = null;
        
    /**
     * Shared by both dialog buttons; only the positive one acts, opening WndBuyuser in add mode
     * with toBuyusers set to true.
     */
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
    {        
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == DialogInterface.BUTTON_POSITIVE) 
            {
                Intent intent = new Intent(context, WndBuyuser.class);
                intent.putExtra("toBuyusers", true); 
                        
                context.startActivity(intent);
            }
        }
    };

    protected AdapterItemBuyuser(WndUser context, AdapterItems adapterProxy)
    {
        this.context = context;
        this.adapterProxy = adapterProxy;
        
        iInflater = LayoutInflater.from(context);
        
        bmenu = MenuBuyuser.init(context);
        bmenu.delayShow();
    }
    
    protected WndUser getContext()
    {
        return context;
    }

    @Override
    public int getCount()
    {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rt = convertView;
        
        if( rt == null )
        {
            rt = iInflater.inflate(R.layout.wnduserinfo_buyuser_item, null);
        }
        if( cursor != null )
        {
            // The cursor must be moved to this row before any column is read.
            cursor.moveToPosition(position);
            
                rt.setOnClickListener(this);
                rt.setTag(position);
                String str;TextView txt;
                str = DbHelper.getValueAsString(cursor, "name");
                String gender = DbHelper.getValueAsString(cursor, "gender");
                // Any other gender value, including null, is shown as "(男)"; for example "张三" with
                // gender "女" becomes "张三(女)".
                if (gender!=null && gender.equals("女"))
                    str += "(女)";
                else
                    str += "(男)";
                txt = (TextView)rt.findViewById(R.id.wnduserinfo_name);
                txt.setText(str);
                
                str = DbHelper.getValueAsString(cursor, "sfz");
                txt = (TextView)rt.findViewById(R.id.wnduserinfo_sfz);
                txt.setText(str);
                str = DbHelper.getValueAsString(cursor, "phone");                    
                txt = (TextView)rt.findViewById(R.id.wnduserinfo_phone);
                txt.setText(str);
        }
        // The touch listener is attached even when the cursor is null.
        rt.setOnTouchListener(bmenu);
        
        return rt;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if( cursor != null )
        {
            // A list position maps straight to a cursor row, because getCount is the cursor's
            // count.
            cursor.moveToPosition(position);
                        
            String sfz = DbHelper.getValueAsString(cursor, "sfz");
            Intent intent = new Intent(context, WndBuyuser.class);
            // Setting toBuyusers to false with the sfz opens this existing person, unlike the
            // dialog path, which sets it to true.
            intent.putExtra("toBuyusers", false); 
            intent.putExtra("buySfz", sfz);            
                
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v)
    {
        onItemClick(null, v, ((Integer)v.getTag()), 0);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        bCancel = false;
        
        // Each refresh builds its own single-thread Worker; onHttpEnd is where this adapter
        // accepts the request's result.
        HttpBuyUser http = new HttpBuyUser(this);
        Worker worker = new Worker(1);
        worker.doWork(http);
    }

    @Override
    protected void onResume()
    {
        // Selects every row ordered by sfz; "1=1" only gives the order clause a condition to
        // follow.
        String where = " 1=1 " + "order by sfz ";
        cursor = DbHelper.getInstance(context).query("buyuser", where);
        
        // The proxy is notified only when the query returned a cursor.
        if( cursor!= null )
            adapterProxy.notifyDataSetChanged();
    }
    @Override
    protected void onPause()
    {
        DbHelper.close(cursor);
        cursor = null;
    }

    @Override
    protected void onDestroy()
    {
        bCancel = true;
        bmenu.onDestroy();
        // Reuses onPause to close the cursor once cancellation is set.
        onPause();
    }
    
    protected void onHttpEnd(HttpBuyUser http)
    {
        if( !bCancel )
        {                
            RunnableEx re = new RunnableEx(http)
            {
                @Override
                protected void doRun(Object obj)
                {
                    // a cancel may come after the post
                    if (!bCancel) onHttpEndSafe((HttpBuyUser)obj);
                }
            };
            
            // The rest runs on the UI thread because it touches the cursor, views and dialogs.
            context.runOnUiThread(re);
        }
    }
    
    private void onHttpEndSafe(HttpBuyUser http)
    {        
        // Closing and reopening the cursor makes the list reflect the table as it is after the
        // request.
        onPause();
        
        onResume();
        
        // The refresh indicator is ended before the outcome check, so it is called on success and
        // failure alike.
        adapterProxy.onRefreshDone();
        
        if( http.isSucceed() )
        {
            adapterProxy.notifyDataSetChanged();            
            // -1 means the server has no pick-up persons for this user
            if(http.getCount()==-1)
            {
            	AlertDialog.Builder builder = new AlertDialog.Builder(context);
            	builder.setMessage("您目前没有常用取票人信息\n添加一个试试吧！");
            	builder.setCancelable(true);
            	builder.setPositiveButton("添加", onClickListener);
            	builder.setNegativeButton("取消", onClickListener);
            	AlertDialog alert = builder.create();
            	alert.show();
            }
            else
                http.getCount();
        }
        else
        {
            context.showMessage(http.getError());
        }
        
        bmenu.delayShow();
    }
}
