/*
 * Builds the per-agent gRPC requests for one cluster operation and stores them on the exchange for
 * splitting. process gathers the target cluster, timeline, action id, request payload, chosen
 * strategy and gRPC method from the exchange. It adds the cluster's active topology and the agents
 * grouped by role, then packs all of this into an AgentRequestContext. It hands the context to the
 * AgentRequestService registered for the requested strategy and returns that service's
 * GeneratedAgentRequestContext. Construction indexes the injected services by strategy, so
 * requests can only be built for strategies that have a registered service.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.request.AgentRequestService;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Registered under an explicit bean name so routes can refer to it by that name.
 */
@Component("grpcRequestSplitterProcessor")
public class GrpcRequestSplitterProcessor extends AbstractAgentRequestSplitterProcessor {
    private static final Logger log = LoggerFactory.getLogger(GrpcRequestSplitterProcessor.class);
    /**
     * Keyed by each service's own getRequestStrategy value; filled once in the constructor and
     * only read afterwards.
     */
    private final Map<AgentRequestStrategy, AgentRequestService> agentRequestServiceMap;
    /**
     * Address of this instance's own gRPC endpoint, passed to every generated request context.
     */
    private final String target;
    private final AgentProvider agentProvider;

    public GrpcRequestSplitterProcessor(List<AgentRequestService> agentRequestServices,
                                        ActionService actionService,
                                        final AggregationRepository aggregationRepository,
                                        final ClusterLockService clusterLockService,
                                        @Value("${eureka.instance.hostname}") final String hostname,
                                        @Value("${eureka.instance.metadata-map.grpc.port}") int port,
                                        AgentProvider agentProvider) {
        super(actionService, aggregationRepository, clusterLockService);
        // Collectors.toMap throws IllegalStateException on a duplicate key, so two services
        // reporting the same strategy stop this bean from being created.
        this.agentRequestServiceMap = agentRequestServices.stream()
                .collect(Collectors.toMap(AgentRequestService::getRequestStrategy, Function.identity()));
        // Joins host and port with a colon, e.g. hostname node1 and port 9090 give node1:9090.
        this.target = hostname + ":" + port;
        this.agentProvider = agentProvider;
    }

    @Override
    protected GeneratedAgentRequestContext process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        int timelineId = exchangeProcessor.getProperty(RouteDataAttribute.TIMELINE_ID);
        // Only the topology part of the active topology record goes into the context built below.
        ActiveClusterTopology lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);
        AgentRequestStrategy agentRequestStrategy = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY);
        AgentGrpcMethod agentGrpcMethod = exchangeProcessor.getHeader(HeaderAttribute.AGENT_GRPC_METHOD);
        String request = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_DATA);
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        // Agents are resolved per exchange and cluster rather than cached in this bean.
        AgentByRoleMaps agentByRoleMap = agentProvider.getAgentByRoleMap(exchangeProcessor, clusterId);
        // The mirror flag is derived from the gRPC method here, so callers never pass it
        // explicitly.
        AgentRequestContext agentRequestContext = new AgentRequestContext(actionId,
                clusterId,
                agentGrpcMethod,
                lastActiveClusterTopology.getClusterTopology(),
                request,
                target,
                timelineId,
                includeMirrors(agentGrpcMethod),
                agentByRoleMap);
        return generateAgentRequestContext(agentRequestStrategy, agentRequestContext);
    }

    /**
     * Only APPLY_CONFIG and PREPARE_CLUSTER_SEGMENTS_DATADIRS ask for mirror segments; every other
     * method gets false. A null method throws NullPointerException, because switching on a null
     * enum does.
     */
    private boolean includeMirrors(AgentGrpcMethod agentGrpcMethod){
        switch (agentGrpcMethod) {
            case APPLY_CONFIG:
            case PREPARE_CLUSTER_SEGMENTS_DATADIRS:
                return true;
            default:
                return false;
        }

    }

    /**
     * Fails fast instead of returning a context that would split into nothing.
     */
    private GeneratedAgentRequestContext generateAgentRequestContext(AgentRequestStrategy agentRequestStrategy, AgentRequestContext agentRequestContext) {
        // A strategy with no registered service, or a service that returns null, leaves the
        // Optional empty and raises UnsupportedOperationException naming the strategy.
        GeneratedAgentRequestContext generatedAgentRequestContext = Optional.ofNullable(agentRequestServiceMap.get(agentRequestStrategy))
                .map(service -> service.generateRequests(agentRequestContext))
                .orElseThrow(() -> new UnsupportedOperationException(String.format("Incorrect agent request strategy %s",
                        agentRequestStrategy)));
        // An empty request list is rejected, so downstream splitting always has at least one
        // request to send.
        if (generatedAgentRequestContext.getRequests().isEmpty()) {
            throw new UnsupportedOperationException("Agent request count can't be < 1");
        }
        // Logs the agent count next to the request count, which lets the two numbers be compared.
        log.info("Generated agent requests: agentCount {}, requests {}, agentRequestStrategy {}, grpc method: {} ",
                generatedAgentRequestContext.getAgentRequestCount(),
                generatedAgentRequestContext.getRequests().size(),
                agentRequestStrategy,
                agentRequestContext.getGrpcMethod());
        return generatedAgentRequestContext;
    }
}
