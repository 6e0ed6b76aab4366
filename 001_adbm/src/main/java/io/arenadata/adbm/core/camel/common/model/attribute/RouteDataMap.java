/*
 * Maps attribute constants, compared by identity, to their values.
 */
package io.arenadata.adbm.core.camel.common.model.attribute;

import java.util.HashMap;

/**
 * Route data of one exchange, kept in the exchange property "ROUTE_DATA_ATTRIBUTE".
 */
public class RouteDataMap extends HashMap<RouteDataAttribute<?>, Object> {

    /**
     * Returns the value stored under the attribute as the attribute's type, or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(RouteDataAttribute<T> attribute) {
        // The cast is unchecked, so a value of another type fails with ClassCastException only
        // where the caller uses it.
        return (T) super.get(attribute);
    }
}
