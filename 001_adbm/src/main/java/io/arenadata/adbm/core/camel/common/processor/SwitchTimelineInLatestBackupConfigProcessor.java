/*
 * Runs as one step of a Camel action route and switches a cluster to a new timeline. It reads the
 * target cluster id, loads that cluster's latest backup config, and fails if there is none. If the
 * exchange carries NEW_TIMELINE_ID, that id is written onto the backup config object and onto the
 * active cluster, and only the cluster is saved here. The step then always publishes the timeline
 * id, flags that the cluster must be restarted, hands the updated config to later steps as
 * NEW_BACKUP_CONFIG, and drops any pending S3 SSL certificate upload request.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;

import java.util.Optional;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage.LATEST_VALID_BACKUP_CONFIG_NOT_FOUND_FOR_CLUSTER;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_NEED_ADB_CLUSTER_RESTART;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.TARGET_CLUSTER_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.NEW_BACKUP_CONFIG;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.NEW_TIMELINE_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.TIMELINE_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.UPLOAD_S3_SSL_CERT_REQUEST;

/**
 * Switches the timeline in the latest backup config and in the active cluster
 */
@Service("switchTimelineInLatestBackupConfigProcessor")
public class SwitchTimelineInLatestBackupConfigProcessor extends SimpleActionProcessor {
    /**
     * Supplies the latest backup config for the cluster, which is the object whose timeline is
     * switched.
     */
    private final BackupConfigService backupConfigService;
    private final ClusterService clusterService;
    private final MessageProvider messageProvider;

    public SwitchTimelineInLatestBackupConfigProcessor(ActionFactory actionFactory,
                                                       ActionService actionService,
                                                       BackupConfigService backupConfigService,
                                                       ClusterService clusterService,
                                                       AggregationRepository aggregationRepository, CamelContext camelContext,
                                                       MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.clusterService = clusterService;
        this.messageProvider = messageProvider;
    }

    /**
     * Update timeline of the latest backup config and of the cluster
     *
     * @param exchangeProcessor exchange processor
     */
    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The property is unboxed into an int, so a missing or null TARGET_CLUSTER_ID would fail
        // here with a NullPointerException.
        int clusterId = exchangeProcessor.<Integer>getProperty(TARGET_CLUSTER_ID);
        // A null result from getLatest becomes an IllegalStateException carrying a translated
        // message with the cluster id, so the step never continues without a config.
        val latestBackupConfig = Optional.ofNullable(backupConfigService.getLatest(clusterId))
                .orElseThrow(() -> new IllegalStateException(
                        messageProvider.get(LATEST_VALID_BACKUP_CONFIG_NOT_FOUND_FOR_CLUSTER, clusterId)));
        // An absent new timeline id is allowed and means nothing is switched; the remaining steps
        // below still run.
        val timelineId = exchangeProcessor.<Integer>getNullableProperty(NEW_TIMELINE_ID);
        if (timelineId != null) {
            // The active cluster is loaded only when there is a timeline to write, so a run
            // without NEW_TIMELINE_ID does no cluster lookup or save.
            val cluster = clusterService.getActive(clusterId);
            // Only the in-memory config object changes here; this method does not save it, and the
            // changed object reaches later steps through NEW_BACKUP_CONFIG.
            latestBackupConfig.setTimelineId(timelineId);
            cluster.setTimelineId(timelineId);
            clusterService.save(cluster);
        }

        // TIMELINE_ID gets the same value that was read, null included, so later steps can see
        // whether a switch happened.
        exchangeProcessor.setProperty(TIMELINE_ID, timelineId);
        // The restart flag is set on every run, even when no timeline id was given.
        exchangeProcessor.setHeader(IS_NEED_ADB_CLUSTER_RESTART, true);
        exchangeProcessor.setProperty(NEW_BACKUP_CONFIG, latestBackupConfig);
        exchangeProcessor.removeProperty(UPLOAD_S3_SSL_CERT_REQUEST);
    }

    /**
     * Tags the action recorded for this step as SWITCH_CLUSTER_TIMELINE, linked to the previous
     * action and optionally as its child.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SWITCH_CLUSTER_TIMELINE)
                .asChildAction(asChildAction)
                .build();
    }
}
