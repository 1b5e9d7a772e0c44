package bribefen.utility;

import java.util.ArrayList;

/**
 * Runs the queued tasks one after another, in the order given, on one background thread.
 * The thread is started with the first task and ends when the queue is empty.
 */
public class Worker
{
	private final ArrayList<RunCancelable> queue;
	private RunCancelable running = null;
	private Thread thread = null;

	/**
	 * @param capacity how many tasks are expected; 0 when not known
	 */
	public Worker(int capacity)
	{
		queue = new ArrayList<RunCancelable>(Math.max(capacity, 1));
	}

	public synchronized void doWork(RunCancelable task)
	{
		queue.add(task);
		if(thread == null)
		{
			// AppTestBase.settle looks for threads named "Worker", so keep this name.
			thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					loop();
				}
			}, "Worker");
			thread.start();
		}
	}

	/**
	 * Drops the tasks not yet started and tells the running one to stop.
	 */
	public synchronized void cancelAll()
	{
		for(RunCancelable task : queue)
		{
			task.cancel();
		}
		queue.clear();
		if(running != null)
		{
			running.cancel();
		}
	}

	private void loop()
	{
		while(true)
		{
			RunCancelable task;
			synchronized(this)
			{
				if(queue.isEmpty())
				{
					running = null;
					// Cleared under the lock, so the next doWork starts a new thread.
					thread = null;
					return;
				}
				task = queue.remove(0);
				running = task;
			}
			try
			{
				// Runs outside the lock, so doWork and cancelAll are not held up meanwhile.
				task.run();
			}
			catch(Throwable e)
			{
				// Caught so that one failing task neither ends the loop nor leaves thread set.
				Log.write(1, "utility.worker", String.valueOf(e.getMessage()));
			}
		}
	}
}
