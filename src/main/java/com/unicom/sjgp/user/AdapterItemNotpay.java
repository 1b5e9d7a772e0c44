/*
 * Lists unpaid orders from the local ddlist table, filtered on ddzt and ordered by ddh, reusing
 * the buyuser row layout. Each row shows the schedule, the route and the kpsj value. The
 * constructor starts an HttpNotPay fetch at once, and pull-to-refresh repeats it. Each result is
 * posted to the UI thread, where the cursor is reopened. A row tap opens WndDdList for that order
 * in pay mode.
 */
package com.unicom.sjgp.user;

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
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.ddlist.WndDdList;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

class AdapterItemNotpay extends AdapterItemsBase
{
    private WndUser context;
    private AdapterItems adapterProxy;

    private boolean bCancel = false;
    
    private LayoutInflater iInflater = null;
    private Cursor cursor = null;

    protected AdapterItemNotpay(WndUser context, AdapterItems adapterProxy)
    {
        this.context = context;
        this.adapterProxy = adapterProxy;
        
        iInflater = LayoutInflater.from(context);

        bCancel = false;
        
        // Unlike the pickup-person adapter, this one fetches as soon as it is built, without
        // waiting for a pull.
        HttpNotPay ddinfo = new HttpNotPay(this);
        Worker worker = new Worker(1);
        worker.doWork(ddinfo);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if( cursor != null )
        {
            cursor.moveToPosition(position);
                        
            String ddh = DbHelper.getValueAsString(cursor, "ddh");
            Intent intent = new Intent(context, WndDdList.class);
            intent.putExtra("ddh", ddh);
            intent.putExtra("title", "未支付订单详细");
            // The title and the pay flag tell WndDdList to show this order as an unpaid detail
            // page.
            intent.putExtra("pay", true);
                
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v)
    {
        onItemClick(null, v, (Integer)(v.getTag()), 0);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        bCancel = false;
        
        HttpNotPay ddinfo = new HttpNotPay(this);
        Worker worker = new Worker(1);
        worker.doWork(ddinfo);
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
            // The buyuser layout is reused, so its name, phone and sfz views hold the schedule,
            // the route and kpsj here.
            rt = iInflater.inflate(R.layout.wnduserinfo_buyuser_item, null);
        }
        if( cursor != null )
        {
            cursor.moveToPosition(position);
            
            rt.setOnClickListener(this);
            rt.setTag(position);

            String str;TextView txt;
            str = DbHelper.getValueAsString(cursor, "cc");
            txt = (TextView)rt.findViewById(R.id.wnduserinfo_name);
            txt.setText(str);
            
            str = DbHelper.getValueAsString(cursor, "ccz");
            String zd = DbHelper.getValueAsString(cursor, "zd");
            // Joins the start and end stations, for example "A" and "B" become "A 至 B".
            str += " 至 " + zd;
            txt = (TextView)rt.findViewById(R.id.wnduserinfo_phone);
            txt.setText(str);
            
            str = DbHelper.getValueAsString(cursor, "kpsj");
            txt = (TextView)rt.findViewById(R.id.wnduserinfo_sfz);
            txt.setText(str);
        }
        
        return rt;
    }

    @Override
    protected void onResume()
    {
        // Only rows with ddzt equal to '未支付' are shown, in ddh order.
        String where = " 1=1 and ddzt='未支付' order by ddh ";
        cursor = DbHelper.getInstance(context).query("ddlist", where);
        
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
        // Sets the cancel flag first, so a result posted later is dropped, then closes the cursor.
        onPause();
    }

    protected void onHttpEnd(HttpNotPay http)
    {
        if( !bCancel )
        {
            RunnableEx re = new RunnableEx(http)
            {
                @Override
                protected void doRun(Object obj)
                {
                    // a cancel may come after the post
                    if (!bCancel) onHttpEndSafe((HttpNotPay)obj);
                }
            };
            
            context.runOnUiThread(re);
        }
    }
    
    private void onHttpEndSafe(HttpNotPay http)
    {
        // Reopening the cursor picks up the table's current rows; the refresh indicator is then
        // ended on either outcome.
        onPause();
        onResume();
        adapterProxy.onRefreshDone();
        
        if( http.isSucceed() )
        {
            adapterProxy.notifyDataSetChanged();
        }
        else
        {
            context.showMessage(http.getError());
        }
    }
    
    protected WndUser getContext()
    {
        return context;
    }

}
