/*
 * Collects the values for an exchange in three maps. Route attributes and headers are keyed by the
 * attribute's name string, while route-data attributes are keyed by the attribute object itself in
 * a RouteDataMap. Each typed setter ties the value type to the attribute's type parameter.
 */
package io.arenadata.adbm.core.api.common.dto;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataMap;
import lombok.Data;

import java.util.HashMap;
import java.util.Map;

@Data
public class ExchangeDto {
    private final Map<String, Object> routeAttributes = new HashMap<>();
    private final Map<RouteDataAttribute<?>, Object> routeDataAttributes = new RouteDataMap();
    private final Map<String, Object> headers = new HashMap<>();

    public <T> void setRouteAttribute(final RequestAttribute<T> attribute, final T value) {
        // Only the name is kept as the key, so two attributes sharing a name overwrite each other
        // here.
        routeAttributes.put(attribute.getName(), value);
    }

    public <T> void setRouteAttribute(final RouteDataAttribute<T> attribute, final T value) {
        routeDataAttributes.put(attribute, value);
    }

    public <T> void setHeader(final HeaderAttribute<T> attribute, final T value) {
        headers.put(attribute.getName(), value);
    }

}
