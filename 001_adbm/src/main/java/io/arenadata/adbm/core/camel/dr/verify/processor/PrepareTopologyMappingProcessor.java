/*
 * Maps the source cluster topology onto the target cluster for the restore and publishes the
 * result. process needs the SOURCE_CLUSTER_TOPOLOGY and TARGET_CLUSTER_TOPOLOGY headers, so it has
 * to run after the source topology step and one of the target topology steps. It also needs the
 * RESTORE_REQUEST property, and it passes all three to ClusterTopologyMappingService. The mapped
 * topology becomes the CURRENT_CLUSTER_TOPOLOGY header. The whole mapping result is kept as the
 * TOPOLOGY_MAPPING_RESULT property for steps that need more than the mapped layout.
 * getNewActionParam records the step as DR_PREPARE_TOPOLOGY_MAPPING.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.topology.ClusterTopologyMappingService;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("prepareTopologyMappingProcessor")
public class PrepareTopologyMappingProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(PrepareTopologyMappingProcessor.class);

    private final ClusterTopologyMappingService topologyMappingService;

    public PrepareTopologyMappingProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           ClusterTopologyMappingService topologyMappingService,
                                           final AggregationRepository aggregationRepository,
                                           final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.topologyMappingService = topologyMappingService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final ClusterTopology sourceTopology = exchangeProcessor.getHeader(HeaderAttribute.SOURCE_CLUSTER_TOPOLOGY);
        final ClusterTopology targetTopology = exchangeProcessor.getHeader(HeaderAttribute.TARGET_CLUSTER_TOPOLOGY);
        // The restore request goes to the mapping service together with both topologies. How it
        // shapes the mapping is decided by that service.
        final RestoreRequestCamelDto restoreRequestDto = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);

        // Any exception from the mapping service leaves process before either output is written. A
        // failed mapping therefore leaves CURRENT_CLUSTER_TOPOLOGY as it was.
        final ClusterTopologyMappingResult topologyMappingResult = this.topologyMappingService.createMappedTopology(sourceTopology, targetTopology, restoreRequestDto);
        // Later steps that read CURRENT_CLUSTER_TOPOLOGY see the mapped layout, not the raw source
        // or target topology.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY, topologyMappingResult.getMappedTopology());
        exchangeProcessor.setProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT, topologyMappingResult);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_PREPARE_TOPOLOGY_MAPPING)
                .asChildAction(asChildAction)
                .build();
    }
}
