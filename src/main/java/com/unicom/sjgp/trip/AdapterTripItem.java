/*
 * A fixed demo list adapter that always reports 15 rows and fills every row with the same
 * hard-coded departure time, coach type, fare and seat count. Each row forwards its own click to
 * onItemClick, using the position stored in its tag. onItemClick and the lifecycle hooks have
 * empty bodies.
 */
package com.unicom.sjgp.trip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.sjgp.R;

public class AdapterTripItem extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private WndTrip context;
    
    public AdapterTripItem(WndTrip context)
    {
        this.context = context;
    }

    public int getCount()
    {
        // The count is constant and does not depend on any data, so the list always shows 15
        // identical rows.
        return 15;
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if( convertView == null )
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.wndtrip_item, null);
        }
        
        // The listener and tag are set on every bind, not only on inflation, because a recycled
        // convertView still carries the tag of the position it showed before.
        convertView.setOnClickListener(this);
        convertView.setTag(position);

        TextView view;

        view = (TextView)convertView.findViewById(R.id.wndtrip_row_fcsj);                        
        view.setText("6:30");      
   
        view = (TextView)convertView.findViewById(R.id.wndtrip_row_cx);        
        view.setText("豪华");

        view = (TextView)convertView.findViewById(R.id.wndtrip_row_pj);
        view.setText("119.5");

        view = (TextView)convertView.findViewById(R.id.wndtrip_row_sycp);
        view.setText("32");

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {        
    }
    @Override
    public void onClick(View v)
    {
        // The tag holds the row position as an Integer, set in getView; the parent is passed as
        // null and the id as 0.
        onItemClick(null, v, (Integer)v.getTag(), 0);
    }
    protected void onResume()
    {
    }
    protected void onPause()
    {
    }
}
