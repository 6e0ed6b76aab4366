/*
 * Checks the availability and status of the storage named in the route's backup configuration
 * before a physical backup starts. It decides whether the route goes on, goes on with a warning,
 * or stops. The backup configuration and the backup request are read from exchange properties set
 * earlier in the route, and the storage state comes from the storage service by the storage id. A
 * failure marks the action FAILED, runs post-processing for the action held in the body, and then
 * throws so the route stops.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.arenadata.adbm.db.model.enums.AvailabilityStatus;
import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckStorageStateProcessor extends SimpleActionProcessor {
    private final BackupStorageService backupStorageService;
    private final MessageProvider messageProvider;

    public CheckStorageStateProcessor(ActionFactory actionFactory,
                                      ActionService actionService,
                                      AggregationRepository aggregationRepository,
                                      CamelContext camelContext,
                                      BackupStorageService backupStorageService,
                                      MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupStorageService = backupStorageService;
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        final BackupRequestDto backupRequestDto = exchangeProcessor.getProperty(RequestAttribute.BACKUP_REQUEST);
        final BackupStorageRecord storage = backupConfig.getBackupConfigStorageWrapper().getBackupStorage();
        // The state is fetched on every run, so the decision uses the state the service reports at
        // this step, not when the configuration was loaded.
        final StorageStateRecord storageState = backupStorageService.getStorageState(storage.getId());
        // Either condition produces a message; an available storage with a non-critical status
        // passes without any result being set here.
        if (storageState.getAvailability() ==
                AvailabilityStatus.Not_Available || storageState.getStatus() == StorageStatus.Critical) {
            // Unavailability decides the text. An unavailable storage that is also critical gets
            // the not-available message. Only an available critical storage gets the full message,
            // with its usage percentage.
            final String message = storageState.getAvailability() == AvailabilityStatus.Not_Available
                    ? messageProvider.get(TranslatedMessage.STORAGE_NOT_AVAILABLE, storage.getName(), storage.getPath())
                    : messageProvider.get(TranslatedMessage.STORAGE_FULL, storage.getName(), storage.getPath(), storageState.getUsagePercentage());
            // Unavailability always fails, while an available critical storage fails only when the
            // request asks to fail on low space. For example, Available plus Critical with
            // failOnLowSpace false ends with a WARNING result and the route continues.
            if (storageState.getAvailability() == AvailabilityStatus.Not_Available || backupRequestDto.getFailOnLowSpace()
            ) {
                setResult(exchangeProcessor, message, ActionStatus.FAILED);
                // Post-processing of the body action must run before the throw, since nothing
                // after the throw in this method executes.
                postProcessAction((ActionEntity) exchangeProcessor.getBody(), exchangeProcessor);
                throw new IllegalArgumentException(message);
            } else {
                setResult(exchangeProcessor, message, ActionStatus.WARNING);
            }
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction,
                                                  final boolean asChildAction) {
        // Each run records a CHECK_STORAGE_STATE action linked to the previous action, as a child
        // when requested.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_STORAGE_STATE)
                .asChildAction(asChildAction)
                .build();
    }
}
