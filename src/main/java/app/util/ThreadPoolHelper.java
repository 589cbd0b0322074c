/*
 * Provides two lazily created single-thread executors, reached through a singleton. Tasks sent to
 * executeNormal run one at a time, in submission order, on one thread; executeMoreTime does the
 * same on a separate thread, so tasks in one queue never wait behind the other. Both queues are
 * unbounded.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolHelper {
    public ExecutorService normalExecutor;
    public ExecutorService moreTimeExecutor;
    public static ThreadPoolHelper instance;

    public static ThreadPoolHelper getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolHelper.class) {
                if (instance == null) {
                    instance = new ThreadPoolHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Synchronized, so two first calls cannot each build an executor. A keep-alive of 0 with one
     * core thread leaves that thread alive once it has started.
     */
    public synchronized void executeNormal(Runnable runnable) {
        if (normalExecutor == null) {
            normalExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new NamedThreadFactory("my-normal"));
        }

        normalExecutor.execute(runnable);
    }

    public synchronized void executeMoreTime(Runnable runnable) {
        if (moreTimeExecutor == null) {
            moreTimeExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new NamedThreadFactory("my-moretime"));
        }

        moreTimeExecutor.execute(runnable);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public final ThreadFactory defaultFactory;
        public final AtomicInteger threadCount;
        public final String prefix;

        public NamedThreadFactory(String prefix) {
            this.threadCount = new AtomicInteger(0);
            this.prefix = prefix;
            this.defaultFactory = Executors.defaultThreadFactory();
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = defaultFactory.newThread(runnable);
            // Names threads prefix_N, for example my-normal_0. N grows only when the pool needs a
            // new thread, such as after a task throws and kills the old one.
            thread.setName(prefix + "_" + threadCount.getAndIncrement());
            return thread;
        }
    }
}
