/*
 * Names each executor strategy: pass-through, delay after the call, or injected failure.
 */
package io.arenadata.adbm.core.tools.executor;

public enum AspectExecutorType {
    EMPTY,
    SLEEP,
    THROW_EXCEPTION
}
