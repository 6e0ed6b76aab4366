/*
 * Static factories that turn typed attributes into Camel predicates. Header attributes test a
 * message header by name, request attributes test an exchange property of the same name, and route
 * data attributes read a RouteDataMap kept in the ROUTE_DATA_ATTRIBUTE exchange property. The and
 * method combines any of them through Camel's own predicate builder.
 */
package io.arenadata.adbm.core.camel.common.model;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataMap;

import java.util.Optional;

import org.apache.camel.Predicate;
import org.apache.camel.builder.Builder;

public class PredicateBuilder {
    public static <T> Predicate equals(HeaderAttribute<T> attribute, T value) {
        return Builder.header(attribute.getName()).isEqualTo(value);
    }

    /**
     * The comparison itself is left to Camel's header expression builder.
     */
    public static <T> Predicate isGreaterThan(HeaderAttribute<T> attribute, T value) {
        return Builder.header(attribute.getName()).isGreaterThan(value);
    }

    public static <T> Predicate equals(RequestAttribute<T> attribute, T value) {
        return Builder.exchangeProperty(attribute.getName()).isEqualTo(value);
    }

    /**
     * A map with no entry for the attribute makes the predicate false instead of throwing.
     */
    public static <T> Predicate equals(RouteDataAttribute<T> attribute, T value) {
        return exchange -> Optional.ofNullable(exchange.getProperty(
                "ROUTE_DATA_ATTRIBUTE", RouteDataMap.class).get(attribute))
                .map(value::equals)
                .orElse(false);
    }

    /**
     * True only when the route data map holds a non-null value for the attribute.
     */
    public static <T> Predicate nonNull(RouteDataAttribute<T> attribute) {
        return exchange -> Optional.ofNullable(exchange.getProperty(
                "ROUTE_DATA_ATTRIBUTE", RouteDataMap.class).get(attribute))
                .isPresent();
    }

    public static <T> Predicate nonNull(HeaderAttribute<T> attribute) {
        return Builder.header(attribute.getName()).isNotNull();
    }

    /**
     * All given predicates must match.
     */
    public static Predicate and(Predicate... predicates) {
        return org.apache.camel.builder.PredicateBuilder.and(predicates);
    }
}
