package com.google.firebase.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

/**
 * Stand-in for Firebase's ExecutorsRegistrar (firebase-common, on Maven Central, keeps the executors
 * package-private, and the built AppInitDispatcher reads them): its
 * three shared executors, each made on first use. Background work gets up to four threads,
 * lightweight work one per processor, blocking work a large pool.
 */
public final class ExecutorsRegistrar {
    private ExecutorsRegistrar() {
    }

    public static final Provider<ScheduledExecutorService> BG_EXECUTOR =
            lazy(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)));
    public static final Provider<ScheduledExecutorService> LITE_EXECUTOR =
            lazy(Runtime.getRuntime().availableProcessors());
    public static final Provider<ScheduledExecutorService> BLOCKING_EXECUTOR = lazy(32);

    private static Provider<ScheduledExecutorService> lazy(int threads) {
        return new Provider<ScheduledExecutorService>() {
            private ScheduledExecutorService executor;

            @Override
            public synchronized ScheduledExecutorService get() {
                if (executor == null) {
                    executor = Executors.newScheduledThreadPool(threads);
                }
                return executor;
            }
        };
    }
}
