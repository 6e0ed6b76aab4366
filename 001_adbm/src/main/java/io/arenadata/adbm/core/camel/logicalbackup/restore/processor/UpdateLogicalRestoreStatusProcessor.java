/*
 * Moves the logical restore record created earlier in the route to RUNNING, stamping the update
 * time and saving it through the restore service. It overrides the post-processing hook to fill in
 * the execution path and then finish the current action. The override is final, so subclasses
 * cannot change that sequence.
 */
package io.arenadata.adbm.core.camel.logicalbackup.restore.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalRestoreService;

import java.time.LocalDateTime;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("updateLogicalRestoreProcessor")
public class UpdateLogicalRestoreStatusProcessor extends AbstractCommonActionProcessor {

    private final LogicalRestoreService logicalRestoreService;

    public UpdateLogicalRestoreStatusProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext,
                                               LogicalRestoreService logicalRestoreService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.logicalRestoreService = logicalRestoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {

        // Depends on NEW_LOGICAL_RESTORE having been set by the create step. It updates that same
        // object, which carries the id from creation.
        LogicalRestoreEntity restore = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_RESTORE);
        restore.setStatus(LogicalRestoreStatus.RUNNING);
        restore.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
        logicalRestoreService.update(restore);

    }

    @Override
    protected final void postProcessAction(final ActionEntity currentAction, final ExchangeProcessor processor) {
        fillExecutionPath(processor);
        finishAction(currentAction);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.UPDATE_LOGICAL_RESTORE_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
