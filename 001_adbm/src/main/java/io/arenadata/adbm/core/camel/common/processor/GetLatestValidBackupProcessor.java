/*
 * Finds the last successful backup of a cluster and exposes both the backup and its topology to
 * later route steps. The cluster id comes from the inherited getClusterId helper. When the service
 * returns a backup, its stored topology JSON is parsed into a ClusterTopology. The backup then
 * goes into the BACKUP property, the topology into the LAST_CLUSTER_TOPOLOGY header and SUCCESS
 * into ROUTE_OPERATION_RESULT. A null result sets only FAILURE. The BACKUP property is the one
 * GetClusterTopologyFromLatestBackupProcessor reads.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("getLatestBackupProcessor")
public class GetLatestValidBackupProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(GetLatestValidBackupProcessor.class);

    private final BackupService backupService;

    private GetLatestValidBackupProcessor(final ActionFactory actionFactory,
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
        Optional.ofNullable(backupService.getLastSuccessfulBackup(clusterId))
                .ifPresentOrElse(backup -> {
                    // Parsing runs before any property or header is written, so a malformed
                    // topology string throws from the JsonObject constructor or from mapTo and
                    // leaves the exchange unchanged.
                    ClusterTopology lastClusterTopology = new JsonObject(backup.getTopology())
                            .mapTo(ClusterTopology.class);
                    exchangeProcessor.setProperty(RouteDataAttribute.BACKUP, backup);
                    exchangeProcessor.setHeader(HeaderAttribute.LAST_CLUSTER_TOPOLOGY, lastClusterTopology);
                    exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name());
                }, () -> exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name()));
    }

    /**
     * Gives the action type GET_LATEST_BACKUP and passes the previous action and child flag
     * through unchanged.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_LATEST_BACKUP)
                .asChildAction(asChildAction)
                .build();
    }
}
