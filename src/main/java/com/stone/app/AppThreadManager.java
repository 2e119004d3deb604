/*
 * Runs work off the main thread by starting a new, unpooled Thread for every Runnable passed to
 * start.
 */
package com.stone.app;

/**
 * 后台线程
 */
public class AppThreadManager {

    private static final AppThreadManager instance = new AppThreadManager();

    public static AppThreadManager getInstance() {
        return instance;
    }

    public void start(Runnable runnable) {
        new Thread(runnable).start();
    }
}
