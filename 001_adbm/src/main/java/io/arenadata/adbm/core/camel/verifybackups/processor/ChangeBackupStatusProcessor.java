/*
 * Applies the outcome of a backup verification run, taken from the BACKUPS_VERIFICATION_RESULT
 * route property, which must be set before this step. process marks invalid backups INVALID,
 * unknown ones UNKNOWN and rehabilitated ones DONE, attributing every change to the root action of
 * the current one. It also builds a text log of those changes into the CURRENT_ACTION_RESULT
 * header. postProcessAction takes that text back out and adds the type of the topmost action to
 * it. It then finishes the action as DONE, or as WARNING with an error body when any backup landed
 * in the unknown list.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationResult;
import io.arenadata.adbm.core.dto.action.ActionErrorDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.json.Json;

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("changeBackupStatusProcessor")
public class ChangeBackupStatusProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(ChangeBackupStatusProcessor.class);
    /**
     * Arguments in order: backup name, guid, the action id stored on the backup, and the new
     * status; the trailing newline keeps one entry per line when entries are appended.
     */
    public static final String BACKUP_UPDATE = "Updated status of backup %s[%s] done by action %s to %s\n";

    private final BackupService backupService;

    public ChangeBackupStatusProcessor(ActionFactory actionFactory,
                                       ActionService actionService,
                                       BackupService backupService,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupsVerificationResult backupsVerificationResult =
                exchangeProcessor.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_RESULT);
        StringBuilder result = new StringBuilder();
        // Status changes are recorded against the root of the action tree, resolved from the child
        // id in the ACTION_ID header, not against this step's own action.
        UUID actionId = actionService.getRootIdByChildId(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID));

        // Each list may be empty; if all three are, the header ends up as an empty string and
        // postProcessAction adds no suffix.
        backupsVerificationResult.getInvalidBackups().forEach(b -> {
            backupService.updateStatus(b.getGuid(), BackupStatus.INVALID, actionId);
            result.append(String.format(BACKUP_UPDATE, b.getName(), b.getGuid(), b.getActionId(), BackupStatus.INVALID));
        });

        backupsVerificationResult.getUnknownBackups().forEach(b -> {
            backupService.updateStatus(b.getGuid(), BackupStatus.UNKNOWN, actionId);
            result.append(String.format(BACKUP_UPDATE, b.getName(), b.getGuid(), b.getActionId(), BackupStatus.UNKNOWN));
        });

        backupsVerificationResult.getRehabilitatedBackups().forEach(b -> {
            backupService.updateStatus(b.getGuid(), BackupStatus.DONE, actionId);
            result.append(String.format(BACKUP_UPDATE, b.getName(), b.getGuid(), b.getActionId(), BackupStatus.DONE));
        });
        // Hands the text to postProcessAction on the exchange itself, so nothing is kept in fields
        // of this shared component.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_RESULT, result.toString());
        log.info("Backups statuses after verification is updated successfully");
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHANGE_BACKUP_STATUS)
                .asChildAction(asChildAction)
                .build();
    }

    @Override
    protected void postProcessAction(ActionEntity currentAction, ExchangeProcessor processor) {
        fillExecutionPath(processor);
        BackupsVerificationResult backupsVerificationResult =
                processor.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_RESULT);
        // Removing the header means later steps on the same exchange no longer see this step's
        // text.
        String result = processor.removeHeader(HeaderAttribute.CURRENT_ACTION_RESULT);
        if (!StringUtils.isEmpty(result)) {
            ActionEntity root = currentAction;

            // Follows parentId links one actionService.get per level until an action with no
            // parent is found; for a chain step→parent→root that is two lookups, and root's type
            // goes into the suffix.
            while (root.getParentId() != null) {
                root = actionService.get(root.getParentId());
            }
            result += " due to VERIFY_BACKUPS call from " + root.getType();
        }


        // A single unknown backup turns the whole action into WARNING with a 500-coded error body,
        // even if the other updates went through; the change log is kept in both cases. For
        // example, 2 invalid and 0 unknown gives DONE.
        if (backupsVerificationResult.getUnknownBackups().isEmpty()) {
            finishAction(currentAction, ActionStatus.DONE, result);
        } else {
            currentAction.setResult(Json.encode(new ActionErrorDto(
                    HttpResponseStatus.INTERNAL_SERVER_ERROR.code(),
                    "",
                    "Storage is not available for some backups.")));
            finishAction(currentAction, ActionStatus.WARNING, result);
        }
    }
}
