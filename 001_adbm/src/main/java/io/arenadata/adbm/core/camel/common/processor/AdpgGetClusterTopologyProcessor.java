/*
 * Works out a cluster's current topology in one of two ways and publishes it as exchange headers.
 * The first source is a live read through the first ADPG agent whose Patroni probe passes, mapped
 * together with the cluster entity. The second is the stored active topology, which is read only
 * when no agent qualifies. After the topology header is set, every segment configuration is
 * scanned to compute the replicas flag. getNewActionParam describes the action this step is
 * recorded under. The first four constructor arguments go to SimpleActionProcessor, and the rest
 * are held for the lookup.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.adpg.AdpgTopologyMapper;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.impl.adpg.AdpgClusterTopologyService;
import io.arenadata.adbm.core.service.impl.adpg.AdpgPatroniService;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ADPG_IS_CLUSTER_WITH_REPLICAS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.TARGET_CLUSTER_ID;

/**
 * Creates a new ADPG_GET_CLUSTER_TOPOLOGY action and sets the actual ClusterTopology into the CURRENT_CLUSTER_TOPOLOGY header.
 * - If an ADPG agent with a running Patroni process is found, the cluster topology is taken from it.
 * - If not, the active cluster topology is taken from the action service.
 * Also sets the ADPG_IS_CLUSTER_WITH_REPLICAS header when the topology has any non-primary segment.
 */
@Component
@Slf4j
public class AdpgGetClusterTopologyProcessor extends SimpleActionProcessor {
    /**
     * Lists the ADPG agents of a cluster; used only to find a candidate for the live topology
     * read.
     */
    private final AgentProvider agentProvider;
    /**
     * Probes each candidate agent; only agents that pass this probe are asked for a topology.
     */
    private final AdpgPatroniService adpgPatroniService;
    private final AdpgClusterTopologyService adpgClusterTopologyService;
    private final ClusterService clusterService;
    private final AdpgTopologyMapper adpgTopologyMapper;

    /**
     * The first four parameters are handed to SimpleActionProcessor unchanged, and the remaining
     * five are the services this subclass needs for the topology lookup.
     */
    public AdpgGetClusterTopologyProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext,
                                            AgentProvider agentProvider,
                                            AdpgPatroniService adpgPatroniService,
                                            AdpgClusterTopologyService adpgClusterTopologyService,
                                            ClusterService clusterService,
                                            AdpgTopologyMapper adpgTopologyMapper) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.agentProvider = agentProvider;
        this.adpgPatroniService = adpgPatroniService;
        this.adpgClusterTopologyService = adpgClusterTopologyService;
        this.clusterService = clusterService;
        this.adpgTopologyMapper = adpgTopologyMapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The cluster id is read from an exchange property, not a header, and is unboxed into an
        // int.
        int clusterId = exchangeProcessor.getProperty(TARGET_CLUSTER_ID);

        // The cluster is loaded before the topology because the mapper needs it to build the live
        // topology; the load happens even when the stored fallback ends up being used.
        val cluster = clusterService.get(clusterId);
        // orElseGet defers the stored-topology read until the Optional is empty. That happens when
        // no agent passes the probe, or when the topology service or the mapper returns null,
        // because Optional.map turns a null into empty.
        ClusterTopology clusterTopology = getAdpgAgentWithRunningPatroni(clusterId)
                .map(adpgClusterTopologyService::getClusterTopology)
                .map(topology -> adpgTopologyMapper.toClusterTopology(topology, cluster))
                .orElseGet(() -> actionService.getActiveClusterTopology(clusterId)
                        .getClusterTopology());

        // The topology header is set whatever its source, and before the replica scan, so it is
        // present even if the scan throws.
        exchangeProcessor.setHeader(CURRENT_CLUSTER_TOPOLOGY, clusterTopology);
        // Flattens the segments of every host and stops at the first configuration that is not
        // primary. For example, two hosts each holding one primary give no match, while a single
        // replica anywhere gives a match.
        val anyMirror = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(segmentHostConfiguration -> segmentHostConfiguration.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .filter(config -> !config.isPrimary())
                .findAny();
        // A topology with no hosts or no segments yields false, the same as an all-primary
        // topology.
        exchangeProcessor.setHeader(ADPG_IS_CLUSTER_WITH_REPLICAS, anyMirror.isPresent());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // No hasChildren flag is set here, unlike the cluster-stopped check; the previous action
        // and the child flag pass through as given.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_GET_CLUSTER_TOPOLOGY)
                .asChildAction(asChildAction)
                .build();
    }

    /**
     * filter is lazy and findFirst stops the stream, so agents are probed in list order only until
     * one passes. An empty agent list gives an empty Optional, which selects the stored topology.
     */
    private Optional<AgentServerStub> getAdpgAgentWithRunningPatroni(int clusterId) {
        return agentProvider.getAllAdpgAgent(clusterId).stream()
                .filter(adpgPatroniService::checkPatroniProcessIsRunning)
                .findFirst();
    }
}
