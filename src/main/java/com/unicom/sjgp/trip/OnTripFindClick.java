/*
 * Opens the filter screen so the user can change the search.
 */
package com.unicom.sjgp.trip;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.filter.WndFilter;

class OnTripFindClick implements View.OnClickListener
{
    private WndTrip context;
    
    public OnTripFindClick(WndTrip context)
    {
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(context, WndFilter.class);
        // CLEAR_TOP reuses an existing filter screen lower in the back stack and finishes the
        // screens above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        context.startActivity(intent);
    }
}
