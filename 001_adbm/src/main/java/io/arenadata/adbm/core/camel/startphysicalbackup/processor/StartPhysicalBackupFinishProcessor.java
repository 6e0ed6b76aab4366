/*
 * Turns the START_BACKUP_ACTION_RESULT header, set by the start and stop post-processors, into two
 * finish-status headers, one for the parent action and one for this finish action. The inherited
 * finish handling then works from these headers. Only a SUCCESS result looks at the exchange body,
 * asking the inherited checkForFailedActions for the parent's status.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("startPhysicalBackupFinishProcessor")
@Slf4j
public class StartPhysicalBackupFinishProcessor extends AbstractFinishActionProcessor {

    public StartPhysicalBackupFinishProcessor(final ActionService actionService,
                                              final ActionFactory actionFactory,
                                              final AggregationRepository aggregationRepository,
                                              final CamelContext camelContext) {
        // ACTION_ROUTE_STOP is handed to the parent as its event bus route; this class does not
        // use it directly.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository,
                camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        StartPhysicalBackupResult startPhysicalBackupResult =
                exchangeProcessor.getHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT);
        if (startPhysicalBackupResult == StartPhysicalBackupResult.SUCCESS) {
            // On success the parent gets whatever status checkForFailedActions returns for the
            // body action, so it may end with a status other than DONE while this step is still
            // DONE. The body must hold an ActionEntity, or the cast fails.
            ActionStatus actionStatus = checkForFailedActions((ActionEntity) exchangeProcessor.getBody());
            exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, actionStatus);
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        } else if (startPhysicalBackupResult == StartPhysicalBackupResult.STOPPED) {
            // A stop ends both actions as STOPPED, which matches the STOPPED result that the stop
            // post-processor sets.
            exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.STOPPED);
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.STOPPED);
        } else {
            // Every other value, including TERMINATING and FAILURE from the start post-processor,
            // marks both actions FAILED.
            exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.FAILED);
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.FAILED);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.START_PHYSICAL_BACKUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
