/*
 * Strategy that aspects delegate intercepted calls to, tagged with an AspectExecutorType.
 */
package io.arenadata.adbm.core.tools.executor;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Aspect executor interface
 */
public interface AspectExecutor {

    Object execute(ProceedingJoinPoint joinPoint) throws Throwable;

    AspectExecutorType getType();
}
