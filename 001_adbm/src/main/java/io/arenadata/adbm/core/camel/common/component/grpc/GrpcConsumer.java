/*
 * Consumes a grpc endpoint's exchanges for a route, registering itself in the component under the
 * endpoint name while running, where GrpcProducer finds it by that name.
 */
package io.arenadata.adbm.core.camel.common.component.grpc;

import org.apache.camel.Processor;
import org.apache.camel.support.DefaultConsumer;

/**
 * The route waiting for the agents' answers. It is registered in its component under the
 * endpoint name while it runs.
 */
public class GrpcConsumer extends DefaultConsumer {

    public GrpcConsumer(GrpcEndpoint endpoint, Processor processor) {
        super(endpoint, processor);
    }

    @Override
    public GrpcEndpoint getEndpoint() {
        return (GrpcEndpoint) super.getEndpoint();
    }

    @Override
    protected void doStart() throws Exception {
        super.doStart();
        // Registered after the base start, so a lookup by name never finds a consumer that has not
        // started.
        getEndpoint().getComponent().addConsumer(getEndpoint().getName(), this);
    }

    @Override
    protected void doStop() throws Exception {
        // Removed before the base stop, so a stopping consumer gets no new exchanges.
        getEndpoint().getComponent().removeConsumer(getEndpoint().getName(), this);
        super.doStop();
    }
}
