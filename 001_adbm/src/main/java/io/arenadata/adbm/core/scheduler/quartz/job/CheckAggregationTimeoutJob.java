/*
 * Finds Camel aggregations that have waited too long for agent responses and completes them with
 * generated error responses. exec groups stored asynchronous agent responses by action id and
 * handles each group against the exchange saved in the aggregation repository. Clusters with no
 * stored responses are handled through their aggregation locks instead. In both paths the action
 * timeout is checked through ActionService. When it is exceeded, produce adds an error response
 * for each request with no answer, puts the merged list in the exchange body, stores the exchange
 * back and sends it to the gRPC reply-to endpoint. One current time and one error object are
 * shared by the whole run.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseError;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;
import io.arenadata.adbm.core.exception.ActionDoesNotExistException;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.AgentRequestsDto;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.job.JobService;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import lombok.NoArgsConstructor;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;
import static java.util.stream.Collectors.toUnmodifiableList;
import static java.util.stream.Collectors.toUnmodifiableSet;

/**
 * Джоб проверки по времени существующих агрегаций ответов на запрос к агенту
 */
@NoArgsConstructor
public class CheckAggregationTimeoutJob extends AbstractSyncJob {
    private final static Logger log = LoggerFactory.getLogger(CheckAggregationTimeoutJob.class);

    @Autowired
    private AgentResponseRepository agentResponseRepository;
    @Autowired
    private ActionService actionService;
    @Autowired
    private AggregationRepository aggregationRepository;
    @Autowired
    private CamelContext camelContext;
    @Autowired
    private ActionProducer actionProducer;
    @Autowired
    private ClusterService clusterService;
    @Autowired
    private ClusterLockService clusterLockService;

    /**
     * Constructor for wiring without field injection; the job service goes to AbstractSyncJob.
     */
    public CheckAggregationTimeoutJob(final JobService jobService,
                                      final AgentResponseRepository agentResponseRepository,
                                      final ActionService actionService,
                                      final AggregationRepository aggregationRepository,
                                      final CamelContext camelContext,
                                      final ActionProducer actionProducer,
                                      final ClusterService clusterService,
                                      final ClusterLockService clusterLockService) {
        super(jobService);
        this.agentResponseRepository = agentResponseRepository;
        this.actionService = actionService;
        this.aggregationRepository = aggregationRepository;
        this.camelContext = camelContext;
        this.actionProducer = actionProducer;
        this.clusterService = clusterService;
        this.clusterLockService = clusterLockService;
    }

    @Override
    public void exec(JobExecutionContext jobExecutionContext) {
        // groupingBy only creates keys for elements that exist, so every list here holds at least
        // one response, which executeWithResponses needs to read the cluster id.
        Map<UUID, List<AgentResponse>> actionResponses = agentResponseRepository.getAll(ResponseType.ASYNC).stream()
                .collect(groupingBy(AgentResponse::getActionId, toList()));
        // Captured once so every action in this run is compared with the same moment; epoch
        // milliseconds do not depend on the clock's zone.
        long currentTimeMs = Instant.now(Clock.system(ZoneOffset.UTC)).toEpochMilli();
        // A single error with code -1 is reused by every generated response in this run.
        AgentResponseError error = new AgentResponseError("Response is overdue", -1);
        BiConsumer<UUID, List<AgentResponse>> consumer = (actionId, responses) -> executeWithResponses(actionId, responses, error, currentTimeMs);
        // An exception for one action leaves forEach and aborts the rest of the run, including the
        // lock-based pass, and AbstractSyncJob records it as the job error.
        actionResponses.forEach(consumer);
        // Collected from all grouped responses, including those of actions whose exchange was
        // missing and whose responses were just deleted.
        Collection<Integer> responseClusterIds = actionResponses.values().stream().flatMap(Collection::stream)
                .map(AgentResponse::getClusterId)
                .collect(toUnmodifiableSet());
        // Only clusters with no stored async responses take the lock-based path, so no cluster is
        // handled by both paths in one run.
        clusterService.getAll(ClusterCriteriaDto.builder().build()).stream()
                .filter(cluster -> !responseClusterIds.contains(cluster.getId()))
                .forEach(cluster -> executeWithoutResponses(cluster, error, currentTimeMs));
    }

    /**
     * Handles one action's stored responses. Only the first response's cluster id is used for the
     * lookups and the generated responses.
     */
    private void executeWithResponses(UUID actionId,
                                      List<AgentResponse> responses,
                                      AgentResponseError error,
                                      long currentTimeMs) {
        int clusterId = responses.stream()
                .findFirst()
                .map(AgentResponse::getClusterId)
                .orElseThrow(() -> new IllegalStateException("Agent response list is empty. Failed to get clusterId from responses"));
        // An unknown action id throws ActionDoesNotExistException, which ends the whole run.
        ActionEntity action = Optional.ofNullable(actionService.get(actionId))
                .orElseThrow(() -> new ActionDoesNotExistException(clusterId, actionId));
        // The exchange is keyed by cluster id and the route id of this action.
        Exchange exchange = aggregationRepository.get(camelContext, clusterId, action.getRouteId());
        if (exchange == null) {
            log.error("Exchange not found for action {} with id {}, routeId {}", action.getType(), actionId, action.getRouteId());
            log.info("Removing agent responses with no corresponding exchange, action {} with id {}", action.getType(), actionId);
            // Without this delete, the orphaned responses would be grouped and fail the same
            // lookup on every later run.
            agentResponseRepository.delete(clusterId, actionId, ResponseType.ASYNC);
            return;
        }
        produceErrorResponseIfNeeded(clusterId, action.getId(), currentTimeMs, exchange, responses, error);
    }

    /**
     * The parameter named currentTimeSec carries the same millisecond value as currentTimeMs.
     * Every lock type is checked for the cluster, and only locks flagged as aggregation are
     * followed.
     */
    private void executeWithoutResponses(ClusterEntity cluster, AgentResponseError error, long currentTimeSec) {
        Arrays.stream(ClusterLockType.values())
                .forEach(lockType -> clusterLockService.getLock(lockType, cluster.getId())
                        .filter(ClusterLockDto::isAggregation)
                        .ifPresent(clusterLockDto -> produceErrorResponse(cluster, error, currentTimeSec, clusterLockDto, lockType)));
    }

    /**
     * Completes an aggregation that has no stored responses. Because an empty set is passed on,
     * every request in the exchange gets an error response. If the root action no longer exists,
     * the lock is released instead.
     */
    private void produceErrorResponse(ClusterEntity cluster, AgentResponseError error, long currentTimeMs, ClusterLockDto clusterLockDto, ClusterLockType lockType) {
        ActionEntity rootAction = actionService.get(clusterLockDto.getRootActionId());
        if (rootAction != null) {
            // the exchange is looked up by cluster id and route id of the root action
            Exchange exchange = Optional.ofNullable(aggregationRepository.get(camelContext, cluster.getId(), rootAction.getRouteId()))
                    .orElseThrow(() ->
                            new IllegalStateException(String.format("Failed to find exchange by clusterId: %d, routeId: %s",
                                    cluster.getId(), rootAction.getRouteId())));
            // The action id comes from the exchange header, not from the lock's root action; it
            // drives both the timeout check and the generated responses.
            UUID actionId = exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName(), UUID.class);
            produceErrorResponseIfNeeded(cluster.getId(), actionId, currentTimeMs, exchange, Set.of(), error);
        } else {
            log.error("Can't find aggregation action: {}, removing {} for cluster {}", clusterLockDto.getRootActionId(), lockType, cluster.getId());
            clusterLockService.releaseLock(lockType, cluster.getId());
        }
    }

    /**
     * getParentExceededActions is given the run time and the action id. A present result means the
     * timeout has passed and the exchange is completed now; an empty one leaves it for a later
     * run.
     */
    private void produceErrorResponseIfNeeded(int clusterId,
                                              UUID actionId,
                                              long currentTimeMs,
                                              Exchange exchange,
                                              Collection<AgentResponse> responses,
                                              AgentResponseError error) {
        Optional<ActionEntity> exceededParentActions = actionService.getParentExceededActions(currentTimeMs, actionId);
        if (exceededParentActions.isPresent()) {
            exceededParentActions.ifPresent(a -> log.warn("Timeout for action {} is exceeded", a.getId()));
            produce(exchange, responses, actionId, clusterId, error);
        }
    }

    private void produce(Exchange exchange,
                         Collection<AgentResponse> responses,
                         UUID actionId,
                         int clusterId,
                         AgentResponseError error) {
        // Requests that already have a response are recognised by request id.
        Set<UUID> requestIds = responses.stream().map(AgentResponse::getRequestId).collect(toSet());
        AgentRequestsDto agentRequests = exchange.getIn()
                .getHeader(HeaderAttribute.AGENT_REQUESTS.getName(), AgentRequestsDto.class);
        // Example: if the header lists requests A, B and C and a response exists only for A,
        // responses are built for B and C. Each carries its request's target and segment ids,
        // false in its boolean field and the shared error in its error list.
        Collection<AgentResponse> errorResponses = agentRequests.getIdRequestMap().entrySet().stream()
                .filter(entry -> !requestIds.contains(entry.getKey()))
                .map(entry -> new AgentResponse(
                        entry.getValue().getTarget(),
                        entry.getKey(),
                        actionId,
                        clusterId,
                        false,
                        null,
                        List.of(error),
                        entry.getValue().getSegmentIds(),
                        null))
                .collect(toUnmodifiableList());
        // The body becomes the existing responses followed by the generated ones, three in the A,
        // B, C example.
        List<AgentResponse> result = new ArrayList<>(responses);
        result.addAll(errorResponses);
        exchange.getIn().setBody(new AgentResponseBody(result));
        // An unknown action throws here, after the body was replaced but before the exchange is
        // stored or sent.
        ActionEntity currentAction = getAction(clusterId, actionId);

        // Only the gRPC reply path exists: a missing reply-to header throws IllegalStateException,
        // and the exchange is neither stored nor sent.
        Optional.ofNullable(exchange.getIn().getHeader(HeaderAttribute.GRPC_REPLY_TO.getName()))
                .ifPresentOrElse(value -> { // Grpc case
                    String grpcReplyTo = String.valueOf(value);
                    exchange.setProperty(Exchange.TO_ENDPOINT, grpcReplyTo);
                    log.debug("The value of CAMEL_TO_ENDPOINT_PROPERTY have been set in CheckAggregationTimeoutJob. Exchange ID: {}, value: {}",
                            exchange.getExchangeId(), grpcReplyTo);
                    // The completion flag is set and the agent method header removed before the
                    // save below, so the stored exchange carries both changes.
                    exchange.getIn().setHeader(HeaderAttribute.ALL_RESPONSES_RECEIVED.getName(), true);
                    exchange.getIn().removeHeader(HeaderAttribute.AGENT_GRPC_METHOD.getName());
                    // Stored under the route id of the action named in the exchange header, then
                    // sent to the reply-to endpoint.
                    aggregationRepository.add(clusterId, currentAction.getRouteId(), exchange);
                    log.debug("Producing agent responses result for actionId: {} to endpoint: {}", actionId, grpcReplyTo);
                    actionProducer.produce(grpcReplyTo, exchange);
                }, () -> {
                    throw new IllegalStateException(String.format("Grpc replyTo header is null for actionId: %s", actionId));
                });
    }

    /**
     * Resolves the action or throws ActionDoesNotExistException carrying the cluster and action
     * ids.
     */
    private ActionEntity getAction(int clusterId, UUID actionId) {
        return Optional.ofNullable(actionService.get(actionId))
                .orElseThrow(() -> new ActionDoesNotExistException(clusterId, actionId));
    }
}
