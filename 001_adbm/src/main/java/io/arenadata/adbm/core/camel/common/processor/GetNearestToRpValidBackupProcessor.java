/*
 * Finds the valid backup nearest to a requested restore point of a cluster and exposes it together
 * with its topology. It reads the cluster id through the inherited getClusterId helper and the
 * restore point id from RESTORE_POINT_ID, then asks the backup service for the matching backup. If
 * a backup is returned, its topology JSON is parsed. The backup goes into
 * NEAREST_TO_RESTORE_TARGET_BACKUP, which GetNearestToBackupBackupConfigProcessor reads, the
 * topology into LAST_CLUSTER_TOPOLOGY, and SUCCESS into ROUTE_OPERATION_RESULT. A null result sets
 * only FAILURE.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.vertx.core.json.JsonObject;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

@Service("getNearestToRpValidBackupProcessor")
public class GetNearestToRpValidBackupProcessor extends SimpleActionProcessor {
    private final BackupService backupService;

    public GetNearestToRpValidBackupProcessor(final ActionFactory actionFactory,
                                              final ActionService actionService,
                                              final BackupService backupService,
                                              final AggregationRepository aggregationRepository,
                                              final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        int clusterId = getClusterId(exchangeProcessor);
        // Assigning to an int unboxes the property, so a missing RESTORE_POINT_ID throws a
        // NullPointerException before the service is called.
        int restorePointId = exchangeProcessor.getProperty(RequestAttribute.RESTORE_POINT_ID);
        Optional.ofNullable(backupService.getNearestToRestorePointValidBackup(clusterId, restorePointId))
                .ifPresentOrElse(backup -> {
                    // Parsing runs before anything is written, so a malformed topology string
                    // throws and leaves the exchange as it was.
                    ClusterTopology lastClusterTopology = new JsonObject(backup.getTopology())
                            .mapTo(ClusterTopology.class);
                    exchangeProcessor.setProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP, backup);
                    // Uses the same LAST_CLUSTER_TOPOLOGY header as the latest-backup lookup, so
                    // steps reading it see whichever backup the route looked up.
                    exchangeProcessor.setHeader(HeaderAttribute.LAST_CLUSTER_TOPOLOGY, lastClusterTopology);
                    exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name());
                }, () -> exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name()));
    }

    /**
     * Gives the action type GET_NEAREST_TO_RP_VALID_BACKUP and passes the previous action and
     * child flag through unchanged.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_NEAREST_TO_RP_VALID_BACKUP)
                .asChildAction(asChildAction)
                .build();
    }
}
