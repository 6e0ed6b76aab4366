/*
 * Last step of the config deletion flow. The deletion itself happens in the earlier processor, so
 * this step only sets the current and parent action finish statuses to DONE in headers. Unlike the
 * create flow's finish step, it writes no result to the parent action. Its action is described as
 * DELETE_LOGICAL_BACKUP_CONFIG_FINISH.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backupconfig.delete.processor;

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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component("deleteLogicalBackupConfigFinishProcessor")
public class DeleteLogicalBackupConfigFinishProcessor extends AbstractFinishActionProcessor {

    @Autowired
    public DeleteLogicalBackupConfigFinishProcessor(ActionService actionService,
                                                    ActionFactory actionFactory,
                                                    AggregationRepository aggregationRepository,
                                                    CamelContext camelContext) {
        // Passes RequestEventBusRoutes.ACTION_ROUTE_STOP to the base finish processor together
        // with the shared services.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Reached only when the delete step returned normally, because an exception there sends
        // the exchange to the error route instead of the finish route.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DELETE_LOGICAL_BACKUP_CONFIG_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
