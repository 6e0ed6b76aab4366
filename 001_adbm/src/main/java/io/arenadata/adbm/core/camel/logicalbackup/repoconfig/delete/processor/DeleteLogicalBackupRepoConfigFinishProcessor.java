/*
 * Marks the delete-logical-backup-repository-config flow as finished: process sets both the
 * current and the parent action finish status headers to DONE, and getNewActionParam describes the
 * DELETE_LOGICAL_BACKUP_REPO_CONFIG_FINISH action record. The inherited finish handling in
 * AbstractFinishActionProcessor reads these headers, and the constructor hands it
 * RequestEventBusRoutes.ACTION_ROUTE_STOP as its route argument.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.delete.processor;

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

@Slf4j
@Component("deleteLogicalBackupRepoConfigFinishProcessor")
public class DeleteLogicalBackupRepoConfigFinishProcessor extends AbstractFinishActionProcessor {

    public DeleteLogicalBackupRepoConfigFinishProcessor(ActionService actionService,
                                                        ActionFactory actionFactory,
                                                        AggregationRepository aggregationRepository,
                                                        CamelContext camelContext) {
        super(actionService,
                actionFactory,
                RequestEventBusRoutes.ACTION_ROUTE_STOP,
                aggregationRepository,
                camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchange) {
        // Both statuses are always DONE here because the processor has no failure branch; errors
        // are expected to take a separate path.
        exchange.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchange.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Chains the new action to previousAction and keeps the caller's asChildAction flag, so
        // the finish step lands in the same action tree as the step before it.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DELETE_LOGICAL_BACKUP_REPO_CONFIG_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
