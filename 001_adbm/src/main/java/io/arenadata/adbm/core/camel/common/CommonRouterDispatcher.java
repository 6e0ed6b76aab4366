package io.arenadata.adbm.core.camel.common;

import org.apache.camel.Exchange;

/**
 * Dispatcher which decides which route to choose for next actions
 */
public interface CommonRouterDispatcher {
    /**
     * Returns the chosen next endpoint as a string, decided from the exchange's state.
     */
    String dispatch(Exchange exchange);
}
