/*
 * Routes action messages between Camel endpoints according to the endpoint's type, using the
 * action entity named by the incoming action-id header. A request step saves where replies should
 * go, keyed by cluster and route (and, for child calls, the calling action id). It then stores a
 * copy of the exchange and sends that copy on. A response step loads the saved parameters, picks a
 * reply endpoint from the action status, and removes the saved entry. A child response may instead
 * merge a child's data into the parent's stored exchange across clusters, or finish a root action
 * by sending a JSON result over the Vert.x event bus.
 */
package io.arenadata.adbm.core.camel.common.component.common;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataMap;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.action.ActionResponseDto;
import io.arenadata.adbm.core.repository.pg.ChildRequestEndpointParamRepository;
import io.arenadata.adbm.core.repository.pg.CommonRequestEndpointParamRepository;
import io.arenadata.adbm.core.repository.pg.entity.ChildRequestEndpointParam;
import io.arenadata.adbm.core.repository.pg.entity.CommonRequestEndpointParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.utils.CamelUtil;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.camel.AsyncCallback;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.support.DefaultAsyncProducer;
import org.apache.camel.support.ExchangeHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonProducer extends DefaultAsyncProducer {
    private static final Logger log = LoggerFactory.getLogger(CommonProducer.class);
    /**
     * Exchange property written on every outgoing copy, holding the URI the copy is about to be
     * sent to.
     */
    private static final String CAMEL_TO_ENDPOINT_PROPERTY = "CamelToEndpoint";
    /**
     * Property key under which the route data map is read from both child and parent exchanges.
     */
    private static final String ROUTE_DATA_ATTRIBUTE = "ROUTE_DATA_ATTRIBUTE";
    public CommonProducer(Endpoint endpoint) {
        super(endpoint);
    }

    /**
     * Assumes the endpoint is a CommonEndpoint; any other endpoint type fails here with a
     * ClassCastException.
     */
    @Override
    public CommonEndpoint getEndpoint() {
        return (CommonEndpoint) super.getEndpoint();
    }

    /**
     * Does all its work synchronously and returns true after calling done(true), which in Camel's
     * async contract means the caller must not wait for a later callback.
     */
    @Override
    public boolean process(Exchange exchange, AsyncCallback callback) {
        // Fetched before the try block so the catch block can also use it to reach the error
        // endpoint.
        ProducerTemplate producerTemplate = this.getEndpoint().getComponent().getProducerTemplate();
        try {
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
            UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
            ActionEntity action = this.getEndpoint().getComponent().getActionService().get(actionId);
            EndpointType type = getEndpoint().getEndpointType();

            log.info("Processing common action for endpoint: {}, type: {}, action: {}", getEndpoint().getEndpointUri(), type, action);
            // Both child request types share one handler; the type is passed on only for logging.
            switch (type) {
                case COMMON_REQUEST:
                    processRequest(exchange, action, producerTemplate);
                    break;
                case COMMON_RESPONSE:
                    processResponse(exchange, action, producerTemplate);
                    break;
                case CHILD_REQUEST:
                case CHILD_EXTERNAL_REQUEST:
                    processChildRequest(exchange, action, producerTemplate, type);
                    break;
                case CHILD_RESPONSE:
                    processChildResponse(exchange, action, producerTemplate);
                    break;

                default:
                    throw new UnsupportedOperationException(String.format("Common endpoint type '%s' is not supported", type));
            }
        } catch (final Exception e) {
            log.error("Failed to process common action", e);
            // The exception is set on the original exchange, not on a copy, and that exchange is
            // what the error endpoint receives.
            exchange.setException(e);
            // The error send runs before the callback is completed, so the error route runs
            // before the caller is released.
            producerTemplate.send(getEndpoint().getErrorReplyTo(), exchange);
            callback.done(true);
            return true;
        }
        callback.done(true);
        return true;
    }

    /**
     * Saves the endpoint's request target, status-to-reply map and action type under the action's
     * cluster and route. processResponse later looks them up under the same keys, so the save must
     * come before the send.
     */
    private void processRequest(Exchange exchange, ActionEntity actionEntity, ProducerTemplate producerTemplate) {
        CommonRequestEndpointParam commonRequestEndpointParam = new CommonRequestEndpointParam(actionEntity.getRouteId(),
                getEndpoint().getEndpointType(), getEndpoint().getRequestTo(), getEndpoint().getActionStatusReplyMap(),
                getEndpoint().getActionType());

        getEndpoint().getComponent().getCommonRequestEndpointParamRepository().save(actionEntity.getClusterId(), commonRequestEndpointParam);
        log.info("Processing common action request to: {} endpoint request: {}", commonRequestEndpointParam.getRequestTo(), commonRequestEndpointParam);

        // The copy keeps the original exchange id and is what gets stored and sent; the incoming
        // exchange is left untouched.
        Exchange copiedExchange = getCopyExchange(exchange);
        copiedExchange.setProperty(CAMEL_TO_ENDPOINT_PROPERTY, commonRequestEndpointParam.getRequestTo());
        log.debug("The value of CAMEL_TO_ENDPOINT_PROPERTY have been set in processRequest. Exchange ID: {}, value: {}",
                exchange.getExchangeId(), commonRequestEndpointParam.getRequestTo());
        // Stored under cluster id and route id; processChildResponse can later fetch a stored
        // exchange by these keys to rebuild a parent exchange.
        getEndpoint().getComponent().getExchangeRepository().add(actionEntity.getClusterId(), actionEntity.getRouteId(), copiedExchange);
        producerTemplate.send(commonRequestEndpointParam.getRequestTo(), copiedExchange);
    }

    /**
     * Reply choice by action status, for example with a map {A→"direct:a", FAILED→"direct:f"}.
     * Status A goes to direct:a. A status with no entry goes to direct:f with an
     * IllegalStateException attached to the copy. If FAILED is also missing, or no parameters were
     * saved for this cluster and route, the exception is thrown and process sends the exchange to
     * the error endpoint.
     */
    private void processResponse(Exchange exchange, ActionEntity actionEntity, ProducerTemplate producerTemplate) {
        Exchange copiedExchange = getCopyExchange(exchange);
        CommonRequestEndpointParamRepository requestEndpointParamRepository =
                getEndpoint().getComponent().getCommonRequestEndpointParamRepository();
        requestEndpointParamRepository.get(actionEntity.getClusterId(), actionEntity.getRouteId())
                .ifPresentOrElse(requestEndpointParam ->
                        Optional.ofNullable(requestEndpointParam.getStatusReplyMap().get(actionEntity.getStatus()))
                                .ifPresentOrElse(replyToValue -> replyToEndpoint(requestEndpointParamRepository, actionEntity, producerTemplate, requestEndpointParam, replyToValue, copiedExchange),
                                                 () -> {
                                    // Built before knowing which branch runs, because it is either
                                    // attached to the copy or thrown.
                                    IllegalStateException illegalStateException = new IllegalStateException(String.format("There is no replyTo endpoint for action status: %s, you must specify corresponding attribute for that", actionEntity.getStatus().getValue()));
                                    Optional.ofNullable(requestEndpointParam.getStatusReplyMap().get(ActionStatus.FAILED))
                                            .ifPresentOrElse(replyToValue -> {
                                                                log.info("Reply route for status {} not found, will try to send to FAILED route", actionEntity.getStatus());
                                                                copiedExchange.setException(illegalStateException);
                                                                // Both the exchange exception and the
                                                                // caught-exception property are set, so the FAILED
                                                                // route can read the error from either place.
                                                                copiedExchange.setProperty(Exchange.EXCEPTION_CAUGHT, illegalStateException);
                                                                replyToEndpoint(requestEndpointParamRepository, actionEntity, producerTemplate, requestEndpointParam, replyToValue, copiedExchange);
                                                                },
                                                             () -> {throw illegalStateException;});
                                }),
                        () -> {throw new IllegalStateException(String.format("There is no requestEndpointParam for action type: %s", actionEntity.getType()));});
    }

    /**
     * Resolves the status-specific reply into a versioned endpoint, stores the copy, then deletes
     * the saved request parameters before sending.
     */
    private void replyToEndpoint(CommonRequestEndpointParamRepository requestEndpointParamRepository, ActionEntity actionEntity, ProducerTemplate producerTemplate, CommonRequestEndpointParam requestEndpointParam, String replyToValue, Exchange copiedExchange) {
        String replyTo = getReplyTo(copiedExchange, replyToValue);
        log.info("Processing common action response to: {} by endpoint request: {}", replyTo, requestEndpointParam);
        copiedExchange.setProperty(CAMEL_TO_ENDPOINT_PROPERTY, replyTo);
        log.debug("The value of CAMEL_TO_ENDPOINT_PROPERTY have been set in processResponse. Exchange ID: {}, value: {}",
                copiedExchange.getExchangeId(), replyTo);
        getEndpoint().getComponent().getExchangeRepository().add(actionEntity.getClusterId(), actionEntity.getRouteId(), copiedExchange);

        // After this removal, a second response for the same cluster and route finds no parameters
        // and fails with an IllegalStateException.
        requestEndpointParamRepository.remove(actionEntity.getClusterId(), actionEntity.getRouteId());
        producerTemplate.send(replyTo, copiedExchange);
    }

    /**
     * Unlike processRequest, the target comes from the started-route map for the action's own
     * type, and the saved parameters also record this action's id.
     */
    private void processChildRequest(Exchange exchange, ActionEntity actionEntity,
                                     ProducerTemplate producerTemplate, EndpointType type) {
        String requestTo = getRequestTo(exchange, actionEntity);
        // The action id stored here is the key a child's response uses: processChildResponse looks
        // the entry up by the child action's parent id.
        ChildRequestEndpointParam childRequestEndpointParam = new ChildRequestEndpointParam(actionEntity.getRouteId(), actionEntity.getId(),
                getEndpoint().getEndpointType(), requestTo, getEndpoint().getActionStatusReplyMap(), actionEntity.getType());

        getEndpoint().getComponent().getChildRequestEndpointParamRepository().save(actionEntity.getClusterId(), childRequestEndpointParam);
        log.info("Processing endpoint type: {}, child action request to: {} by endpoint request: {}",
                type, childRequestEndpointParam.getRequestTo(), childRequestEndpointParam);

        Exchange copiedExchange = getCopyExchange(exchange);
        copiedExchange.setProperty(CAMEL_TO_ENDPOINT_PROPERTY, childRequestEndpointParam.getRequestTo());
        log.debug("The value of CAMEL_TO_ENDPOINT_PROPERTY have been set in processChildRequest. Exchange ID: {}, value: {}",
                exchange.getExchangeId(), childRequestEndpointParam.getRequestTo());
        getEndpoint().getComponent().getExchangeRepository().add(actionEntity.getClusterId(), actionEntity.getRouteId(), copiedExchange);
        producerTemplate.send(childRequestEndpointParam.getRequestTo(), copiedExchange);
    }

    /**
     * Reads the ADB version from the exchange and passes it, with the endpoint chosen by action
     * type, to the versioning helper. An action type without a started route fails before any
     * parameters are saved.
     */
    private String getRequestTo(Exchange exchange, ActionEntity actionEntity) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        AdbVersion adbVersion = exchangeProcessor.getProperty(RouteDataAttribute.ADB_VERSION);
        return CamelUtil.getVersionedEndpoint(getRequestToByActionType(actionEntity.getType()),
                adbVersion, getEndpoint().getCamelContext());
    }

    private String getReplyTo(Exchange exchange, String replyTo) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        AdbVersion adbVersion = exchangeProcessor.getProperty(RouteDataAttribute.ADB_VERSION);
        return CamelUtil.getVersionedEndpoint(replyTo, adbVersion, getEndpoint().getCamelContext());
    }

    /**
     * Looks up the parameters saved when the parent issued this child call; without them an
     * IllegalArgumentException ends processing. If the parent has its own parent, the reply is
     * chosen by the parent's status. Otherwise the parent is the root and finishAction completes
     * the chain. The saved parameters are removed only when no earlier step threw.
     */
    private void processChildResponse(Exchange exchange, ActionEntity actionEntity, ProducerTemplate producerTemplate) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        ChildRequestEndpointParamRepository requestEndpointParamRepository =
                getEndpoint().getComponent().getChildRequestEndpointParamRepository();
        ChildRequestEndpointParam childRequestEndpointParam = requestEndpointParamRepository
                .get(actionEntity.getClusterId(), actionEntity.getRouteId(), actionEntity.getParentId())
                .orElseThrow(() -> new IllegalArgumentException(String.format("Failed to find child request endpoint param by parent action id: %s",
                        actionEntity.getParentId())));

        Exchange copiedExchange;
        ActionEntity parentAction = getEndpoint().getComponent().getActionService().get(actionEntity.getParentId());
        // The parent is itself a child of a caller action, so a reply must go back up the chain
        // rather than end it.
        if (parentAction.getParentId() != null) {
            ActionEntity caller = getEndpoint().getComponent().getActionService().get(parentAction.getParentId());
            Optional<Integer> initialClusterIdOpt =
                    Optional.ofNullable((Integer) exchangeProcessor.getNullableProperty(RouteDataAttribute.INITIAL_CLUSTER_ID));
            // external exchange - initial cluster id is set and the caller belongs to another cluster
            boolean isExternalExchange = initialClusterIdOpt.isPresent() && !caller.getClusterId().equals(parentAction.getClusterId());
            if (isExternalExchange) {
                // The initial cluster id is dropped from the child exchange before its route data
                // is copied into the parent's exchange.
                exchangeProcessor.removeProperty(RouteDataAttribute.INITIAL_CLUSTER_ID);

                log.debug("Preparing parent exchange for child external response for initial clusterId: {}, actionId: {}", parentAction.getClusterId(), parentAction.getId());
                int initialClusterId = initialClusterIdOpt.get();
                // Fetches the exchange stored earlier under the initial cluster id and the
                // parent's route id, and continues on a copy of it rather than on the child
                // exchange.
                Exchange parentExchange = getEndpoint().getComponent().getExchangeRepository()
                        .get(getEndpoint().getCamelContext(), initialClusterId, parentAction.getRouteId());

                copiedExchange = getCopyExchange(parentExchange);
                ExchangeProcessor parentExchangeProcessor = new ExchangeProcessor(copiedExchange);

                // A child exchange without a route data map is an error here, unlike the parent
                // side, which is read without a check.
                RouteDataMap childRouteDataMap = Optional.ofNullable(exchange.getProperty(ROUTE_DATA_ATTRIBUTE, RouteDataMap.class))
                        .orElseThrow(() -> new IllegalStateException(String.format("Failed to get %s property", ROUTE_DATA_ATTRIBUTE)));

                RouteDataMap parentRouteDataMap = copiedExchange.getProperty(ROUTE_DATA_ATTRIBUTE, RouteDataMap.class);

                // merge child route data and execution path into the parent exchange
                childRouteDataMap.forEach(parentRouteDataMap::putIfAbsent);

                Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>> childExecutionPath =
                        exchangeProcessor.getHeader(HeaderAttribute.EXECUTION_PATH);

                Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>> parentExecutionPath =
                        parentExchangeProcessor.getHeader(HeaderAttribute.EXECUTION_PATH);

                // putIfAbsent above keeps the parent's value when both maps hold a key, while
                // putAll here lets the child's execution-path lists replace the parent's for equal
                // keys. For example, key K with parent value 1 and child value 2 ends as 1 in the
                // route data.
                parentExecutionPath.putAll(childExecutionPath);
            } else {
                copiedExchange = getCopyExchange(exchange);
            }

            // Runs after the exchange is chosen, so it applies to both the external parent copy
            // and the plain child copy.
            if (parentAction.getStatus() == ActionStatus.FAILED) {
                // setting parent action to body and its id to the action id header
                copiedExchange.getMessage().setBody(parentAction);
                copiedExchange.getMessage().setHeader(HeaderAttribute.ACTION_ID.getName(), parentAction.getId());
            }

            // The lookup uses the parent's status, not the child's. With no matching entry,
            // finishAction is called while the parent still has a parent, so it only logs an error
            // and nothing is sent.
            Optional.ofNullable(childRequestEndpointParam.getStatusReplyMap().get(parentAction.getStatus()))
                    .ifPresentOrElse(replyToValue -> {
                                String replyTo = getReplyTo(copiedExchange, replyToValue);
                                log.info("Processing child action response to: {} by endpoint request: {}", replyTo, childRequestEndpointParam);
                                copiedExchange.setProperty(CAMEL_TO_ENDPOINT_PROPERTY, replyTo);
                                log.debug("The value of CAMEL_TO_ENDPOINT_PROPERTY have been set in processChildResponse. Exchange ID: {}, value: {}",
                                        exchange.getExchangeId(), replyTo);
                                // Stored under the child action's cluster and route, even when the
                                // copy was built from the parent's exchange.
                                getEndpoint().getComponent().getExchangeRepository().add(actionEntity.getClusterId(),
                                        actionEntity.getRouteId(), copiedExchange);

                                // Only in the external case is the entry for the parent's cluster
                                // id and the child's route id removed, before the reply is sent.
                                if (isExternalExchange) {
                                    getEndpoint().getComponent().getExchangeRepository()
                                            .remove(parentAction.getClusterId(), actionEntity.getRouteId());
                                }

                                producerTemplate.send(replyTo, copiedExchange);
                            },
                            () -> finishAction(parentAction, copiedExchange, childRequestEndpointParam));
        } else {
            // The parent is the root, so the original child exchange, not a copy, is used to
            // finish the whole chain.
            finishAction(parentAction, exchange, childRequestEndpointParam);
        }
        requestEndpointParamRepository.remove(actionEntity.getClusterId(), actionEntity.getRouteId(), actionEntity.getParentId());
    }

    /**
     * Sends a result only when the given action has no parent. For a non-root action it just logs
     * that no reply endpoint matched its status.
     */
    private void finishAction(ActionEntity parentAction, Exchange copiedExchange, ChildRequestEndpointParam childRequestEndpointParam) {
        // no parent id - the action is the root one, so the whole chain is finished
        if (parentAction.getParentId() == null) {
            log.info("Finishing root action with id {}, for clusterId: {}", parentAction.getId(), parentAction.getClusterId());

            // Marks the exchange as deleted before its headers are read for the response.
            copiedExchange.getIn().setHeader(HeaderAttribute.EXCHANGE_IS_DELETED.getName(), true);
            // The exchange must carry the request event-bus route header, whose path names the
            // Vert.x address that receives the result.
            RequestEventBusRoutes requestEventBusRoute =
                    copiedExchange.getIn().getHeader(HeaderAttribute.REQUEST_EVENT_BUS_ROUTE.getName(), RequestEventBusRoutes.class);
            // The cluster id, the root action and the optional encoded route response are sent
            // together as one JSON string with a point-to-point event-bus send.
            getEndpoint().getComponent().getVertx().eventBus().send(requestEventBusRoute.getPath(),
                    Json.encode(new ActionResponseDto(parentAction.getClusterId(), parentAction, getRouteResponse(copiedExchange))));
            log.info("Action with id {} is sent to [{}] route", parentAction.getId(), requestEventBusRoute.getPath());
        } else {
            log.error("There is no replyTo value for status {}, action: {}, child request endpoint: {}",
                    parentAction.getStatus(), parentAction, childRequestEndpointParam);
        }
    }

    /**
     * Returns null both when the route-response header is absent and when JSON encoding fails. An
     * encoding error is logged, not thrown, so finishing the action still goes ahead.
     */
    protected String getRouteResponse(final Exchange exchange) {
        try {
            return Optional.ofNullable(exchange.getIn().getHeader(HeaderAttribute.ROUTE_RESPONSE.getName()))
                    .map(Json::encode)
                    .orElse(null);
        } catch (Exception e) {
            log.error("Error in encoding response object to json", e);
            return null;
        }
    }

    /**
     * The component's started-route map must hold an entry for every action type that can reach a
     * child request; otherwise an IllegalStateException names the missing type.
     */
    private String getRequestToByActionType(ActionType type) {
        return Optional.ofNullable(getEndpoint().getComponent().getStartedRouteMap().get(type))
                .orElseThrow(() -> new IllegalStateException(String.format("Failed to find started action endpoint for action type '%s'. " +
                        "You must specify corresponding endpoint for that action type in actionStartedRouteMap", type)));
    }

    /**
     * The true flag keeps the original exchange id on the copy, so logs for the original and the
     * copy show the same id.
     */
    private Exchange getCopyExchange(Exchange exchange) {
        Exchange copyRequestExchange = ExchangeHelper.createCopy(exchange, true);
        // Records this endpoint's URI as the route the copy came from.
        copyRequestExchange.getExchangeExtension().setFromRouteId(getEndpoint().getEndpointUri());
        return copyRequestExchange;
    }
}
