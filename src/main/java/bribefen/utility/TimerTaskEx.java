package bribefen.utility;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that sends its message to the handler, so the handler's thread does the work.
 */
public class TimerTaskEx extends TimerTask
{
	private Handler handler = null;
	private Message message = null;

	public TimerTaskEx(Handler handler, Message message)
	{
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void run()
	{
		// Runs on the Timer's thread; the handler's own thread handles the message.
		handler.sendMessage(message);
	}
}
