/*
 * Ties the consumer's registration in its component to its lifecycle, keyed by the full endpoint
 * URI.
 */
package io.arenadata.adbm.core.camel.common.component.common;

import org.apache.camel.Processor;
import org.apache.camel.support.DefaultConsumer;

/**
 * Consumer of a common endpoint. It is registered in its component under the endpoint URI while
 * it runs.
 */
public class CommonConsumer extends DefaultConsumer {

    public CommonConsumer(CommonEndpoint endpoint, Processor processor) {
        super(endpoint, processor);
    }

    @Override
    public CommonEndpoint getEndpoint() {
        return (CommonEndpoint) super.getEndpoint();
    }

    @Override
    protected void doStart() throws Exception {
        // Registers only after the parent start has completed, so the consumer is added to the
        // component only once it is running.
        super.doStart();
        getEndpoint().getComponent().addConsumer(getEndpoint().getEndpointUri(), this);
    }

    @Override
    protected void doStop() throws Exception {
        // Unregisters before the parent stops, so the consumer is out of the component's map while
        // it shuts down.
        getEndpoint().getComponent().removeConsumer(getEndpoint().getEndpointUri(), this);
        super.doStop();
    }
}
