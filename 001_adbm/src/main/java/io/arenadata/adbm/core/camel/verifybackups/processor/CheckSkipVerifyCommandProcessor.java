/*
 * Decides whether the pgbackrest verify command should run for the backup nearest to the restore
 * target. It looks up that backup's storage in the storage-access check results kept on the
 * exchange. The answer is written as the text "true" or "false" into the ROUTE_OPERATION_RESULT
 * header, and an info line is logged when the verify is skipped. NEAREST_TO_RESTORE_TARGET_BACKUP
 * and VERIFY_STORAGES_ACCESS_RESPONSE must both be set by earlier steps. A missing backup fails
 * the step with ResourceNotFoundException.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResponse;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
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

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CheckSkipVerifyCommandProcessor extends SimpleActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(CheckSkipVerifyCommandProcessor.class);

    public CheckSkipVerifyCommandProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final BackupEntity backup = exchangeProcessor
                .getNullableProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // The backup is read as nullable and checked here, so its absence surfaces as a not-found
        // error with a clear message.
        if (backup == null) {
            throw new ResourceNotFoundException("The nearest to the restore point backup doesn't exist");
        }
        if (isStorageAccessible(exchangeProcessor, backup)) {
            // The flag is stored as text, so readers of the header have to compare against the
            // string "true", not a Boolean.
            exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true));
        } else {
            exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(false));
            log.info("Storage is not accessible for backup with guid {}. Skip pgbackrest verify command",
                     backup.getGuid());
        }
    }

    /**
     * True only when some result entry carries the same storage id as the storage of the backup's
     * config and also reports success; a failed entry for that storage, or no entry at all, gives
     * false. Example: results {storage 3 failed, storage 5 ok} give true for a backup on storage 5
     * and false for one on storage 3. The getter chain expects the config, storage wrapper and
     * storage to be present on the backup.
     */
    private boolean isStorageAccessible(ExchangeProcessor exchangeProcessor, BackupEntity backup) {
        VerifyStoragesAccessResponse storagesAccessResponse =
                exchangeProcessor.getProperty(RouteDataAttribute.VERIFY_STORAGES_ACCESS_RESPONSE);

        return storagesAccessResponse.getResults().stream()
                .anyMatch(storageAccess -> storageAccess.getStorageId()
                                                   == backup.getBackupConfigWrapper().getBackupConfig()
                        .getBackupConfigStorageWrapper().getBackupStorage().getId().intValue()
                        && storageAccess.isSuccess());
    }

    /**
     * Registers the step as CHECK_SKIP_VERIFY_COMMAND, linked to previousAction and created as a
     * child when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_SKIP_VERIFY_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
