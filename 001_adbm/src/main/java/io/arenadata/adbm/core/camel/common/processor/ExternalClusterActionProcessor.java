/*
 * Base for actions that run against a cluster other than the one the route started on. The public
 * process creates an action for the external cluster id taken from a header and makes it the
 * exchange body. It then runs the pre, main and post hooks, and finally stores the exchange in the
 * aggregation repository unless it is flagged as deleted. The main hook copies the exchange as a
 * "parent", wipes the live exchange and reseeds it with the external cluster as target, the
 * initial cluster, ADB version, action id and execution path. It then passes both exchanges to the
 * subclass hook, which can pull more values over with copyHeaders and copyProperties.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExternalClusterActionProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(ExternalClusterActionProcessor.class);

    public ExternalClusterActionProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    public void process(Exchange exchange) {
        try {
            // The incoming body must be an ActionEntity, or the cast throws ClassCastException.
            ActionEntity previousAction = (ActionEntity) exchange.getIn().getBody();
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
            // A missing EXTERNAL_CLUSTER_ID fails the step with IllegalArgumentException. The
            // header is removed, so the reseeded exchange never carries it.
            int externalClusterId = exchangeProcessor.removeNullableHeader(HeaderAttribute.EXTERNAL_CLUSTER_ID)
                    .orElseThrow(() -> new IllegalArgumentException("External clusterId must be set for this action"));
            boolean isChildAction = asChildAction(exchangeProcessor);
            CreateActionParam newActionParam = getNewActionParam(previousAction, isChildAction);
            ActionEntity externalAction = createNewAction(externalClusterId, previousAction, newActionParam);
            // The action is pinned to the external cluster, so the aggregation key below uses the
            // external cluster id and not the previous one.
            externalAction.setClusterId(externalClusterId);
            // The body must be swapped before process runs, because the inner process reads the
            // new action from the body.
            exchange.getIn().setBody(externalAction);
            preProcessAction(externalAction);
            process(exchangeProcessor);
            postProcessAction(externalAction, exchangeProcessor);
            // When EXCHANGE_IS_DELETED is absent it counts as false, so by default the exchange is
            // stored under the external cluster id and the new action's route id.
            if (!exchangeProcessor.getNullableHeader(HeaderAttribute.EXCHANGE_IS_DELETED).orElse(false)) {
                aggregationRepository.add(externalAction.getClusterId(), externalAction.getRouteId(), exchange);
            }
            log.info("Processed action: {}", externalAction);
        } catch (Exception e) {
            // Records which action failed by copying ACTION_ID into ERROR_ACTION_ID, then
            // rethrows. If the failure comes after reInitExchange, this is the new action's id; if
            // it comes earlier, it is the id the exchange arrived with.
            exchange.getIn().setHeader(HeaderAttribute.ERROR_ACTION_ID.getName(), exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName()));
            throw e;
        }

    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        Exchange exchange = exchangeProcessor.getExchange();
        // The copy must be taken before reInitExchange clears the live exchange. The parent then
        // keeps the original headers and properties, so TARGET_CLUSTER_ID read from it is still
        // the original cluster.
        Exchange parentExchange = exchange.copy();
        ExchangeProcessor parentExchangeProcessor = new ExchangeProcessor(parentExchange);
        // intValue() unboxes the property, so TARGET_CLUSTER_ID must be set on the incoming
        // exchange.
        int initialClusterId = parentExchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        ActionEntity newAction = (ActionEntity) exchange.getIn().getBody();
        ExchangeDto newExchangeDto = new ExchangeDto();
        // Example: a route started on cluster 1 with external cluster 5 continues with
        // TARGET_CLUSTER_ID 5 and INITIAL_CLUSTER_ID 1.
        newExchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, newAction.getClusterId());
        newExchangeDto.setRouteAttribute(RouteDataAttribute.INITIAL_CLUSTER_ID, initialClusterId);
        newExchangeDto.setRouteAttribute(RouteDataAttribute.ADB_VERSION, parentExchangeProcessor.getProperty(RouteDataAttribute.ADB_VERSION));
        newExchangeDto.setHeader(HeaderAttribute.ACTION_ID, newAction.getId());
        newExchangeDto.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, newAction.getClass().getName());
        newExchangeDto.setHeader(HeaderAttribute.EXECUTION_PATH,
                parentExchangeProcessor.getHeader(HeaderAttribute.EXECUTION_PATH));
        reInitExchange(exchange, newExchangeDto, newAction);
        process(parentExchangeProcessor, new ExchangeProcessor(exchange));
    }

    /**
     * Receives the parent copy, which holds the pre-switch state, and the reseeded exchange, whose
     * body is the new action.
     */
    protected abstract void process(ExchangeProcessor parentExchangeProcessor, ExchangeProcessor exchangeProcessor);

    /**
     * Removes every property and replaces the header map as a whole, so any header not in the DTO
     * is dropped. It then sets the DTO route attributes as properties and stores the route data
     * attribute map under "ROUTE_DATA_ATTRIBUTE", even when that map is null.
     */
    private void reInitExchange(Exchange exchange, ExchangeDto exchangeDto, Object body) {
        Map<String, Object> headers = new HashMap<>();
        exchange.getProperties().keySet().forEach(exchange::removeProperty);
        Optional.ofNullable(exchangeDto.getHeaders()).ifPresent(headers::putAll);
        exchange.getIn().setHeaders(headers);
        Optional.ofNullable(exchangeDto.getRouteAttributes()).ifPresent(m -> m.forEach(exchange::setProperty));
        exchange.setProperty("ROUTE_DATA_ATTRIBUTE", exchangeDto.getRouteDataAttributes());
        exchange.getIn().setBody(body);
    }

    /**
     * Copies only the headers present on the parent. Absent ones leave the child's value unchanged
     * instead of overwriting it.
     */
    protected void copyHeaders(ExchangeProcessor parentExchangeProcessor, ExchangeProcessor exchangeProcessor, HeaderAttribute<?>... headerAttributes) {
        for (HeaderAttribute headerAttribute : headerAttributes) {
            if (parentExchangeProcessor.getNullableHeader(headerAttribute).isPresent()) {
                exchangeProcessor.setHeader(headerAttribute, parentExchangeProcessor.getHeader(headerAttribute));
            }
        }
    }

    /**
     * Copies a property only when the parent's nullable lookup returns non-null. Missing
     * properties are skipped, not cleared.
     */
    protected void copyProperties(ExchangeProcessor parentExchangeProcessor, ExchangeProcessor exchangeProcessor, RouteDataAttribute<?>... routeDataAttributes) {
        for (RouteDataAttribute routeProperty : routeDataAttributes) {
            if (parentExchangeProcessor.getNullableProperty(routeProperty) != null) {
                exchangeProcessor.setProperty(routeProperty, parentExchangeProcessor.getProperty(routeProperty));
            }
        }
    }
}
