/*
 * Decides whether the backup verification command should run, by checking that at least one backup
 * chosen for verification sits on a storage whose access check succeeded. process reads the
 * storage access results and the backups from exchange properties that earlier route steps set. It
 * writes its decision to the IS_RUN_VERIFY_BACKUP header for later steps, and when nothing is
 * accessible it also sets the route operation result to false. getNewActionParam records the step
 * as a CHECK_SKIP_VERIFY_COMMAND action.
 */
package io.arenadata.adbm.core.camel.adpg.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AdpgCheckSkipVerifyCommandProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgCheckSkipVerifyCommandProcessor.class);

    public AdpgCheckSkipVerifyCommandProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor e) {
        // Duplicate results for one storage id are merged with logical AND, so a storage counts as
        // accessible only if every check for it succeeded: results true and false for storage 3
        // give false for storage 3.
        Map<Integer, Boolean> storageAccessByStorageId = e.getProperty(RouteDataAttribute.VERIFY_STORAGES_ACCESS_RESPONSE)
                .getResults()
                .stream()
                .collect(Collectors.toMap(VerifyStoragesAccessResult::getStorageId,
                        VerifyStoragesAccessResult::isSuccess,
                        Boolean::logicalAnd));
        // Only backups on reachable storages count, and one such backup is enough to run the
        // command.
        var backupsAccessibleToVerify = getTargetBackupOrBackupsFromRequest(e).stream()
                .filter(backup -> isStorageAccessible(storageAccessByStorageId, backup))
                .toList();
        if (backupsAccessibleToVerify.isEmpty()) {
            // The operation result is stored as the string "false", not as a boolean.
            e.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(false));
            e.setHeader(HeaderAttribute.IS_RUN_VERIFY_BACKUP, false);
            log.info("Storage is not accessible for verified backups. Skip pgbackrest verify command");
        } else {
            e.setHeader(HeaderAttribute.IS_RUN_VERIFY_BACKUP, true);
        }
    }

    private boolean isStorageAccessible(Map<Integer, Boolean> storageAccessByStorageId, BackupEntity backup) {
        // A storage with no access result at all is treated as inaccessible, so its backups are
        // filtered out.
        return storageAccessByStorageId.getOrDefault(backup.getBackupConfigWrapper()
                .getBackupConfig()
                .getBackupConfigStorageWrapper()
                .getBackupStorage()
                .getId(), false);
    }

    private List<BackupEntity> getTargetBackupOrBackupsFromRequest(ExchangeProcessor e) {
        // When a target backup nearest to a restore point is set, it replaces the whole request
        // list, so only that one backup is checked.
        BackupEntity targetBackup = e.getNullableProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        if (targetBackup != null) {
            return List.of(targetBackup);
        }
        return e.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST).getBackups();
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_SKIP_VERIFY_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
