/*
 * Stages the target cluster's latest backup config as the new backup config for later steps of the
 * route. process reads the cluster id, fetches the latest config from the backup config service
 * and puts it in the new-backup-config property. When no config exists, it fails with a translated
 * message naming the cluster. getNewActionParam supplies the CREATE_NEW_BACKUP_CONFIG action type.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

@Service("createNewBackupConfigFromLatestProcessor")
public class CreateNewBackupConfigFromLatestProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;
    /**
     * Used only to format the error text when no latest config is found.
     */
    private final MessageProvider messageProvider;

    private CreateNewBackupConfigFromLatestProcessor(final ActionFactory actionFactory,
                                                     final ActionService actionService,
                                                     final BackupConfigService backupConfigService,
                                                     final AggregationRepository aggregationRepository,
                                                     final CamelContext camelContext,
                                                     final MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);

        // A null result from getLatest becomes an IllegalStateException, so this step never sets
        // the property to null.
        BackupConfigEntity latestBackupConfig = Optional.ofNullable(backupConfigService.getLatest(clusterId))
                .orElseThrow(() -> new IllegalStateException(
                        messageProvider.get(TranslatedMessage.LATEST_VALID_BACKUP_CONFIG_NOT_FOUND_FOR_CLUSTER, clusterId)));

        // Stored as returned, id included, unlike CheckClusterNeedsNewBackupConfigProcessor, which
        // clears the id with withId(null) before staging the same kind of config.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_BACKUP_CONFIG, latestBackupConfig);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_NEW_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
