/*
 * Reads the outcome of the agent call that stops a physical backup and records the result for the
 * finish step. The backup's finish time is stamped first, whatever the outcome. A successful call,
 * or a failure whose exception message says the exclusive backup was not in progress, counts as
 * stopped. Any other failure marks the parent action (which is saved) and the backup as FAILED,
 * and puts FAILURE in the START_BACKUP_ACTION_RESULT header.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.ActionService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Optional;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("stopPhysicalBackupPostProcessor")
public class StopPhysicalBackupPostProcessor extends SimpleActionProcessor {
    /**
     * Text searched for in the exception message; a failure whose message contains it is treated
     * as a stopped backup, not as an error.
     */
    private static final String BACKUP_STOP_ERROR = "exclusive backup not in progress";

    public StopPhysicalBackupPostProcessor(final ActionService actionService,
                                           final ActionFactory actionFactory,
                                           final AggregationRepository aggregationRepository,
                                           final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentRequestProcessingResult requestProcessingResult =
                exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        // The finish time is set before the branch, so both stopped and failed backups get it; the
        // update time is set only on the stopped path.
        backup.setFinishTime(LocalDateTime.now(ZoneOffset.UTC));
        // The || short-circuits, so the EXCEPTION property is read only when the agent call did
        // not succeed.
        if (requestProcessingResult == AgentRequestProcessingResult.SUCCESS || checkStopBackupError(exchangeProcessor)) {
            backup.setStatus(BackupStatus.STOPPED);
            backup.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
            exchangeProcessor.setHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.STOPPED);
        } else {
            // On a real failure the parent action is found through the current action's parent id
            // and saved as FAILED; the backup change stays on the property object.
            UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
            ActionEntity currentAction = actionService.get(actionId);
            ActionEntity parentAction = actionService.get(currentAction.getParentId());
            parentAction.setStatus(ActionStatus.FAILED);
            actionService.save(parentAction);
            backup.setStatus(BackupStatus.FAILED);
            exchangeProcessor.setHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.FAILURE);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.STOP_PHYSICAL_BACKUP_POST_PROCESS)
                .asChildAction(asChildAction)
                .build();
    }

    /**
     * Returns true only when the EXCEPTION property's message is non-null and contains
     * BACKUP_STOP_ERROR. The match is case-sensitive, so "Exclusive backup not in progress" would
     * not count.
     */
    private boolean checkStopBackupError(final ExchangeProcessor exchangeProcessor) {
        return Optional.ofNullable(exchangeProcessor.getProperty(RouteDataAttribute.EXCEPTION).getMessage())
                .filter(message -> message.contains(BACKUP_STOP_ERROR))
                .isPresent();
    }
}
