/*
 * Drives one exchange through a round of agent calls in two passes through process(). The first
 * pass has no ALL_RESPONSES_RECEIVED header: it sends a copy of the exchange to the request route
 * and ends the original at once. The second pass carries that header: it runs the response
 * processor and passes the exchange to the route consuming from the endpoint name or to the error
 * target. Consumers are looked up by name through the component.
 */
package io.arenadata.adbm.core.camel.common.component.grpc;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import org.apache.camel.AsyncCallback;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.support.DefaultAsyncProducer;
import org.apache.camel.support.ExchangeHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An exchange coming from a route has its agent requests sent by the common gRPC request route,
 * with this endpoint as GRPC_REPLY_TO. Once every agent has answered (or the wait is over), the
 * exchange comes back here with ALL_RESPONSES_RECEIVED: the answers set the action status, which
 * picks the consuming route or grpcErrorReplyTo.
 */
public class GrpcProducer extends DefaultAsyncProducer {
    private static final Logger log = LoggerFactory.getLogger(GrpcProducer.class);
    private static final String GRPC_REQUEST_PROCESSOR_ENDPOINT = "direct:common_grpcRequestProcessor";

    public GrpcProducer(GrpcEndpoint endpoint) {
        super(endpoint);
    }

    @Override
    public GrpcEndpoint getEndpoint() {
        return (GrpcEndpoint) super.getEndpoint();
    }

    @Override
    public boolean process(Exchange exchange, AsyncCallback callback) {
        try {
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
            // The header is removed as it is read, so the exchange no longer carries it when it
            // goes on to the next route.
            if (exchangeProcessor.removeNullableHeader(HeaderAttribute.ALL_RESPONSES_RECEIVED).orElse(false)) {
                return processResponses(exchange, callback);
            }
            // With no agent request prepared (no gRPC method named; a step may leave its strategy
            // set with nothing to send), the route consuming from this endpoint goes on at once.
            if (exchangeProcessor.getNullableHeader(HeaderAttribute.AGENT_GRPC_METHOD).isEmpty()) {
                return deliver(getEndpoint().getName(), exchange, callback);
            }
            // The original exchange is finished below, right after the requests are sent.
            sendRequests(exchangeProcessor);
        } catch (Exception e) {
            log.error("Failed to process grpc endpoint {}", getEndpoint().getEndpointUri(), e);
            // The cause is always stored in EXCEPTION_CAUGHT. When an error target is set, the
            // exception itself is not set, so that route receives an exchange that is not marked
            // as failed.
            exchange.setProperty(Exchange.EXCEPTION_CAUGHT, e);
            // With no error target the exchange ends here and carries the failure.
            if (getEndpoint().getErrorReplyTo() == null) {
                exchange.setException(e);
            }
            return replyTo(getEndpoint().getErrorReplyTo(), exchange, callback);
        }
        callback.done(true);
        return true;
    }

    private void sendRequests(ExchangeProcessor exchangeProcessor) {
        // Set on the original before copying, so the copy tells the request route where to return
        // the answers.
        exchangeProcessor.setHeader(HeaderAttribute.GRPC_REPLY_TO, getEndpoint().getEndpointUri());
        // The copy keeps the original exchange id.
        Exchange copiedExchange = ExchangeHelper.createCopy(exchangeProcessor.getExchange(), true);
        copiedExchange.getExchangeExtension().setFromRouteId(getEndpoint().getEndpointUri());
        log.info("Sending agent requests, replies are expected at {}", getEndpoint().getEndpointUri());
        getEndpoint().getComponent().getProducerTemplate().send(GRPC_REQUEST_PROCESSOR_ENDPOINT, copiedExchange);
    }

    private boolean processResponses(Exchange exchange, AsyncCallback callback) throws Exception {
        getEndpoint().getComponent().getAgentReceivedResponseProcessor().process(exchange);
        // The response processor leaves the updated action in the body.
        ActionEntity action = (ActionEntity) exchange.getIn().getBody();
        log.info("Agent responses for action {} are processed, action status: {}", action.getId(), action.getStatus());
        if (getEndpoint().getSuccessStatuses().contains(action.getStatus())) {
            return deliver(getEndpoint().getName(), exchange, callback);
        }
        // With no error target, a non-success status ends the exchange without an exception.
        return replyTo(getEndpoint().getErrorReplyTo(), exchange, callback);
    }

    /**
     * A grpc target is the route consuming from that name; any other target gets the exchange
     * through the component's producer template.
     */
    private boolean replyTo(String replyTo, Exchange exchange, AsyncCallback callback) {
        if (replyTo == null) {
            callback.done(true);
            return true;
        }
        Endpoint endpoint = getEndpoint().getCamelContext().getEndpoint(replyTo);
        // Sending to a grpc endpoint through the template would run a GrpcProducer, whose
        // process() starts a new round of agent requests whenever AGENT_GRPC_METHOD is still set.
        // Delivering to the consumer by name avoids that.
        if (endpoint instanceof GrpcEndpoint grpcEndpoint) {
            return deliver(grpcEndpoint.getName(), exchange, callback);
        }
        // The callback is signalled first, and the send then runs synchronously in this thread.
        callback.done(true);
        getEndpoint().getComponent().getProducerTemplate().send(endpoint, exchange);
        return true;
    }

    private boolean deliver(String name, Exchange exchange, AsyncCallback callback) {
        GrpcConsumer consumer = getEndpoint().getComponent().getConsumer(name);
        if (consumer == null) {
            exchange.setException(new IllegalStateException(String.format("No route consumes from grpc endpoint '%s'", name)));
            callback.done(true);
            return true;
        }
        // The consumer's async result is passed on, so this producer completes when that route
        // does.
        return consumer.getAsyncProcessor().process(exchange, callback);
    }
}
