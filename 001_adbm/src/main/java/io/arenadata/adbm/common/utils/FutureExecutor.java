/*
 * Two entry points: one completes with the supplier's value, the other completes with null for a
 * Runnable.
 */
package io.arenadata.adbm.common.utils;

import io.vertx.core.Future;

/**
 * Runs blocking code on a worker thread. Anything the code throws fails the returned future
 * instead of reaching the caller.
 */
public interface FutureExecutor {

    <T> Future<T> tryExecuteBlocking(ThrowableSupplier<T, ? extends Throwable> supplier);

    Future<Void> tryExecuteBlocking(Runnable runnable);
}
