/*
 * Runs the intercepted method, then applies the subclass effect from execute(), optionally only
 * for one action type. With a non-empty configured action name, the first argument must be an
 * ExchangeProcessor whose ACTION_ID header is resolved through ActionService, and the effect runs
 * only when that action's type name matches. With no action name, the effect follows every call.
 */
package io.arenadata.adbm.core.tools.executor.impl;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.aspect.ToolsConfigProperties;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.tools.executor.AspectExecutor;

import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;

@Slf4j
public abstract class AbstractFilteredAspectExecutor implements AspectExecutor {

    protected final ToolsConfigProperties toolsConfigProperties;
    protected final ActionService actionService;

    protected AbstractFilteredAspectExecutor(ToolsConfigProperties toolsConfigProperties, ActionService actionService) {
        this.toolsConfigProperties = toolsConfigProperties;
        this.actionService = actionService;
    }

    @Override
    public Object execute(ProceedingJoinPoint joinPoint) throws Throwable {
        log.debug("Starting aspect executor");
        // The real method runs first, so a sleep delays the return and a thrown effect replaces a
        // result whose work is already done; if the method throws, no effect runs.
        Object result = joinPoint.proceed();

        if (StringUtils.isNotEmpty(toolsConfigProperties.getActionName())) {
            // Assumes the advised method takes at least one argument; with none this throws
            // ArrayIndexOutOfBoundsException.
            Object arg = joinPoint.getArgs()[0];
            if (arg instanceof ExchangeProcessor) {
                ExchangeProcessor exchangeProcessor = (ExchangeProcessor) arg;
                UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
                Optional.ofNullable(actionService.get(actionId)).ifPresentOrElse(
                        action -> {
                            // Exact, case-sensitive match: configured "X" triggers only for an
                            // action whose type enum constant is named X.
                            if (action.getType().name().equals(toolsConfigProperties.getActionName())) {
                                try {
                                    this.execute();
                                } catch (InterruptedException e) {
                                    // The checked exception cannot leave the lambda, so it
                                    // surfaces wrapped.
                                    throw new RuntimeException(e);
                                }
                            }
                        },
                        () -> log.warn("Couldn't find action by actionId: {}", actionId)
                );
            } else {
                // The effect is skipped and the result is still returned.
                log.error("JoinPoint argument must be an instance of ExchangeProcessor class");
            }
        } else {
            this.execute();
        }

        return result;
    }

    protected abstract void execute() throws InterruptedException;
}
