/*
 * Starts actions by turning an action entity and its request DTO into a Camel exchange, storing
 * it, and sending it to a route. The main produce method works in this order: it picks the
 * cluster, stamps the active timeline id onto the DTO, and copies headers and route attributes
 * onto a new exchange. It then resolves the version-specific start endpoint for the route type and
 * records it on the exchange and in the child-request parameters, before saving and sending
 * asynchronously. The other two produce methods only send an exchange that already exists: one
 * asynchronously as given, the other synchronously to the versioned endpoint. Every send goes
 * through one ProducerTemplate created from the CamelContext.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataMap;
import io.arenadata.adbm.core.camel.common.model.endpoint.CommonEndpointRequestBuilder;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.exception.UnableToStartActionException;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ChildRequestEndpointParamRepository;
import io.arenadata.adbm.core.repository.pg.entity.ChildRequestEndpointParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.support.DefaultExchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ActionProducerImpl implements ActionProducer {
    private static final Logger log = LoggerFactory.getLogger(ActionProducerImpl.class);
    /**
     * Used both as the log message and as the message of the wrapped exception when storing or
     * sending the exchange fails.
     */
    public static final String SAVING_ERROR = "Couldn't save exchange for action or send exchange to the route";
    private final CamelContext camelContext;
    private final ClusterService clusterService;
    private final AggregationRepository exchangeRepository;
    /**
     * Maps the start action of a route type to an unversioned start endpoint. The versioned form
     * is derived from it at send time.
     */
    private final Map<ActionType, String> actionStartedRouteMap;
    private final ProducerTemplate producer;
    private final ChildRequestEndpointParamRepository childRequestEndpointParamRepository;

    public ActionProducerImpl(final CamelContext camelContext,
                              final ClusterService clusterService,
                              final AggregationRepository exchangeRepository,
                              @Qualifier("actionStartedRouteMap") final Map<ActionType, String> actionStartedRouteMap,
                              final ChildRequestEndpointParamRepository childRequestEndpointParamRepository) {
        this.camelContext = camelContext;
        this.clusterService = clusterService;
        // Creates one template for the component's lifetime. All three produce paths share it.
        this.producer = camelContext.createProducerTemplate();
        this.exchangeRepository = exchangeRepository;
        this.actionStartedRouteMap = actionStartedRouteMap;
        this.childRequestEndpointParamRepository = childRequestEndpointParamRepository;
    }

    @Override
    public void produce(final CommonEndpointRequestBuilder endpointRequestBuilder,
                        final ActionEntity action,
                        final ExchangeDto exchangeDto,
                        final RouteType routeType) throws UnableToStartActionException {
        // If the header is absent, the value defaults to false, so the target cluster is used.
        boolean isClusterGroup = Optional.ofNullable((Boolean) exchangeDto.getHeaders().get(HeaderAttribute.IS_CLUSTER_GROUP.getName()))
            .orElse(false);
        Integer groupClusterId = (Integer) exchangeDto.getRouteAttributes()
            .get(RequestAttribute.GROUP_CLUSTER_ID.getName());
        // Unboxing to int means a missing target cluster id throws NullPointerException here,
        // before anything is stored.
        int targetClusterId = (Integer) exchangeDto.getRouteAttributes()
            .get(RequestAttribute.TARGET_CLUSTER_ID.getName());
        // Example: a group request with group id 7 and target 3 resolves to 7. The same request
        // without the group flag, or with no group id, resolves to 3.
        int clusterId = isClusterGroup && groupClusterId != null ? groupClusterId : targetClusterId;

        AdbVersion adbVersion = (AdbVersion) exchangeDto.getRouteDataAttributes().get(RouteDataAttribute.ADB_VERSION);

        setTimelineId(clusterId, exchangeDto);

        Map<String, Object> headers = createHeaders(action);
        // Header values from the DTO are added after ACTION_ID, so a DTO header with the same name
        // overrides it.
        Optional.ofNullable(exchangeDto.getHeaders()).ifPresent(headers::putAll);
        Exchange exchange = createActionExchange(action, headers);
        Optional.ofNullable(exchangeDto.getRouteAttributes())
            .ifPresent(map -> map.forEach(exchange::setProperty));
        // This replaces the empty RouteDataMap placed by createActionExchange with the DTO's route
        // data.
        exchange.setProperty("ROUTE_DATA_ATTRIBUTE", exchangeDto.getRouteDataAttributes());
        exchange.getIn().setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS.getName(), action.getClass().getName());

        // A route type with no mapped start action throws IllegalArgumentException. That throw
        // sits outside the try below, so it is not wrapped in UnableToStartActionException.
        String startedEndpoint = CamelUtil.getVersionedEndpoint(
                Optional.ofNullable(actionStartedRouteMap.get(routeType.getStartAction()))
                        .orElseThrow(() -> new IllegalArgumentException(String.format("There is no started endpoint " +
                                "for action route type %s; You have to add some value to actionRouteStartedEndpointMap in AppConfiguration class",
                                routeType))),
                adbVersion,
                exchange.getContext());
        exchange.setProperty("CamelToEndpoint", startedEndpoint);
        log.debug("The value of CAMEL_TO_ENDPOINT_PROPERTY have been set in ActionProducerImpl. Exchange ID: {}, value: {}",
                exchange.getExchangeId(), startedEndpoint);
        // The parameters are saved before the exchange is stored and sent. A later failure in the
        // try block leaves this record in place.
        childRequestEndpointParamRepository
                .save(action.getClusterId(), new ChildRequestEndpointParam(action.getRouteId(), action.getId(),
                        endpointRequestBuilder.getEndpointType(), startedEndpoint, endpointRequestBuilder.getStatusReplyMap(), endpointRequestBuilder.getActionType()));

        try {
            // The exchange is stored under the target cluster id, even when a group cluster id was
            // used for the timeline lookup.
            exchangeRepository.add(targetClusterId, action.getRouteId(), exchange);
            // The send is asynchronous, so this catch only sees failures raised while the send
            // starts. Errors during route processing are only logged by sendToCamelRoute.
            sendToCamelRoute(endpointRequestBuilder.buildEndpoint(), exchange, true);
        } catch (Exception ex) {
            log.error(SAVING_ERROR, ex);
            throw new UnableToStartActionException(SAVING_ERROR, ex);
        }
    }

    private void setTimelineId(int clusterId, ExchangeDto exchangeDto) {
        int timelineId = clusterService.getActive(clusterId).getTimelineId();
        exchangeDto.setRouteAttribute(RouteDataAttribute.TIMELINE_ID, timelineId);
    }

    private Map<String, Object> createHeaders(ActionEntity action) {
        Map<String, Object> headers = new HashMap<>();
        headers.put(HeaderAttribute.ACTION_ID.getName(), action.getId());
        return headers;
    }

    /**
     * Builds a fresh exchange with the action entity as the body, the given headers, and an empty
     * route-data map as a placeholder.
     */
    private Exchange createActionExchange(Object body, Map<String, Object> headers) {
        final Exchange exchange = new DefaultExchange(camelContext);
        exchange.setProperty("ROUTE_DATA_ATTRIBUTE", new RouteDataMap());
        exchange.getIn().setBody(body);
        exchange.getIn().setHeaders(headers);
        return exchange;
    }

    @Override
    public void produce(String route, Exchange exchange) {
        sendToCamelRoute(route, exchange, true);
    }

    @Override
    public void produceVersioned(String route, Exchange exchange) {
        // Reads ADB_VERSION from the exchange's own properties to choose the versioned endpoint.
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        AdbVersion adbVersion = exchangeProcessor.getProperty(RouteDataAttribute.ADB_VERSION);
        sendToCamelRoute(
                CamelUtil.getVersionedEndpoint(route, adbVersion, exchange.getContext()),
                exchange,
                false
        );
    }

    /**
     * In async mode, a transport error and an exception set on the returned exchange are both only
     * logged, never rethrown. In sync mode, an exception on the returned exchange is rethrown
     * wrapped in RuntimeException.
     */
    private void sendToCamelRoute(String route, Exchange exchange, boolean async) {
        if (async) {
            this.producer.asyncSend(route, exchange)
                .handleAsync((exchng, error) -> {
                    if (error != null) {
                        log.error("Exception occured while sending exchange to route {}: {}", route, error.getMessage(), error);
                    } else if (exchng.getException() != null) {
                        log.error("Exception occured while sending exchange to route {}: {}", route, exchng.getException().getMessage(), exchng.getException());
                    }
                    return exchng;
                });
        } else {
            Exchange sent = this.producer.send(route, exchange);
            if (sent.getException() != null) {
                throw new RuntimeException(sent.getException());
            }
        }
        // In async mode this line can run before the send has completed, or even when it later
        // fails.
        log.trace("Exchange: {} produced successfully to route: {}", exchange, route);
    }
}
