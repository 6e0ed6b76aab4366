/*
 * Delay strategy: once the intercepted method has returned and the action filter in
 * AbstractFilteredAspectExecutor matches, or no action name is set, blocks the calling thread for
 * sleepTimeoutMs before the result goes back.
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
public class SleepExecutor extends AbstractFilteredAspectExecutor implements AspectExecutor {

    public SleepExecutor(ToolsConfigProperties toolsConfigProperties, ActionService actionService) {
        super(toolsConfigProperties, actionService);
    }

    @Override
    protected void execute() throws InterruptedException {
        log.debug("Sleep: {} ms for action name: {}", toolsConfigProperties.getSleepTimeoutMs(), toolsConfigProperties.getActionName());
        // A negative timeout makes Thread.sleep throw IllegalArgumentException; an interrupt
        // raises InterruptedException, which the filtered path wraps in RuntimeException and the
        // unfiltered path lets propagate.
        Thread.sleep(toolsConfigProperties.getSleepTimeoutMs());
    }

    @Override
    public AspectExecutorType getType() {
        return AspectExecutorType.SLEEP;
    }
}
