package bribefen.utility;

/**
 * Writes to the Android log; level 1 is an error, 2 a warning, anything else information.
 */
public class Log
{
	public static void write(int level, String tag, String msg)
	{
		// Android's log calls need a non-null message.
		if(msg == null) msg = "";
		if(level == 1) android.util.Log.e(tag, msg);
		else if(level == 2) android.util.Log.w(tag, msg);
		else android.util.Log.i(tag, msg);
	}
}
