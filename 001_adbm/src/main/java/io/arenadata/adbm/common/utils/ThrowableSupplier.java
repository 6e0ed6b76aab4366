/*
 * Lets FutureExecutor accept code that throws checked exceptions.
 */
package io.arenadata.adbm.common.utils;

/**
 * Supplier that may throw the exception type E.
 */
@FunctionalInterface
public interface ThrowableSupplier<T, E extends Throwable> {
    T get() throws E;
}
