/*
 * Activity that shows trip search results. A header shows the formatted date and the route from
 * the shared intent parameters, with an expandable schedule list below it served by
 * AdapterTripItemex. The back button and the find button get their own listeners. Lifecycle
 * callbacks and saved-state handling are forwarded to the adapter, so its expanded-group index
 * survives recreation.
 */
package com.unicom.sjgp.trip;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.CheciHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.OnBackClick;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WndTrip extends ActivityEx
{
    private AdapterTripItemex adapterTripItem;
    private ExpandableListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.wndtrip);

        View view;
        view = findViewById(R.id.wnd_back);
        view.setOnClickListener(new OnBackClick(this));        
        
        view = findViewById(R.id.wndtrip_find);
        view.setOnClickListener(new OnTripFindClick(this));
        
        TextView tview;
        tview = (TextView)findViewById(R.id.wndtrip_tripinfo);
        tview.setText(formatCheciInfo());
        
        // The adapter is created after setContentView because its constructor looks up the list
        // view.
        adapterTripItem = new AdapterTripItemex(this);
        listView = (ExpandableListView)findViewById(R.id.wndtrip_list);        
        listView.setAdapter(adapterTripItem);        
    }
    /**
     * Builds two lines, for example "3月5日周三\nStart 至 Dest": M and d give the month and day without
     * zero padding, and E gives the weekday name. On any exception it returns whatever was
     * appended before the failure, possibly an empty string.
     */
    private String formatCheciInfo()
    {
        StringBuilder sb = new StringBuilder();

        try
        {
             IntentParams ip = getParams_2();
            
            Date d = CheciHelper.getDate(ip.checiDate);
            SimpleDateFormat format = new SimpleDateFormat("M月d日E");
            sb.append(format.format(d));
            sb.append("\n");
            sb.append(CheciHelper.getName(ip.checiStart));
            sb.append(" 至 ");
            sb.append(CheciHelper.getName(ip.checiDest));
        }
        catch(Throwable e)
        {
            e.getMessage();
        }
        return sb.toString();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The adapter resumes after the base class, and pauses below before it, so it always runs
        // inside the activity's active window.
        adapterTripItem.onResume();
    }
    @Override
    protected void onPause()
    {
        adapterTripItem.onPause();
        super.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The adapter's key is added after the base state, so both go into the same Bundle.
        adapterTripItem.handleSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        adapterTripItem.handleRestoreInstanceState(savedInstanceState);
    }
}
