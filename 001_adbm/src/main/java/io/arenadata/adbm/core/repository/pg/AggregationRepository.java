/*
 * Keeps Camel exchanges keyed by cluster id and action id. Reads take the CamelContext that a
 * Camel Exchange belongs to, and can fetch one exchange, all of a cluster's exchanges, or every
 * stored exchange.
 */
package io.arenadata.adbm.core.repository.pg;

import java.util.List;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;

public interface AggregationRepository {

    void add(int clusterId, UUID actionId, Exchange exchange);

    Exchange get(CamelContext camelContext, int clusterId, UUID actionId);

    List<Exchange> get(CamelContext camelContext, int clusterId);

    List<Exchange> getAll(CamelContext camelContext);

    void remove(int clusterId, UUID actionId);
}
