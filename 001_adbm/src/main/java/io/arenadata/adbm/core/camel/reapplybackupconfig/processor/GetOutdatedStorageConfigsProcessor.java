/*
 * Collects the backup-config storage entries that are outdated for the target cluster and
 * publishes them, with their count, as exchange headers for the later reapply steps. process runs
 * one of three queries. For a cluster group it covers the target and the group's original cluster,
 * using a per-cluster map of backup config ids. When the reapply-all header is true it asks for
 * every outdated config of the cluster. Otherwise it limits the query to the backup config held in
 * the route data. getNewActionParam tags the action this step records.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigStorageService;
import io.arenadata.adbm.core.service.ClusterService;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class GetOutdatedStorageConfigsProcessor extends SimpleActionProcessor {
    private final BackupConfigStorageService backupConfigStorageService;
    private final ClusterService clusterService;
    private final MessageProvider messageProvider;

    public GetOutdatedStorageConfigsProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              BackupConfigStorageService backupConfigStorageService,
                                              ClusterService clusterService,
                                              MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigStorageService = backupConfigStorageService;
        this.clusterService = clusterService;
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // A missing header and a header set to false both lead to the single-config branch; only
        // an explicit true selects the all-configs query. The cluster-group check comes first and
        // wins over it.
        Optional<Boolean> isNeedToUpdateAllAppliedBackupConfigs = exchangeProcessor.getNullableHeader(HeaderAttribute.IS_NEEDED_TO_REAPPLY_ALL_OUTDATED_STORAGE_CONFIGS);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // A missing group header counts as false, so plain clusters need not set it.
        boolean isClusterGroup = exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP).orElse(false);
        List<BackupConfigStorageWrapper> outdatedStorageConfigs;
        if (isClusterGroup) {
            // Comes from the inherited getClusterId, not from TARGET_CLUSTER_ID; both ids are
            // passed to the group query below.
            int originalGroupClusterId = getClusterId(exchangeProcessor);
            ClusterGroupEntity clusterGroup = clusterService.getGroupByCluster(originalGroupClusterId);
            // Maps each member cluster id to its original backup config id, but the entry for the
            // original group cluster is lowered by one. With original id 12 for that cluster and 9
            // for another member, the map holds 11 and 9. Collectors.toMap throws
            // IllegalStateException if two members share a cluster id.
            Map<Integer, Integer> leaderOriginalBackupConfigId = clusterGroup.getClusters().stream()
                    .map(cge -> Map.entry(cge.getClusterId(),
                            cge.getClusterId() == originalGroupClusterId
                                    ? cge.getOriginalBackupConfigId() - 1
                                    : cge.getOriginalBackupConfigId()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            // The group overload takes both cluster ids, an empty id list and the map, while the
            // single-cluster calls below take one cluster id and an id list.
            outdatedStorageConfigs = backupConfigStorageService.getOutdated(
                    List.of(clusterId, originalGroupClusterId),
                    List.of(),
                    leaderOriginalBackupConfigId);
        } else if (isNeedToUpdateAllAppliedBackupConfigs.isPresent() && isNeedToUpdateAllAppliedBackupConfigs.get()) {
            outdatedStorageConfigs = backupConfigStorageService.getOutdated(clusterId, List.of());
        } else {
            // Only this branch reads BACKUP_CONFIG from the route data, so it must be present
            // whenever neither header selects another branch.
            int backupConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG).getId();
            outdatedStorageConfigs = backupConfigStorageService.getOutdated(clusterId, List.of(backupConfigId));
        }

        // The processors in this package that follow fetch the entry to reapply through
        // UpdateOutdatedBackupConfigStorageUtil, and UpdateBackupConfigStorageVersionProcessor
        // calls its counter switch after each entry.
        exchangeProcessor.setHeader(HeaderAttribute.OUTDATED_STORAGE_CONFIGS, outdatedStorageConfigs);
        // An empty list gives a counter of zero.
        exchangeProcessor.setHeader(HeaderAttribute.OUTDATED_STORAGE_CONFIGS_COUNTER, outdatedStorageConfigs.size());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records this step as a GET_OUTDATED_STORAGE_CONFIGS action after the previous one, as a
        // child when asChildAction is true.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_OUTDATED_STORAGE_CONFIGS)
                .asChildAction(asChildAction)
                .build();
    }
}
