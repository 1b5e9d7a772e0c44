package bribefen.utility;

/**
 * A piece of work that a Worker runs off the UI thread and that can be told to stop.
 */
public interface RunCancelable extends Runnable
{
	/**
	 * Worker calls this from another thread, possibly while run is executing.
	 */
	public void cancel();
}
