/*
 * Reads the outcome of the START_BACKUP agent call and records it in the
 * START_BACKUP_ACTION_RESULT header for the finish step. It reads the
 * AGENT_REQUEST_PROCESSING_RESULT header and the BACKUP property; on success it marks the backup
 * RUNNING. Otherwise it loads the current action and its parent through actionService, classifies
 * the failure by the exception class stored on the exchange, and saves the parent as TERMINATING
 * or FAILED. The backup entity is only changed in memory here.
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
import io.arenadata.adbm.core.dto.action.ExceptionDto;
import io.arenadata.adbm.core.exception.agent.AgentResponseProcessingException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.ActionService;

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("startPhysicalBackupPostProcessor")
public class StartPhysicalBackupPostProcessor extends SimpleActionProcessor {

    public StartPhysicalBackupPostProcessor(final ActionService actionService,
                                            final ActionFactory actionFactory,
                                            final AggregationRepository aggregationRepository,
                                            final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // ACTION_ID is read up front but is needed only on the failure path, to find the current
        // action and, through its parent id, the parent action.
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        AgentRequestProcessingResult requestProcessingResult =
                exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        if (requestProcessingResult == AgentRequestProcessingResult.SUCCESS) {
            exchangeProcessor.setHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT,
                    StartPhysicalBackupResult.SUCCESS);
            // Success touches neither action record; only the backup status and the result header
            // change.
            backup.setStatus(BackupStatus.RUNNING);
        } else {
            ExceptionDto exception = exchangeProcessor.getProperty(RouteDataAttribute.EXCEPTION);
            ActionEntity currentAction = actionService.get(actionId);
            ActionEntity parentAction = actionService.get(currentAction.getParentId());
            // The match is on the fully qualified class-name string held by ExceptionDto, so a
            // subclass of AgentResponseProcessingException falls into the FAILED branch. This
            // TERMINATING path leaves the backup status unchanged.
            if (AgentResponseProcessingException.class.getName().equals(exception.getClazz())) {
                parentAction.setStatus(ActionStatus.TERMINATING);
                exchangeProcessor.setHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT,
                        StartPhysicalBackupResult.TERMINATING);
            } else {
                // Any other failure fails the parent, which leads the finish step to mark both
                // actions FAILED, and sets the backup to FAILED as well.
                parentAction.setStatus(ActionStatus.FAILED);
                exchangeProcessor.setHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT,
                        StartPhysicalBackupResult.FAILURE);
                backup.setStatus(BackupStatus.FAILED);
            }
            // The parent is saved once after either branch, so its new status is stored while the
            // current action stays as it was loaded.
            actionService.save(parentAction);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.START_PHYSICAL_BACKUP_POST_PROCESS)
                .asChildAction(asChildAction)
                .build();
    }
}
