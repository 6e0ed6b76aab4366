/*
 * Sets the progress of the backup's own action to 100. process reads the BACKUP property, takes
 * the action id recorded on that backup, and asks ActionService to update the progress of that
 * action. getNewActionParam labels this step COMPLETE_RESUME_BACKUP_PROGRESS.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.math.BigDecimal;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CompleteResumeBackupProgressProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CompleteResumeBackupProgressProcessor.class);
    /**
     * Full progress as a whole number; it is passed as BigDecimal 100, not as a fraction such as
     * 1.0.
     */
    private static final int PROGRESS_COMPLETE = 100;

    protected CompleteResumeBackupProgressProcessor(ActionService actionService,
                                                    ActionFactory actionFactory,
                                                    AggregationRepository aggregationRepository,
                                                    CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // BACKUP must be present; a null backup makes the next line throw NullPointerException.
        BackupEntity backup = exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP);
        // The progress goes to the action id stored on the backup, not to the action created for
        // this step.
        UUID backupActionId = backup.getActionId();
        actionService.updateProgress(backupActionId, BigDecimal.valueOf(PROGRESS_COMPLETE));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.COMPLETE_RESUME_BACKUP_PROGRESS)
                .asChildAction(asChildAction)
                .build();
    }
}
