/*
 * During a self restore, checks whether the cluster's latest backup config is the same config that
 * produced the backup nearest to the restore target. The boolean result goes into the header
 * IS_LATEST_BACKUP_CONFIG_EQUALS_NEAREST. The target cluster id and the nearest backup are read
 * from exchange properties, so earlier route steps must set both before this step runs. If the
 * cluster has no latest config, the step fails with a translated IllegalStateException instead of
 * writing the header.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckCurrentBackupConfigWithNearestProcessor extends SimpleActionProcessor {
    /**
     * Source of the cluster's latest backup config, looked up by cluster id.
     */
    private final BackupConfigService backupConfigService;
    /**
     * Supplies the localized text for the error raised when no latest config exists.
     */
    private final MessageProvider messageProvider;

    protected CheckCurrentBackupConfigWithNearestProcessor(final ActionService actionService,
                                                           final ActionFactory actionFactory,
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
        // The value is assigned to a primitive int, so the property must hold a value; a null
        // would fail on unboxing.
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Set by an earlier step of the restore route. Its backup config id is compared with the
        // latest config's id below.
        final BackupEntity nearestBackup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // getLatest may return null. Wrapping it in Optional turns that case into an
        // IllegalStateException whose message is formatted with the cluster id, so no null reaches
        // the comparison.
        final BackupConfigEntity latestBackupConfig = Optional.ofNullable(backupConfigService.getLatest(clusterId))
                .orElseThrow(() -> new IllegalStateException(
                        messageProvider.get(
                                TranslatedMessage.LATEST_VALID_BACKUP_CONFIG_NOT_FOUND_FOR_CLUSTER,
                                clusterId
                        )
                ));

        // The two configs are compared by id through equals, reaching the nearest backup's config
        // via its wrapper. For example, a latest config id of 7 and a nearest-backup config id of
        // 7 give true, while 7 and 5 give false.
        final boolean isBackupConfigEqualsNearest = latestBackupConfig.getId().equals(nearestBackup.getBackupConfigWrapper().getBackupConfig().getId());
        exchangeProcessor.setHeader(HeaderAttribute.IS_LATEST_BACKUP_CONFIG_EQUALS_NEAREST, isBackupConfigEqualsNearest);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_CURRENT_BACKUP_CONFIG_WITH_NEAREST)
                .asChildAction(asChildAction)
                .build();
    }
}
