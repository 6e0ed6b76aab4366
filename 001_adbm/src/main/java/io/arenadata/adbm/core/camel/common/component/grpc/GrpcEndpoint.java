/*
 * Holds the settings that GrpcProducer reads to route an exchange once the agent answers are in:
 * the name of the consuming route, the set of action statuses that count as success and the error
 * target. They are parsed once, in the constructor, from the URI parameters, and do not change
 * afterwards. The endpoint also builds the GrpcProducer and GrpcConsumer objects tied to it.
 */
package io.arenadata.adbm.core.camel.common.component.grpc;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.Consumer;
import org.apache.camel.ExchangePattern;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.support.DefaultEndpoint;

/**
 * "grpc://name?grpcSuccessStatuses=...&amp;grpcErrorReplyTo=..." as built by CamelUtil.getGrpcEndpoint.
 * When the agents have answered, an action that ends in one of the success statuses goes on to
 * the route consuming from this name, any other one to grpcErrorReplyTo. Both parameters are
 * optional: "grpc://name" only names the consuming route.
 */
public class GrpcEndpoint extends DefaultEndpoint {
    private final String name;
    private final Set<ActionStatus> successStatuses;
    private final String errorReplyTo;

    public GrpcEndpoint(String uri, String name, Map<String, Object> parameters, GrpcComponent component) {
        super(uri, component);
        // InOnly: callers send the exchange on and expect no reply on it.
        this.setExchangePattern(ExchangePattern.InOnly);
        this.name = name;
        // Example: a parameter holding two status values joined by CamelUtil.PARAM_DELIMITER gives
        // a two-element set, and repeated values collapse into one. With the parameter absent or
        // empty the set is empty, so every action goes to grpcErrorReplyTo.
        this.successStatuses = getStringParam(parameters, CamelUtil.GRPC_SUCCESS_STATUSES_PARAM)
                .map(value -> Arrays.stream(value.split(CamelUtil.PARAM_DELIMITER))
                        .map(ActionStatus::fromValue)
                        .collect(Collectors.toSet()))
                .orElse(Set.of());
        // Null means there is no error target. An empty value is filtered out and also gives null.
        this.errorReplyTo = getStringParam(parameters, CamelUtil.GRPC_ERROR_REPLY_TO_PARAM).orElse(null);
    }

    /**
     * The values are URL-encoded once more by CamelUtil, so they are decoded here, as in
     * CommonEndpoint.
     */
    private static Optional<String> getStringParam(Map<String, Object> parameters, String paramName) {
        // Values that are not strings are turned into text first. URLDecoder also turns '+' into a
        // space.
        return Optional.ofNullable(parameters.get(paramName))
                .map(String::valueOf)
                .map(value -> URLDecoder.decode(value, StandardCharsets.UTF_8))
                .filter(value -> !value.isEmpty());
    }

    @Override
    public Producer createProducer() {
        return new GrpcProducer(this);
    }

    @Override
    public Consumer createConsumer(Processor processor) throws Exception {
        GrpcConsumer consumer = new GrpcConsumer(this, processor);
        configureConsumer(consumer);
        return consumer;
    }

    @Override
    public GrpcComponent getComponent() {
        return (GrpcComponent) super.getComponent();
    }

    public String getName() {
        return name;
    }

    public Set<ActionStatus> getSuccessStatuses() {
        return successStatuses;
    }

    public String getErrorReplyTo() {
        return errorReplyTo;
    }
}
