/*
 * Implements FutureExecutor on one Vertx instance, and both methods pass false as the ordered
 * flag. A Throwable that is neither an Exception nor an Error is wrapped, so the Callable can
 * still rethrow it.
 */
package io.arenadata.adbm.common.utils.impl;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.ThrowableSupplier;
import io.vertx.core.Future;
import io.vertx.core.Vertx;

import java.util.concurrent.ExecutionException;

import lombok.RequiredArgsConstructor;

/**
 * Runs the code on the Vert.x worker pool, unordered, so blocking calls of one context do not wait
 * for each other.
 */
@RequiredArgsConstructor
public class FutureExecutorImpl implements FutureExecutor {
    private final Vertx vertx;

    @Override
    public <T> Future<T> tryExecuteBlocking(ThrowableSupplier<T, ? extends Throwable> supplier) {
        return vertx.executeBlocking(() -> get(supplier), false);
    }

    @Override
    public Future<Void> tryExecuteBlocking(Runnable runnable) {
        return vertx.executeBlocking(() -> {
            runnable.run();
            // Null completes the Void future.
            return null;
        }, false);
    }

    /**
     * Exceptions and Errors pass through unchanged; any other Throwable becomes an
     * ExecutionException, since a Callable may only declare Exception.
     */
    private static <T> T get(ThrowableSupplier<T, ? extends Throwable> supplier) throws Exception {
        try {
            return supplier.get();
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new ExecutionException(e);
        }
    }
}
