/*
 * Handles a tap on a schedule's buy button. It stores the chosen schedule's JSON in the shared
 * intent parameters, then opens the ticket screen if the user is logged in. Otherwise it records
 * the ticket screen as the return target and opens the login screen.
 */
package com.unicom.sjgp.trip;

import android.content.Intent;
import android.view.View;

import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.LoginHelper;
import com.unicom.sjgp.login.WndLogin;
import com.unicom.sjgp.ticket.WndTicket;

class OnBuyClick implements View.OnClickListener
{
    private WndTrip context;
    private String checi;
    
    public OnBuyClick(WndTrip context, String checi)
    {
        this.context = context;
        this.checi = checi;
    }

    @Override
    public void onClick(View v)
    {
        IntentParams ip = context.getParams_2();
        if( LoginHelper.isLogined(ip) )
        {
            // The schedule is stored and pushed with updateParams before the activity starts, so
            // the next screen can read it.
            ip.checi = checi;
            context.updateParams();
            
            Intent intent = new Intent(context, WndTicket.class);
            context.startActivity(intent);
        }
        else
        {
            ip.checi = checi;
            // fromActivity names WndTicket, so the login screen knows where to continue after a
            // successful login.
            ip.fromActivity = WndTicket.class.getName();
            context.updateParams();
            context.invalidParams();
            Intent intent = new Intent(context, WndLogin.class);
            context.startActivity(intent);
        }
    }
}
