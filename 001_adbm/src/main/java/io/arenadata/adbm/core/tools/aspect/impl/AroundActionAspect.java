/*
 * Around advice for methods annotated with AroundAction: each call is handed as a join point to
 * the AspectExecutor, which runs the real method and may delay it or turn it into a failure.
 */
package io.arenadata.adbm.core.tools.aspect.impl;

import io.arenadata.adbm.core.tools.aspect.AspectType;
import io.arenadata.adbm.core.tools.aspect.CommonAspect;
import io.arenadata.adbm.core.tools.executor.AspectExecutor;

import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@RequiredArgsConstructor
@Slf4j
@Setter
public class AroundActionAspect implements CommonAspect {

    /**
     * The class has no final fields, so no constructor sets this; the Lombok setter must be called
     * before any advised method runs, or the advice throws NullPointerException.
     */
    private AspectExecutor aspectExecutor;

    @Around("@annotation(io.arenadata.adbm.core.tools.annotation.AroundAction)")
    public Object executeAfterAdvice(final ProceedingJoinPoint joinPoint) throws Throwable {
        return aspectExecutor.execute(joinPoint);
    }

    @Override
    public AspectType getType() {
        return AspectType.AROUND_ACTION;
    }
}
