/*
 * Final step of the logical-backup deletion flow: it marks both the current action and its parent
 * action as finished successfully and supplies the action type under which this step is recorded.
 * The services, repository and Camel context are handed to AbstractFinishActionProcessor together
 * with ACTION_ROUTE_STOP.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete.processor;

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
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("deleteLogicalBackupFinishProcessor")
@Slf4j
public class DeleteLogicalBackupFinishProcessor extends AbstractFinishActionProcessor {

    public DeleteLogicalBackupFinishProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext) {
        // The stop route is the only argument specific to this processor; the other dependencies
        // are passed through unchanged.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both headers are set unconditionally, so this method only ever writes DONE and never
        // reports a failure status itself.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The new action is linked to previousAction and tagged DELETE_LOGICAL_BACKUP_FINISH, with
        // asChildAction forwarded as received.
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.DELETE_LOGICAL_BACKUP_FINISH)
            .asChildAction(asChildAction)
            .build();
    }
}
