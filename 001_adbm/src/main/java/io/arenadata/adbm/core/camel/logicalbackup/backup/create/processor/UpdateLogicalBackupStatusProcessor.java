/*
 * Marks the newly created logical backup as running and saves it, as one step in the backup
 * creation route. The process hook reads the backup entity from the NEW_LOGICAL_BACKUP exchange
 * property, sets its status to RUNNING, stamps its update time from the application clock, and
 * persists it through LogicalBackupService. The other two overrides plug into the inherited action
 * machinery. getNewActionParam describes an UPDATE_LOGICAL_BACKUP_ENTITY action linked to a parent
 * action, and postProcessAction closes that action once the step is done.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;

import java.time.LocalDateTime;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name updateLogicalBackupProcessor, so routes refer to it by that name
 * rather than by class.
 */
@Component("updateLogicalBackupProcessor")
public class UpdateLogicalBackupStatusProcessor extends AbstractCommonActionProcessor {
    private final LogicalBackupService logicalBackupService;

    public UpdateLogicalBackupStatusProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              LogicalBackupService logicalBackupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.logicalBackupService = logicalBackupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // An earlier route step must have stored a LogicalBackupEntity under this property; if
        // null comes back, the setStatus call below throws NullPointerException.
        LogicalBackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP);
        backup.setStatus(LogicalBackupStatus.RUNNING);
        // Takes the time from the shared AppConfiguration.SYSTEM_CLOCK, so this timestamp comes
        // from the same clock as the application's other timestamps.
        backup.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
        this.logicalBackupService.update(backup);
    }

    @Override
    protected void postProcessAction(ActionEntity currentAction, ExchangeProcessor exchangeProcessor) {
        // Fills the execution path on the exchange first, then finishes the action, keeping the
        // inherited helpers in that order.
        this.fillExecutionPath(exchangeProcessor);
        this.finishAction(currentAction);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity actionParentAction, boolean isAsChildAction) {
        // Links the new action to the given parent through previousAction and passes the child
        // flag through unchanged.
        return CreateActionParam.builder()
                .previousAction(actionParentAction)
                .type(ActionType.UPDATE_LOGICAL_BACKUP_ENTITY)
                .asChildAction(isAsChildAction)
                .build();
    }
}
