/*
 * Failure-injection strategy: after the intercepted method completes and the action filter
 * matches, or no action name is set, throws a RuntimeException so the caller gets an error instead
 * of the result.
 */
package io.arenadata.adbm.core.tools.executor.impl;

import io.arenadata.adbm.core.configuration.aspect.ToolsConfigProperties;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.tools.executor.AspectExecutor;
import io.arenadata.adbm.core.tools.executor.AspectExecutorType;

import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@ToString
public class ThrowExceptionExecutor extends AbstractFilteredAspectExecutor implements AspectExecutor {

    public ThrowExceptionExecutor(ToolsConfigProperties toolsConfigProperties, ActionService actionService) {
        super(toolsConfigProperties, actionService);
    }

    @Override
    protected void execute() throws InterruptedException {
        log.debug("Throw exception for action name: {}", toolsConfigProperties.getActionName());
        // Thrown every time this runs; InterruptedException from the throws clause never occurs
        // here, it only matches the abstract signature.
        throw new RuntimeException("Test tool exception");
    }

    @Override
    public AspectExecutorType getType() {
        return AspectExecutorType.THROW_EXCEPTION;
    }
}
