/*
 * Runs HttpTask work on one shared, bounded thread pool by wrapping each task in HttpTaskRunnable.
 * The pool size follows the CPU count, threads get numbered names, and a Handler on the main
 * looper is kept for posting back to the UI thread.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import app.util.text.StringHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskExecutor {

    static {
        // created and discarded, never used
        new PriorityBlockingQueue<Runnable>();
    }

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static final int corePoolSize = cpuCount + 1;
    /**
     * With 4 processors the pool keeps 5 core threads and can grow to 9; threads above the core
     * count are ended after 10 idle seconds.
     */
    public static final int maxPoolSize = cpuCount * 2 + 1;

    public static final ThreadFactory factory = new ThreadFactory() {
        public final AtomicInteger integer = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Names come out as "AsyncTask #1", "AsyncTask #2" and so on, counted across the whole
            // process.
            return new Thread(r, StringHelper.newBuilderWith("AsyncTask #").append(integer.getAndIncrement()).toString());
        }
    };

    /**
     * ThreadPoolExecutor only starts threads beyond the core count once these 10 slots are full,
     * and when both the queue and all maximum threads are busy, execute throws
     * RejectedExecutionException.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);

    public static final Executor executor = new ThreadPoolExecutor(
            corePoolSize, maxPoolSize, 10L,
            TimeUnit.SECONDS, workQueue, factory);

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(HttpTask task) {
        // A rejected task is only logged, so it is dropped without running.
        try {
            executor.execute(new HttpTaskRunnable(task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
