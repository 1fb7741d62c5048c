package app.worker;

public abstract class BaseWorker extends WorkerBase
{
	public abstract Thread newWorkerThread();

	/**
	 * Hands the task over to the shared scheduler.
	 */
	public void scheduleAt(long at, TaskQueueWorker.DelayedTask closure)
	{
		// All workers share this single scheduler instance; none keeps its own.
		DefaultScheduler.INSTANCE.schedule(at, closure);
	}
}
