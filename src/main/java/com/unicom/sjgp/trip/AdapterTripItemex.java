/*
 * An expandable list adapter with one group per JSON string in the activity's checis array and
 * exactly one child per group. Each group row shows the schedule fields. Its child row shows the
 * distance, the terminal and a buy button bound to that schedule's JSON. Clicking a group row
 * toggles its expansion through expandGroupId, which keeps at most one group open. WndTrip saves
 * that index to its state Bundle and restores it from there.
 */
package com.unicom.sjgp.trip;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.unicom.sjgp.R;

import org.json.JSONObject;

class AdapterTripItemex implements ExpandableListAdapter, View.OnClickListener
{
    private WndTrip context;
    private ExpandableListView listView;
    private String[] checis;
    /**
     * -1 means no group is expanded; otherwise this is the index of the single expanded group.
     */
    private int expandGroupId = -1;
    
    public AdapterTripItemex(WndTrip context)
    {
        this.context = context;
        // Looking up the list here means the adapter must be built after the activity's
        // setContentView, as WndTrip does.
        listView = (ExpandableListView)context.findViewById(R.id.wndtrip_list); 
        // The array is read once at construction; a null array gives zero groups rather than an
        // exception.
        this.checis = context.getParams_2().checis;
    }
    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public int getGroupCount()
    {
        return checis == null ? 0 : checis.length;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Every group has exactly one child: the detail row with the extra info and the buy
        // button.
        return 1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if( convertView == null )
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.wndtrip_item, null);
            // A freshly inflated odd row keeps the layout's own background. A recycled row gets
            // both cases set explicitly, so a view reused from row 2 for row 3 switches from back2
            // to back.
            if( groupPosition % 2 == 0 )
                convertView.setBackgroundResource(R.drawable.wndtrip_row_back2);                
        }
        else
        {
            if( groupPosition % 2 == 0 )
                convertView.setBackgroundResource(R.drawable.wndtrip_row_back2);
            else
                convertView.setBackgroundResource(R.drawable.wndtrip_row_back);
        }
        // Visibility is set on every bind because a recycled view keeps the marker state of the
        // group it last showed.
        if( expandGroupId == groupPosition )
            convertView.findViewById(R.id.wndtrip_row_sub_index).setVisibility(View.VISIBLE);        
        else
            convertView.findViewById(R.id.wndtrip_row_sub_index).setVisibility(View.GONE);

        convertView.setOnClickListener(this);
        // onClick reads this tag back to know which group was tapped.
        convertView.setTag(groupPosition);
        
        try
        {
            // A malformed JSON string or an out-of-range index is caught below; the row then keeps
            // whatever text it already held, which may be a recycled row's text.
            JSONObject json = new JSONObject(checis[groupPosition]);            

            TextView view;
            
            view = (TextView)convertView.findViewById(R.id.wndtrip_row_cc);
            // optString gives an empty string for a missing key, so absent fields show blank
            // instead of failing.
            view.setText(json.optString("车次"));
            
            view = (TextView)convertView.findViewById(R.id.wndtrip_row_fcsj);
            view.setText(json.optString("发车时间"));
            
            view = (TextView)convertView.findViewById(R.id.wndtrip_row_cx);
            view.setText(json.optString("车型"));

            view = (TextView)convertView.findViewById(R.id.wndtrip_row_pj);
            view.setText(json.optString("全票票价"));

            view = (TextView)convertView.findViewById(R.id.wndtrip_row_sycp);
            view.setText(json.optString("剩票"));
        }
        catch(Throwable e)
        {
            e.getMessage();
        }
        
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if( convertView == null )
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.wndtrip_item_sub, null);            
        }
        
        try
        {
            JSONObject json = new JSONObject(checis[groupPosition]);            

            String cc = json.optString("车次");
            String licheng = json.optString("里程");
            String zdz = json.optString("终点站");
            
            TextView view = (TextView)convertView.findViewById(R.id.wndtrip_otherinfo);
            // Builds a two-line summary: the schedule number and distance in kilometres, then the
            // terminal station.
            view.setText("车次：" + cc + "，里程：" + licheng + "公里\n终点站：" + zdz);
            
            View buy = convertView.findViewById(R.id.wndtrip_btn_buy);
            // A new listener is created on each bind and carries this group's raw JSON string to
            // the buy flow.
            buy.setOnClickListener(new OnBuyClick(context, checis[groupPosition]));            
        }
        catch(Throwable e)
        {
            e.getMessage();
        }
        
        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
    }

    @Override
    public void onGroupCollapsed(int groupPosition)
    {
    }

    @Override
    public long getCombinedChildId(long groupId, long childId)
    {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId)
    {
        return 0;
    }
    @Override
    public void onClick(View v)
    {
        int groupId = (Integer)v.getTag();
        // Example: with group 2 open, tapping 5 collapses 2, records 5 and expands it; tapping 5
        // again collapses it and resets the index to -1.
        if( groupId == expandGroupId )
        {
            expandGroupId = -1;
            listView.collapseGroup(groupId);
        }
        else
        {
            if( expandGroupId >= 0 )
                listView.collapseGroup(expandGroupId);
            expandGroupId = groupId;
            listView.expandGroup(groupId);
        }
    }
    protected void onResume()
    {
    }
    protected void onPause()
    {
    }
    protected void handleSaveInstanceState(Bundle outState)
    {
        outState.putInt("trip.expandGroupId", expandGroupId);
    }
    protected void handleRestoreInstanceState(Bundle savedInstanceState)
    {
        // If the key is absent, Bundle.getInt yields 0.
        expandGroupId = savedInstanceState.getInt("trip.expandGroupId");
    }
}
