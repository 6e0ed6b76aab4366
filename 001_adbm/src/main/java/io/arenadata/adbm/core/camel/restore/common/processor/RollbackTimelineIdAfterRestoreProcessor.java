/*
 * When the backup chosen for a restore was taken on a different cluster than the target, replaces
 * the route's TIMELINE_ID with the target cluster's current timeline and records a
 * ROLLBACK_TIMELINE_ID_AFTER_RESTORE action. It compares the cluster id from the exchange with the
 * nearest backup's cluster id and asks ClusterService for the active cluster only on a mismatch.
 * SelfRestoreCommandProcessor later reads TIMELINE_ID and prefers it over the backup config's
 * timeline.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class RollbackTimelineIdAfterRestoreProcessor extends SimpleActionProcessor {
    /**
     * Queried only when the backup belongs to another cluster, to read that target cluster's
     * timeline id.
     */
    private final ClusterService clusterService;

    protected RollbackTimelineIdAfterRestoreProcessor(ActionService actionService, ActionFactory actionFactory,
                                                      ClusterService clusterService,
                                                      AggregationRepository aggregationRepository,
                                                      CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = getClusterId(exchangeProcessor);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // A same-cluster restore writes nothing, so TIMELINE_ID keeps whatever the exchange
        // already held, possibly nothing. Example: if clusterId is 5 and the backup is from
        // cluster 5, the step does nothing; if the backup is from cluster 3, TIMELINE_ID becomes
        // cluster 5's timeline.
        if (backup.getClusterId() != clusterId) {
            ClusterEntity cluster = clusterService.getActive(clusterId);
            exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, cluster.getTimelineId());
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ROLLBACK_TIMELINE_ID_AFTER_RESTORE)
                .asChildAction(asChildAction)
                .build();
    }
}
