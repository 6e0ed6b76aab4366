/*
 * Settings for one test aspect executor: which aspect point it serves, which executor kind to
 * build, an action name and a sleep time in milliseconds.
 */
package io.arenadata.adbm.core.configuration.aspect;

import io.arenadata.adbm.core.tools.aspect.AspectType;
import io.arenadata.adbm.core.tools.executor.AspectExecutorType;

import java.beans.ConstructorProperties;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ToolsConfigProperties {

    private AspectType pointType;

    private AspectExecutorType executorType;

    private String actionName;

    /**
     * The 1000 ms default applies only through the no-arg constructor used for property binding;
     * the all-args constructor overwrites it, even with null.
     */
    private Long sleepTimeoutMs = 1000L;

    @ConstructorProperties({"pointType", "executorType", "actionName", "sleepTimeoutMs"})
    public ToolsConfigProperties(final AspectType pointType, final AspectExecutorType executorType,
                                 final String actionName, final Long sleepTimeoutMs) {
        this.pointType = pointType;
        this.executorType = executorType;
        this.actionName = actionName;
        this.sleepTimeoutMs = sleepTimeoutMs;
    }
}
