package bribefen.utility;

/**
 * A Runnable that carries one object and hands it to doRun when it runs.
 */
public abstract class RunnableEx implements Runnable
{
	private Object obj = null;

	public RunnableEx(Object obj)
	{
		this.obj = obj;
	}

	@Override
	public final void run()
	{
		// Every run passes the same object that was given to the constructor.
		doRun(obj);
	}

	protected abstract void doRun(Object obj);
}
