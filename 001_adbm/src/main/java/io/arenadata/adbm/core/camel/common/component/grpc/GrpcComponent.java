/*
 * Keeps a registry from endpoint name to the one route consumer listening on it, shared by every
 * grpc endpoint the component creates. The same component holds a single producer template and the
 * processor for agent answers, both handed out to callers through getters.
 */
package io.arenadata.adbm.core.camel.common.component.grpc;

import io.arenadata.adbm.core.camel.common.processor.AgentReceivedResponseProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.support.DefaultComponent;
import org.springframework.stereotype.Component;

/**
 * Component of the "grpc:" endpoints. A route sends its exchange to a grpc endpoint to have the
 * agent requests sent, and consumes from the same endpoint the exchange that carries the agents'
 * answers. Consumers are kept by endpoint name, so "grpc://name" with any parameters reaches the
 * route that consumes from that name.
 */
@Component("grpc")
public class GrpcComponent extends DefaultComponent {
    /**
     * A ConcurrentHashMap lets add, remove and lookup run from different threads without extra
     * locking.
     */
    private final Map<String, GrpcConsumer> consumers = new ConcurrentHashMap<>();
    private final AgentReceivedResponseProcessor agentReceivedResponseProcessor;
    private final ProducerTemplate producerTemplate;

    public GrpcComponent(CamelContext context, AgentReceivedResponseProcessor agentReceivedResponseProcessor) {
        super(context);
        this.agentReceivedResponseProcessor = agentReceivedResponseProcessor;
        // One producer template is created per component at construction and shared by every
        // caller of getProducerTemplate.
        producerTemplate = getCamelContext().createProducerTemplate();
    }

    void addConsumer(String name, GrpcConsumer consumer) {
        // putIfAbsent keeps the first consumer registered under a name; a later one under the same
        // name is not stored, and getConsumer keeps returning the first.
        consumers.putIfAbsent(name, consumer);
    }

    void removeConsumer(String name, GrpcConsumer consumer) {
        // The two-argument remove deletes the entry only if it maps to this exact consumer, so
        // stopping a consumer that was never stored leaves the registered one in place.
        consumers.remove(name, consumer);
    }

    GrpcConsumer getConsumer(String name) {
        // Returns null when no consumer is registered under the name.
        return consumers.get(name);
    }

    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) {
        // The raw parameters map is passed to the endpoint unchanged; because validateParameters
        // is left empty, Camel's default check does not reject these leftover options as unknown.
        return new GrpcEndpoint(uri, remaining, parameters, this);
    }

    /**
     * The endpoint reads its keys (grpcSuccessStatuses, grpcErrorReplyTo) from the raw map itself.
     */
    @Override
    protected void validateParameters(String uri, Map<String, Object> parameters, String optionPrefix) {
        // parameters are not validated here
    }

    @Override
    protected void doStop() throws Exception {
        super.doStop();
        // The producer template made in the constructor is stopped only after the component's own
        // stop has completed.
        producerTemplate.stop();
    }

    public AgentReceivedResponseProcessor getAgentReceivedResponseProcessor() {
        return agentReceivedResponseProcessor;
    }

    public ProducerTemplate getProducerTemplate() {
        return producerTemplate;
    }
}
