/*
 * Routes an agent response into the Camel exchange that is waiting for it. The action named by the
 * response gives the route id, the route id and cluster id select the stored exchange, and the
 * response is aggregated into that exchange. A response for an overdue action is replaced by an
 * error response before aggregation. The work runs through the future executor. If it fails, the
 * failure is sent to the common error route and the returned future fails with the original cause.
 */
package io.arenadata.adbm.core.service.grpc.impl;

import static java.lang.String.format;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseError;
import io.arenadata.adbm.core.exception.ActionDoesNotExistException;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AggregationService;
import io.arenadata.adbm.core.service.grpc.AgentResponseProcessorService;
import io.arenadata.adbm.core.utils.CamelUtil;
import io.vertx.core.Future;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AgentResponseProcessorServiceImpl implements AgentResponseProcessorService {

  private static final Logger log = LoggerFactory.getLogger(AgentResponseProcessorServiceImpl.class);

  private final ActionService actionService;
  private final ActionProducer actionProducer;
  private final AggregationRepository exchangeRepository;
  private final CamelContext camelContext;
  private final AggregationService aggregationService;
  private final FutureExecutor futureExecutor;

  @Override
  public Future<Void> process(final AgentResponse agentResponse) {
    // The returned future completes once this step succeeds; a missing exchange is only logged and
    // is not treated as a failure.
    return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> {
      log.debug("Received agent response: {}", agentResponse);
      val currentAction = getAction(agentResponse.getClusterId(), agentResponse.getActionId());
        Optional.ofNullable(exchangeRepository.get(camelContext, agentResponse.getClusterId(), currentAction.getRouteId()))
                .ifPresentOrElse(exchange -> {
                  // The action loaded for this response is set as a header on the exchange before
                  // aggregation.
                  exchange.getMessage().setHeader(HeaderAttribute.ACTION.getName(), currentAction);
                if (CamelUtil.isCurrentActionOverdue(actionService, currentAction)) {
                  val errorResponse = createErrorResponse(agentResponse);
                  aggregate(exchange, errorResponse);
                  log.info("Response '{}' for action '{}' is overdue", agentResponse.getRequestId(), agentResponse.getActionId());
                } else {
                  aggregate(exchange, agentResponse);
                }
              }, () -> log.info("Couldn't get exchange, response '{}' for action '{}'",
                  agentResponse.getRequestId(), agentResponse.getActionId()));
    }).onSuccess(res -> promise.complete())
        .onFailure(fail -> {
          log.error("Error in processing agent response", fail);
          // produceError runs as a separate step and its result is ignored: onComplete fails the
          // promise with the original error whether or not error routing worked, for example when
          // the action itself was missing.
          futureExecutor.tryExecuteBlocking(() -> produceError(agentResponse, fail))
              .onComplete(ar -> promise.fail(fail));
        }));
  }

  private AgentResponse createErrorResponse(AgentResponse agentResponse) {
    // The error has code -1 and keeps the target, the ids and the segment ids; success is false
    // and the two remaining fields are null.
    val error = new AgentResponseError(format("Response is overdue, requestId: '%s' for actionId: '%s'",
        agentResponse.getRequestId(), agentResponse.getActionId()), -1);
    return new AgentResponse(
        agentResponse.getTarget(),
        agentResponse.getRequestId(),
        agentResponse.getActionId(),
        agentResponse.getClusterId(),
        false,
        null,
        List.of(error),
        agentResponse.getSegmentIds(),
        null);
  }

  private void aggregate(final Exchange exchange, final AgentResponse agentResponse) {
    // The expected agent count is read from the exchange and written back with the new headers, so
    // the putAll below leaves it unchanged.
    int agentCount = (Integer) exchange.getIn().getHeader(HeaderAttribute.AGENT_REQUEST_COUNT.getName());
    exchange.getIn().getHeaders().putAll(createHeadersMap(agentCount, agentResponse));
    // Each call replaces the body with a wrapper that holds only this response, then hands both
    // the response and the exchange to the aggregation service.
    exchange.getIn().setBody(new AgentResponseBody(List.of(agentResponse)));
    aggregationService.aggregate(agentResponse, exchange);
  }

  private void produceError(AgentResponse agentResponse, Throwable e) {
    int clusterId = agentResponse.getClusterId();
    val currentAction = getAction(clusterId, agentResponse.getActionId());
    val exchange = exchangeRepository.get(camelContext, clusterId, currentAction.getRouteId());
    // The failure is stored under the property Camel uses for a caught exception, so the error
    // route can read it like any other caught error.
    exchange.setProperty("CamelExceptionCaught", e);
    actionProducer.produce("direct:common_errorProcessor", exchange);
  }

  private ActionEntity getAction(int clusterId, UUID actionId) {
    // A null from the action service becomes ActionDoesNotExistException carrying both ids, which
    // fails the surrounding step.
    return Optional.ofNullable(actionService.get(actionId))
        .orElseThrow(() -> new ActionDoesNotExistException(clusterId, actionId));
  }

  private Map<String, Object> createHeadersMap(int agentCount, AgentResponse agentResponse) {
    Map<String, Object> headers = new HashMap<>();
    headers.put(HeaderAttribute.ACTION_ID.getName(), agentResponse.getActionId());
    headers.put(HeaderAttribute.REQUEST_ID.getName(), agentResponse.getRequestId());
    headers.put(HeaderAttribute.AGENT_REQUEST_COUNT.getName(), agentCount);
    // The body class name header records the type of the body that aggregate sets.
    headers.put(HeaderAttribute.EXCHANGE_BODY_CLASS.getName(), AgentResponseBody.class.getName());
    return headers;
  }
}
