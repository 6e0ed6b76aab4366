/*
 * Camel processor that turns one agent request into a recorded agent response and leaves the
 * request-specific work to a subclass hook. It reads the AgentRequest from the body and searches
 * the DIRECT responses stored for this cluster and action. If no match exists, it runs the hook
 * and saves a new success record; otherwise it reuses the stored record. Either way the body ends
 * as an AgentResponseBody holding that one response.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.configuration.logging.MaskingConverter;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.tools.annotation.AroundRequestProcessor;
import io.vertx.core.json.JsonObject;
import lombok.val;

import java.util.List;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAgentRequestProcessor implements Processor {
    private static final Logger log = LoggerFactory.getLogger(AbstractAgentRequestProcessor.class);

    protected final ActionService actionService;
    protected final AggregationRepository aggregationRepository;
    protected final CamelContext camelContext;
    protected final AgentResponseRepository agentResponseRepository;

    protected AbstractAgentRequestProcessor(ActionService actionService, AggregationRepository aggregationRepository, CamelContext camelContext, AgentResponseRepository agentResponseRepository) {
        this.actionService = actionService;
        this.aggregationRepository = aggregationRepository;
        this.camelContext = camelContext;
        this.agentResponseRepository = agentResponseRepository;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        try {
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
            val agentRequest = (AgentRequest) exchange.getIn().getBody();
            // The header is set on every exchange and removed again below when the request was
            // already sent, so it stays only on exchanges processed for the first time.
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST, agentRequest);
            int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
            val currentAction = actionService.get(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID));
            AgentResponse agentResponse;
            // Guards against sending the same request to an agent twice
            synchronized (agentResponseRepository) {
                // The lookup, the hook and the save all run under one monitor on the shared
                // repository instance, so two exchanges in this JVM cannot both find no record and
                // both process the same request.
                val sentResponsesMap = agentResponseRepository.getAll(clusterId, currentAction.getId(), ResponseType.DIRECT);
                // A stored record matches when its target equals the request's agent server and
                // its segments cover every requested one. Stored [1,2,3] matches request [2,3] but
                // not [3,4], and a request with no segments matches any record for that target.
                val wasSent = sentResponsesMap.stream().anyMatch(it -> it.getTarget().equals(agentRequest.getAgentServer()) &&
                        it.getSegmentIds().containsAll(agentRequest.getSegmentIds()));
                if (!wasSent) {
                    process(exchangeProcessor);
                    log.debug(MaskingConverter.CONFIDENTIAL_MARKER, "Generated agent request: {}", agentRequest);
                    agentResponse = createAgentResponse(exchangeProcessor, agentRequest);
                    agentResponseRepository.save(agentResponse, ResponseType.DIRECT);
                } else {
                    exchangeProcessor.removeNullableHeader(HeaderAttribute.AGENT_REQUEST);
                    // Uses the same predicate as wasSent over the same list, so it finds the entry
                    // that made wasSent true.
                    agentResponse = sentResponsesMap.stream()
                            .filter(it -> it.getTarget().equals(agentRequest.getAgentServer()) &&
                                    it.getSegmentIds().containsAll(agentRequest.getSegmentIds())).findFirst()
                            .orElseThrow(() ->
                                    new IllegalStateException(String.format("Failed to find agent direct response in repository by target %s and segments %s",
                                            agentRequest.getAgentServer(), agentRequest.getSegmentIds())));
                }
            }
            log.debug("Set agent response to body exchange: {}", agentResponse);
            exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, AgentResponseBody.class.getName());
            exchange.getIn().setBody(new AgentResponseBody(List.of(agentResponse)));
        } catch (Exception e) {
            // Any failure, including one in the subclass hook, copies ACTION_ID into
            // ERROR_ACTION_ID and rethrows the same exception.
            exchange.getIn().setHeader(HeaderAttribute.ERROR_ACTION_ID.getName(), exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName()));
            throw e;
        }
    }

    /**
     * Builds the DIRECT record for a first-time request. It is marked successful with an empty
     * JSON body and keyed by the exchange's request id, action id and cluster id. It carries the
     * request's target and segment ids so later lookups can match it.
     */
    private AgentResponse createAgentResponse(ExchangeProcessor exchangeProcessor, AgentRequest agentRequest) {
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        val agentResponse = new AgentResponse();
        agentResponse.setRequestId(exchangeProcessor.getHeader(HeaderAttribute.REQUEST_ID));
        agentResponse.setActionId(actionId);
        agentResponse.setClusterId(exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID));
        agentResponse.setSuccess(true);
        agentResponse.setTarget(agentRequest.getAgentServer());
        agentResponse.setJsonBody(new JsonObject());
        agentResponse.setSegmentIds(agentRequest.getSegmentIds());
        return agentResponse;
    }

    /**
     * Runs only when no matching DIRECT record exists, and while the repository monitor is held,
     * so a slow hook delays every other exchange that locks the same repository.
     */
    @AroundRequestProcessor
    public abstract void process(ExchangeProcessor exchangeProcessor);
}
