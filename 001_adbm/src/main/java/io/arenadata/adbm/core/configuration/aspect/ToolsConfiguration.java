/*
 * In the "test" profile, builds one executor for each of four around-aspects and injects it into
 * the AspectJ singleton of that aspect. For each aspect point, an executor bean reads its optional
 * section from ToolsProperties. If that section is absent, it falls back to a default of type
 * EMPTY. createAspectExecutor then picks the executor class from the configured type and passes it
 * ActionService where the class takes it. The aspect beans receive the executors by qualifier
 * name, so each bean name must match the @Qualifier on its aspect method.
 */
package io.arenadata.adbm.core.configuration.aspect;

import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.tools.aspect.AspectType;
import io.arenadata.adbm.core.tools.aspect.impl.AroundActionAspect;
import io.arenadata.adbm.core.tools.aspect.impl.AroundErrorActionAspect;
import io.arenadata.adbm.core.tools.aspect.impl.AroundRequestProcessorAspect;
import io.arenadata.adbm.core.tools.aspect.impl.AroundRequestSplitterAspect;
import io.arenadata.adbm.core.tools.executor.AspectExecutor;
import io.arenadata.adbm.core.tools.executor.AspectExecutorType;
import io.arenadata.adbm.core.tools.executor.impl.EmptyExecutor;
import io.arenadata.adbm.core.tools.executor.impl.SleepExecutor;
import io.arenadata.adbm.core.tools.executor.impl.ThrowExceptionExecutor;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.Aspects;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Slf4j
@Configuration
@Profile("test")
public class ToolsConfiguration {

    /**
     * Logged once per executor bean with the aspect type and the executor's reported type, so the
     * startup log shows which behaviour each aspect point got.
     */
    public static final String CREATING_ASPECT_EXECUTOR_LOG_MSG_TEMPLATE = "For aspect type: {} is created executor: {}";
    public static final long DEFAULT_SLEEP_TIMEOUT_MS = 1000L;

    @Bean
    public AroundActionAspect aroundActionAspect(@Qualifier("actionExecutor") AspectExecutor aspectExecutor) {
        // aspectOf returns the AspectJ-managed singleton that the woven code uses, so the executor
        // set here is the one consulted at run time. A new instance created by Spring would not be
        // reached by the advice.
        AroundActionAspect aspect = Aspects.aspectOf(AroundActionAspect.class);
        aspect.setAspectExecutor(aspectExecutor);
        return aspect;
    }

    @Bean
    public AroundErrorActionAspect aroundErrorActionAspect(@Qualifier("errorActionExecutor") AspectExecutor aspectExecutor) {
        AroundErrorActionAspect aspect = Aspects.aspectOf(AroundErrorActionAspect.class);
        aspect.setAspectExecutor(aspectExecutor);
        return aspect;
    }

    @Bean
    public AroundRequestProcessorAspect aroundRequestProcessorAspect(@Qualifier("requestProcessorExecutor") AspectExecutor aspectExecutor) {
        AroundRequestProcessorAspect aspect = Aspects.aspectOf(AroundRequestProcessorAspect.class);
        aspect.setAspectExecutor(aspectExecutor);
        return aspect;
    }

    @Bean
    public AroundRequestSplitterAspect aroundRequestSplitterAspect(@Qualifier("requestSplitterExecutor") AspectExecutor aspectExecutor) {
        AroundRequestSplitterAspect aspect = Aspects.aspectOf(AroundRequestSplitterAspect.class);
        aspect.setAspectExecutor(aspectExecutor);
        return aspect;
    }

    /**
     * Only the action aspect reads tool.actionToolConfig. The configured pointType is not compared
     * with AROUND_ACTION, so a section written for another point is used as given.
     */
    @Bean("actionExecutor")
    public AspectExecutor actionExecutor(ToolsProperties toolsProperties,
                                         ActionService actionService) {
        AspectType aspectType = AspectType.AROUND_ACTION;
        ToolsConfigProperties toolsConfigProperties =
                Optional.ofNullable(toolsProperties.getActionToolConfig())
                        .orElse(getDefaultToolConfigProperties(aspectType));
        AspectExecutor executor = createAspectExecutor(toolsConfigProperties, actionService);
        log.info(CREATING_ASPECT_EXECUTOR_LOG_MSG_TEMPLATE, aspectType, executor.getType());
        return executor;
    }


    @Bean("errorActionExecutor")
    public AspectExecutor errorActionExecutor(ToolsProperties toolsProperties,
                                              ActionService actionService) {
        AspectType aspectType = AspectType.AROUND_ERROR_ACTION;
        ToolsConfigProperties toolsConfigProperties =
                Optional.ofNullable(toolsProperties.getErrorActionToolConfig())
                        .orElse(getDefaultToolConfigProperties(aspectType));
        // The same ActionService bean is passed to every executor; it is used only by the SLEEP
        // and THROW_EXCEPTION variants.
        AspectExecutor executor = createAspectExecutor(toolsConfigProperties, actionService);
        log.info(CREATING_ASPECT_EXECUTOR_LOG_MSG_TEMPLATE, aspectType, executor.getType());
        return executor;
    }

    @Bean("requestProcessorExecutor")
    public AspectExecutor requestProcessorExecutor(ToolsProperties toolsProperties,
                                                   ActionService actionService) {
        AspectType aspectType = AspectType.AROUND_REQUEST_PROCESSOR;
        ToolsConfigProperties toolsConfigProperties =
                Optional.ofNullable(toolsProperties.getRequestProcessorToolConfig())
                        .orElse(getDefaultToolConfigProperties(aspectType));
        AspectExecutor executor = createAspectExecutor(toolsConfigProperties, actionService);
        log.info(CREATING_ASPECT_EXECUTOR_LOG_MSG_TEMPLATE, aspectType, executor.getType());
        return executor;
    }

    @Bean("requestSplitterExecutor")
    public AspectExecutor requestSplitterExecutor(ToolsProperties toolsProperties,
                                                  ActionService actionService) {
        AspectType aspectType = AspectType.AROUND_REQUEST_SPLITTER;
        ToolsConfigProperties toolsConfigProperties =
                Optional.ofNullable(toolsProperties.getRequestSplitterToolConfig())
                        .orElse(getDefaultToolConfigProperties(aspectType));
        AspectExecutor executor = createAspectExecutor(toolsConfigProperties, actionService);
        log.info(CREATING_ASPECT_EXECUTOR_LOG_MSG_TEMPLATE, aspectType, executor.getType());
        return executor;
    }

    private ToolsConfigProperties getDefaultToolConfigProperties(AspectType aspectType) {
        // The default has no action name and the EMPTY type, so an unconfigured aspect point gets
        // an EmptyExecutor. The sleep time is filled only to keep the object complete.
        return new ToolsConfigProperties(aspectType, AspectExecutorType.EMPTY, null, DEFAULT_SLEEP_TIMEOUT_MS);
    }

    private AspectExecutor createAspectExecutor(ToolsConfigProperties tc, ActionService actionService) {
        // Switching on an enum dereferences it, so a configured section must set executorType. If
        // it is missing, the switch throws NullPointerException during bean creation.
        switch (tc.getExecutorType()) {
            case SLEEP:
                return new SleepExecutor(tc, actionService);
            case THROW_EXCEPTION:
                return new ThrowExceptionExecutor(tc, actionService);
            // EMPTY and any other constant not listed above end here. EmptyExecutor receives only
            // the settings and no ActionService.
            default:
                return new EmptyExecutor(tc);
        }
    }

}
