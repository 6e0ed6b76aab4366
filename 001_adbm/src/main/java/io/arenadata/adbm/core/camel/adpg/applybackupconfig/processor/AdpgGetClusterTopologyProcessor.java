/*
 * Works out the current topology of an ADPG cluster and publishes it on the exchange for later
 * steps. It checks the cluster's ADPG agents for a running Patroni process. It reads the live
 * topology from the first agent that has one and maps it into the common cluster model, using the
 * stored cluster record. When no agent qualifies, it falls back to the active topology kept by the
 * action service. The result goes into the CURRENT_CLUSTER_TOPOLOGY header, which the restore
 * processors in this document also read. A second header tells whether any segment is a
 * non-primary one.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.adpg.AdpgTopologyMapper;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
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

import lombok.val;
import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Получение топологии кластера
 */
@Component
public class AdpgGetClusterTopologyProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgGetClusterTopologyProcessor.class);
    private final AgentProvider agentProvider;
    private final AdpgPatroniService adpgPatroniService;
    private final AdpgClusterTopologyService adpgClusterTopologyService;
    private final ClusterService clusterService;
    private final AdpgTopologyMapper adpgTopologyMapper;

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
        // TARGET_CLUSTER_ID must already be set as an exchange property, since it is read straight
        // into an int.
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // The cluster record is loaded up front because the mapper needs it alongside the agent's
        // topology to build the common model.
        val cluster = clusterService.get(clusterId);
        // Each map step runs only when the previous one yields a value, so the stored active
        // topology is read only when no agent with a running Patroni process is found.
        val clusterTopology =
                getAdpgAgentWithRunningPatroni(clusterId)
                        .map(adpgClusterTopologyService::getClusterTopology)
                        .map(topology -> adpgTopologyMapper.toClusterTopology(topology, cluster))
                        .orElseGet(() -> actionService.getActiveClusterTopology(clusterId).getClusterTopology());
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY, clusterTopology);

        // A topology counts as having replicas when at least one segment configuration is not
        // primary; for example one primary plus one standby gives true, while a single primary
        // gives false.
        Optional<SegmentConfiguration> anyMirror = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(segmentHostConfiguration -> segmentHostConfiguration.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration).filter(config -> !config.isPrimary()).findAny();
        exchangeProcessor.setHeader(HeaderAttribute.ADPG_IS_CLUSTER_WITH_REPLICAS, anyMirror.isPresent());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Registers this step as an ADPG_GET_CLUSTER_TOPOLOGY action linked to the previous
        // action, nested under it when asChildAction is true.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_GET_CLUSTER_TOPOLOGY)
                .asChildAction(asChildAction)
                .build();
    }

    /**
     * Checks agents in the order the provider returns them and stops at the first one whose
     * Patroni process is running; an empty result is what triggers the fallback in process.
     */
    private Optional<AgentServerStub> getAdpgAgentWithRunningPatroni(int clusterId) {
        return agentProvider.getAllAdpgAgent(clusterId).stream()
                .filter(adpgPatroniService::checkPatroniProcessIsRunning)
                .findFirst();
    }
}
