/*
 * Builds the mapping between the topology a backup was taken on and the target cluster's current
 * topology. It reads the target cluster id, the restore request and the chosen backup from the
 * exchange, and loads the latest active topology recorded through ActionService. It then decodes
 * the backup's topology from JSON and passes both topologies, with the request, to
 * ClusterTopologyMappingService. The result is left in the exchange under TOPOLOGY_MAPPING_RESULT
 * for later steps.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.topology.ClusterTopologyMappingService;
import io.vertx.core.json.Json;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("prepareSelfTopologyMappingProcessor")
public class PrepareTopologyMappingProcessor extends SimpleActionProcessor {
    private final ClusterTopologyMappingService topologyMappingService;

    public PrepareTopologyMappingProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         ClusterTopologyMappingService topologyMappingService,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.topologyMappingService = topologyMappingService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        RestoreRequestCamelDto restoreRequestDto = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // The current layout comes from the last active topology recorded for the target cluster,
        // not from the backup; the mapping needs both sides.
        ActiveClusterTopology lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);
        ClusterTopology currentTopology = lastActiveClusterTopology.getClusterTopology();
        ClusterTopology backupTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // The backup topology goes first and the current topology second, with the restore request
        // passed as the third argument.
        ClusterTopologyMappingResult topologyMappingResult = topologyMappingService.createMappedTopology(backupTopology,
                currentTopology,
                restoreRequestDto);
        // The mapping result is the only output of this step and is read from the exchange by
        // later steps.
        exchangeProcessor.setProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT, topologyMappingResult);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SELF_RESTORE_PREPARE_TOPOLOGY_MAPPING)
                .asChildAction(asChildAction)
                .build();
    }
}
