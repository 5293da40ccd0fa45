package com.sydato.app.biz.base.bluetooth.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the printer's port work (open, query, write, read), off the caller's thread.
 */
public class ThreadPool {
    private static volatile ThreadPool sInstance;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    private ThreadPool() {
    }

    public static ThreadPool getInstantiation() {
        if (sInstance == null) {
            synchronized (ThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPool();
                }
            }
        }
        return sInstance;
    }

    public void addTask(Runnable task) {
        mExecutor.execute(task);
    }
}
