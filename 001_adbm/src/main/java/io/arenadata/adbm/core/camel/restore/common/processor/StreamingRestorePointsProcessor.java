/*
 * Records a DR_STREAMING_RESTORE_POINTS action and does no exchange processing of its own. It
 * overrides only getNewActionParam and leaves the processing step to EmptyBodyActionProcessor.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class StreamingRestorePointsProcessor extends EmptyBodyActionProcessor {
    protected StreamingRestorePointsProcessor(ActionService actionService, ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * Sets hasChildren to true, unlike the RESTORE_CONFIG_FILES, SELF_RESTORE_COMMAND and
     * STREAM_COPY_COMMAND steps, which build their parameters without it.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAMING_RESTORE_POINTS)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
