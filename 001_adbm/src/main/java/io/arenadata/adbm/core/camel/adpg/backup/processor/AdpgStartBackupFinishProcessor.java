/*
 * Creates the finishing action for the start-backup flow and decides which finish status goes to
 * the current action and which to its parent. process reads the parent's intended finish status
 * and the current action's result from headers, then writes both finish-status headers back.
 * getNewActionParam supplies the ADPG_START_BACKUP_FINISH action parameters to the base class,
 * which uses them to create the action.
 */
package io.arenadata.adbm.core.camel.adpg.backup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("adpgStartBackupFinishProcessor")
public class AdpgStartBackupFinishProcessor extends AbstractFinishActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgStartBackupFinishProcessor.class);

    public AdpgStartBackupFinishProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        // Unlike the empty-body processors, this one also passes
        // RequestEventBusRoutes.ACTION_ROUTE_STOP to the base class constructor.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Read with getHeader because the parent finish status is expected to be set; the current
        // action status is optional.
        ActionStatus parentActionFinishStatus = exchangeProcessor.getHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS);
        Optional<ActionStatus> startDependantStreamsResult = exchangeProcessor.getNullableHeader(HeaderAttribute.CURRENT_ACTION_STATUS);

        // Example: if the parent status is P and the current result is WARNING, the current action
        // finishes with P and the parent with WARNING. If the current result is missing or is any
        // other value, both finish with P. The WARNING therefore goes up to the parent rather than
        // staying on this step.
        if (equals(startDependantStreamsResult, ActionStatus.WARNING)) {
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, parentActionFinishStatus);
            exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.WARNING);
        } else {
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, parentActionFinishStatus);
            exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, parentActionFinishStatus);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_START_BACKUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }

    /**
     * Returns false for an empty Optional, so a missing header never counts as a match. Comparing
     * with == is enough because ActionStatus values are enum constants.
     */
    private static Boolean equals(Optional<ActionStatus> optionalStatus, ActionStatus status) {
        return optionalStatus.map(it -> it == status).orElse(false);
    }
}
