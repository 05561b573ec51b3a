package xpod.longtooth;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library's threads: socket loops, transfers, service calls and the periodic tasks. The size
 * is set once by LTAsset.init; used before that, it gets 32 threads.
 */
class ThreadPool
{
	private static ScheduledThreadPoolExecutor pool;

	static synchronized void init(int size)
	{
		if (pool == null)
			pool = create(size);
	}

	private static synchronized ScheduledThreadPoolExecutor get()
	{
		if (pool == null)
			pool = create(32);
		return pool;
	}

	private static ScheduledThreadPoolExecutor create(int size)
	{
		final AtomicInteger count = new AtomicInteger();
		return new ScheduledThreadPoolExecutor(size, new ThreadFactory()
		{
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "longtooth-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
	}

	static void submit(Runnable task)
	{
		get().execute(task);
	}

	static void submit(Runnable task, long delayMillis)
	{
		get().schedule(task, delayMillis, TimeUnit.MILLISECONDS);
	}
}
