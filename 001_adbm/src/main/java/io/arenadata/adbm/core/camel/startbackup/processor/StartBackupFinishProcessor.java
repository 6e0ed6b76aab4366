/*
 * Final step of the start-backup workflow, which sets the current and parent finish statuses as
 * exchange headers. It reads the parent's finish status, checks the action in the body for failed
 * actions through the inherited checkForFailedActions, and looks at the optional status left by
 * the dependant-streams step. The current action always finishes DONE. A WARNING from dependant
 * streams forces the parent to WARNING; otherwise a parent status other than DONE is kept.
 */
package io.arenadata.adbm.core.camel.startbackup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import lombok.extern.slf4j.Slf4j;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.common.model.action.ActionStatus.DONE;
import static io.arenadata.adbm.common.model.action.ActionStatus.WARNING;
import static io.arenadata.adbm.common.model.action.ActionType.START_BACKUP_FINISH;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.CURRENT_ACTION_FINISH_STATUS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.CURRENT_ACTION_STATUS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.PARENT_ACTION_FINISH_STATUS;
import static io.arenadata.adbm.core.verticle.RequestEventBusRoutes.ACTION_ROUTE_STOP;

@Slf4j
@Component("startBackupFinishProcessor")
public class StartBackupFinishProcessor extends AbstractFinishActionProcessor {

    public StartBackupFinishProcessor(ActionService actionService, ActionFactory actionFactory,
                                      AggregationRepository aggregationRepository,
                                      CamelContext camelContext) {
        // ACTION_ROUTE_STOP is the route value this processor passes to its base class.
        super(actionService, actionFactory, ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        ActionStatus parentActionFinishStatus = exchangeProcessor.getHeader(PARENT_ACTION_FINISH_STATUS);
        ActionEntity action = (ActionEntity) exchangeProcessor.getBody();
        // Computed before the branch, although only the else branch uses it.
        ActionStatus failedActionsPresentStatus = checkForFailedActions(action);

        // Read as Optional because the header may be unset, for example when a STOPPED physical
        // backup skips the dependant-streams route.
        Optional<ActionStatus> startDependantStreamsResult = exchangeProcessor.getNullableHeader(CURRENT_ACTION_STATUS);
        // A WARNING from starting dependant streams turns the parent status into WARNING whatever
        // the parent status was before.
        if (equals(startDependantStreamsResult, WARNING)) {
            exchangeProcessor.setHeader(CURRENT_ACTION_FINISH_STATUS, DONE);
            exchangeProcessor.setHeader(PARENT_ACTION_FINISH_STATUS, WARNING);
        } else {
            exchangeProcessor.setHeader(CURRENT_ACTION_FINISH_STATUS, DONE);
            // Example: a parent status of STOPPED stays STOPPED, while a parent status of DONE is
            // replaced by the status found by checking for failed actions.
            exchangeProcessor.setHeader(PARENT_ACTION_FINISH_STATUS, parentActionFinishStatus != DONE
                    ? parentActionFinishStatus : failedActionsPresentStatus);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(START_BACKUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }

    /**
     * An empty Optional yields false; comparing with == is enough because the statuses are enum
     * constants.
     */
    private static Boolean equals(Optional<ActionStatus> optionalStatus, ActionStatus status) {
        return optionalStatus.map(it -> it == status).orElse(false);
    }
}
