/*
 * Holds one process-wide pool of three daemon threads, all named "app-executor", created on the
 * first getInstance call.
 */
package app.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One shared pool for font list loads, downloads and their 10 s cancel timers.
 */
public class AppExecutors {

    private static AppExecutors instance;
    /**
     * Daemon threads do not keep the process from exiting.
     */
    private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(3, r -> {
        Thread thread = new Thread(r, "app-executor");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }
}
