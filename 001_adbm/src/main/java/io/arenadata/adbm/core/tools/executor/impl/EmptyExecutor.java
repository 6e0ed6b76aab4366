/*
 * Pass-through strategy: proceeds with the intercepted method and returns its result, or lets its
 * exception propagate, with no action-name filtering and no added effect.
 */
package io.arenadata.adbm.core.tools.executor.impl;

import io.arenadata.adbm.core.configuration.aspect.ToolsConfigProperties;
import io.arenadata.adbm.core.tools.executor.AspectExecutor;
import io.arenadata.adbm.core.tools.executor.AspectExecutorType;

import lombok.AllArgsConstructor;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.ProceedingJoinPoint;

@Slf4j
@AllArgsConstructor
@ToString
public class EmptyExecutor implements AspectExecutor {

    private final ToolsConfigProperties toolsConfigProperties;

    @Override
    public Object execute(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }

    @Override
    public AspectExecutorType getType() {
        return AspectExecutorType.EMPTY;
    }
}
