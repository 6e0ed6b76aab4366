/*
 * Fans one exchange out into one message per agent request that a subclass hook generates. It then
 * registers the original exchange for aggregation and sets the cluster lock's aggregation flag. A
 * REQUESTS_ARE_SENT_TO_AGENTS header of true makes the split return nothing; when the header is
 * absent it is set to false. Request ids with their targets and segments go into a header before
 * the copies are made, so each copy carries them.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.AgentRequestInfoDto;
import io.arenadata.adbm.core.repository.pg.dto.AgentRequestsDto;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.tools.annotation.AroundRequestSplitter;
import lombok.RequiredArgsConstructor;
import lombok.val;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiredArgsConstructor
public abstract class AbstractAgentRequestSplitterProcessor implements RequestSplitterProcessor {

    private final static Logger log = LoggerFactory.getLogger(AbstractAgentRequestSplitterProcessor.class);

    protected final ActionService actionService;
    private final AggregationRepository aggregationRepository;
    private final ClusterLockService clusterLockService;

    @Override
    public List<Message> split(Exchange exchange) {
        try {
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
            int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
            UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
            val currentAction = actionService.get(actionId);
            boolean requestsAreSentOnAgents = exchangeProcessor.getNullableHeader(HeaderAttribute.REQUESTS_ARE_SENT_TO_AGENTS)
                    .orElseGet(() -> {
                        // A missing header is written to the exchange as false, so a later pass
                        // finds it present.
                        exchangeProcessor.setHeader(HeaderAttribute.REQUESTS_ARE_SENT_TO_AGENTS, false);
                        return false;
                    });

            if (requestsAreSentOnAgents) {
                // Returning here happens before the hook runs, so nothing is generated, aggregated
                // or locked.
                return Collections.emptyList();
            }

            val generatedAgentRequestContext = process(exchangeProcessor);
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_COUNT, generatedAgentRequestContext.getAgentRequestCount());

            // toMap throws IllegalStateException if two generated requests share a request id;
            // this happens before any message is created or aggregation registered.
            val idTargetMap = generatedAgentRequestContext.getRequests().stream()
                    .collect(Collectors.toMap(AgentRequest::getRequestId, it -> new AgentRequestInfoDto(it.getAgentServer(), it.getSegmentIds())));
            // Set on the original exchange before createMessage copies it, so every split message
            // inherits this header.
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUESTS, new AgentRequestsDto(idTargetMap));
            val messages = generatedAgentRequestContext.getRequests().stream()
                    .map(rc -> createMessage(exchange, generatedAgentRequestContext.getAgentRequestCount(), rc))
                    .collect(Collectors.toList());
            // Registered only after the messages are built, so a failure in the hook or the
            // mapping leaves no aggregation entry and no lock flag. An empty request list still
            // registers the exchange and sets the flag.
            aggregationRepository.add(clusterId, currentAction.getRouteId(), exchange);
            val routeType = actionService.getRouteTypeFromChildAction(currentAction.getId());
            clusterLockService.setAggregation(clusterId, true, routeType);
            log.info("Set cluster lock aggregation=true for clusterId {}, actionId {}, routeType {}",
                    clusterId, currentAction.getId(), routeType);
            return messages;
        } catch (Exception e) {
            exchange.getIn().setHeader(HeaderAttribute.ERROR_ACTION_ID.getName(), exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName()));
            throw e;
        }
    }

    /**
     * Each message comes from a full copy of the original exchange, with the request as body, its
     * own request id and the shared request count.
     */
    private Message createMessage(Exchange exchange, int agentCount, AgentRequest agentRequest) {
        val agentExchange = exchange.copy();
        agentExchange.getIn().setBody(agentRequest);
        agentExchange.getIn().setHeader(HeaderAttribute.AGENT_REQUEST_COUNT.getName(), agentCount);
        agentExchange.getIn().setHeader(HeaderAttribute.REQUEST_ID.getName(), agentRequest.getRequestId());
        agentExchange.getIn().setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS.getName(), agentRequest.getClass());

        return agentExchange.getIn();
    }

    /**
     * Subclass hook that produces the requests and their count; the count header is taken from the
     * context, not from the size of the list.
     */
    @AroundRequestSplitter
    protected abstract GeneratedAgentRequestContext process(ExchangeProcessor exchangeProcessor);
}
