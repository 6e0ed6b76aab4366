/*
 * Camel component, registered as the Spring bean "common", that builds a CommonEndpoint for each
 * "common:" URI and keeps a registry of consumers keyed by endpoint URI. Endpoints add their
 * consumer to this registry when Camel asks them for one, and other code can look a consumer up or
 * remove it by the same key. The component also holds the repositories, action service,
 * started-route map, cluster lock service, Vert.x instance and one shared producer template, which
 * endpoints and their producers and consumers reach through the getters. Shutdown stops the
 * registered consumers and empties the registry before the base class shuts down.
 */
package io.arenadata.adbm.core.camel.common.component.common;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ChildRequestEndpointParamRepository;
import io.arenadata.adbm.core.repository.pg.CommonRequestEndpointParamRepository;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.vertx.core.Vertx;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.support.DefaultComponent;
import org.apache.camel.support.service.ServiceHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("common")
public class CommonComponent extends DefaultComponent {
    private static final Logger log = LoggerFactory.getLogger(CommonComponent.class);
    /**
     * Registry of consumers keyed by the full endpoint URI; addConsumer uses putIfAbsent, so the
     * first consumer registered for a URI stays until it is removed.
     */
    private final Map<String, CommonConsumer> consumers = new HashMap<>();

    private final CommonRequestEndpointParamRepository commonRequestEndpointParamRepository;
    private final ChildRequestEndpointParamRepository childRequestEndpointParamRepository;
    private final ActionService actionService;
    private final Map<ActionType, String> startedRouteMap;
    private final ProducerTemplate producerTemplate;
    private final AggregationRepository exchangeRepository;
    private final ClusterLockService clusterLockService;
    private final Vertx vertx;

    public CommonComponent(CamelContext context,
                           CommonRequestEndpointParamRepository commonRequestEndpointParamRepository,
                           ChildRequestEndpointParamRepository childRequestEndpointParamRepository,
                           ActionService actionService,
                           @Qualifier("actionStartedRouteMap") Map<ActionType, String> startedRouteMap,
                           AggregationRepository exchangeRepository,
                           ClusterLockService clusterLockService,
                           @Qualifier("coreVertx") Vertx vertx) {
        super(context);
        this.commonRequestEndpointParamRepository = commonRequestEndpointParamRepository;
        this.childRequestEndpointParamRepository = childRequestEndpointParamRepository;
        this.actionService = actionService;
        this.startedRouteMap = startedRouteMap;
        this.exchangeRepository = exchangeRepository;
        this.clusterLockService = clusterLockService;
        this.vertx = vertx;

        // The template comes from the context given to super, so one template is shared by
        // everything using this component; doStop stops it.
        producerTemplate = getCamelContext().createProducerTemplate();
    }

    void addConsumer(String uri, CommonConsumer consumer) {
        // A second consumer for a URI already present is not stored, and getConsumer keeps
        // returning the first one.
        consumers.putIfAbsent(uri, consumer);
    }

    public void removeConsumer(String key, CommonConsumer consumer) {
        // The two-argument remove drops the entry only when the key still maps to this exact
        // consumer, so a consumer that was never stored cannot remove the one that was.
        consumers.remove(key, consumer);
    }

    CommonConsumer getConsumer(String uri) {
        return consumers.get(uri);
    }

    @Override
    protected void doShutdown() throws Exception {
        // The registry is cleared right after the stop, so getConsumer returns null for every URI
        // once the component has shut down.
        ServiceHelper.stopAndShutdownService(consumers);
        consumers.clear();

        super.doShutdown();
    }

    @Override
    protected Endpoint createEndpoint(String uri, String path, Map<String, Object> parameters) throws Exception {
        // Each URI yields a new endpoint that parses and checks its parameters in its constructor,
        // so a missing or bad option fails endpoint creation here.
        return new CommonEndpoint(uri, path, parameters, this);
    }

    /**
     * The empty override stops DefaultComponent from rejecting options it does not recognise;
     * CommonEndpoint reads type, actionStatuses, repliesTo and the other options itself from the
     * same map.
     */
    @Override
    protected void validateParameters(String uri, Map<String, Object> parameters, String optionPrefix) {
        // parameters are not validated here
    }

    @Override
    protected void doStop() throws Exception {
        // The component is stopped first, then the shared producer template.
        super.doStop();
        producerTemplate.stop();
    }

    /**
     * Returns the live registry, not a copy, so changes made through it show up in getConsumer.
     */
    public Map<String, CommonConsumer> getConsumers() {
        return consumers;
    }

    public CommonRequestEndpointParamRepository getCommonRequestEndpointParamRepository() {
        return commonRequestEndpointParamRepository;
    }

    public ChildRequestEndpointParamRepository getChildRequestEndpointParamRepository() {
        return childRequestEndpointParamRepository;
    }

    public ActionService getActionService() {
        return actionService;
    }

    public Map<ActionType, String> getStartedRouteMap() {
        return startedRouteMap;
    }

    public ProducerTemplate getProducerTemplate() {
        return producerTemplate;
    }

    public AggregationRepository getExchangeRepository() {
        return exchangeRepository;
    }

    public ClusterLockService getClusterLockService() {
        return clusterLockService;
    }

    public Vertx getVertx() {
        return vertx;
    }
}
