/*
 * Makes subclasses implement a three-argument onReceive, always called with flags 0; any exception
 * it throws is caught and its message logged instead of propagating.
 */
package bribefen.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BroadcastReceiverEx extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			onReceive(context, intent, 0);
		}
		catch(Exception e)
		{
			Log.write(1, "utility.boot", e.getMessage());			
		}
	}
	public abstract void onReceive(Context context, Intent intent, int flags);

}
