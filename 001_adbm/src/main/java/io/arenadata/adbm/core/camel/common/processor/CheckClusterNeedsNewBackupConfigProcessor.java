/*
 * Decides whether the target cluster needs a new backup configuration and, if so, stages one.
 * process reads the cluster id from the exchange and loads the active cluster. It writes the
 * negation of the cluster's backup-config validity, as a string, to the route operation result
 * header. Only when the config is invalid does it fetch the cluster's latest backup config, put it
 * with its id set to null in the new-backup-config property, and copy its timeline id into a
 * separate property. getNewActionParam supplies the action type recorded for this step, linked to
 * the previous action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CheckClusterNeedsNewBackupConfigProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CheckClusterNeedsNewBackupConfigProcessor.class);

    private final ClusterService clusterService;
    private final BackupConfigService backupConfigService;
    /**
     * Used only to build the translated error text when the cluster has no latest backup config.
     */
    private final MessageProvider messageProvider;

    public CheckClusterNeedsNewBackupConfigProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext,
                                                     ClusterService clusterService, BackupConfigService backupConfigService, MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
        this.backupConfigService = backupConfigService;
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ClusterEntity cluster = clusterService.getActive(clusterId);

        // The header is the string "true" when the stored config is invalid and "false" when it is
        // valid. For example, isBackupConfigValid() returning false gives "true" and the branch
        // below stages a new config; true gives "false" and the branch is skipped.
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(!cluster.isBackupConfigValid()));
        if (!cluster.isBackupConfigValid()) {
            // getLatest may return null; that case becomes an IllegalStateException carrying the
            // translated message with the cluster id, so the step fails instead of staging
            // nothing.
            BackupConfigEntity backupConfig = Optional.ofNullable(backupConfigService.getLatest(clusterId))
                    .orElseThrow(() -> new IllegalStateException(
                            messageProvider.get(TranslatedMessage.LATEST_VALID_BACKUP_CONFIG_NOT_FOUND_FOR_CLUSTER, clusterId)));

            // Staged with its id set to null, while the timeline id below is read from the same
            // latest config.
            exchangeProcessor.setProperty(RouteDataAttribute.NEW_BACKUP_CONFIG, backupConfig.withId(null));
            exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
