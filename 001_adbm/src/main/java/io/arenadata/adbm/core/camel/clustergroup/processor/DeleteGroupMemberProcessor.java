/*
 * Removes one cluster from its group as an action step. The target cluster id and the group come
 * from exchange properties, and the group member comes from a message header. The step first asks
 * the backup config service to remove group configs keyed by the member's original backup config
 * id. It then detaches the cluster from the group through the cluster service. The step is
 * recorded as a DELETE_MEMBER action.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DeleteGroupMemberProcessor extends SimpleActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(DeleteGroupMemberProcessor.class);

    /**
     * Detaches the cluster from the group.
     */
    private final ClusterService clusterService;
    /**
     * Removes the group configs tied to the member's original config.
     */
    private final BackupConfigService backupConfigService;

    public DeleteGroupMemberProcessor(final ActionFactory actionFactory,
                                      final ActionService actionService,
                                      final ClusterService clusterService,
                                      final AggregationRepository aggregationRepository,
                                      final CamelContext camelContext,
                                      final BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // Unboxed to int, so the property must be present. It names the cluster that is detached
        // below.
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Read from a header rather than a property; it supplies only the original backup config
        // id used below.
        final ClusterGroupElementEntity groupElement = exchangeProcessor.getHeader(HeaderAttribute.CLUSTER_GROUP_MEMBER);
        final ClusterGroupEntity clusterGroup = exchangeProcessor.getProperty(RequestAttribute.CLUSTER_GROUP);

        log.info("Removing cluster {} from group {}", clusterId, clusterGroup.getClusterGroup().getId());
        // Runs before the cluster is detached. If it throws, removeClusterFromGroup is never
        // reached and the membership stays.
        backupConfigService.removeAllGroupConfigs(groupElement.getOriginalBackupConfigId());
        // The cluster id comes from the request's target, while the group id is taken from the
        // group entity on the exchange.
        clusterService.removeClusterFromGroup(clusterId, clusterGroup.getClusterGroup().getId());
    }


    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records the step as a DELETE_MEMBER action chained to the previous one.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DELETE_MEMBER)
                .asChildAction(asChildAction)
                .build();
    }
}
