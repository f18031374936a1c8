/*
 * Lazily creates one shared pool of Config.POOL_SIZE threads through double-checked locking;
 * execute queues work there, and tasks beyond the pool size wait for a free thread.
 */
package com.welbelix.baselib.utils;

import com.welbelix.baselib.net.socket.Config;

import java.util.concurrent.ExecutorService;

/**
 * Shared fixed thread pool of Config.POOL_SIZE threads.
 */
public class Executors {
    /**
     * volatile so another thread never sees a partly built instance.
     */
    private static volatile Executors instance;
    private final ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(Config.POOL_SIZE);

    private Executors() {
    }

    public static Executors getInstance() {
        if (instance == null) {
            synchronized (Executors.class) {
                if (instance == null) {
                    instance = new Executors();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
