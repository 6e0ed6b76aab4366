/*
 * Typed wrapper around a Camel Exchange that reaches three stores by attribute key.
 * RequestAttribute keys read exchange properties. RouteDataAttribute keys read the RouteDataMap
 * held in the "ROUTE_DATA_ATTRIBUTE" property. HeaderAttribute keys read in-message headers. The
 * plain getters and removeHeader throw IllegalStateException when a value is missing, while the
 * nullable variants return null or Optional.empty. getClassFromType turns each attribute's
 * declared type into the Class that Camel's typed lookups need.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataMap;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

public class ExchangeProcessor {
    private final Exchange exchange;
    private final RouteDataMap routeDataMap;
    private final Message message;

    public ExchangeProcessor(final Exchange exchange) {
        this.exchange = exchange;
        // The map reference is captured once here, so the ROUTE_DATA_ATTRIBUTE property must
        // already be set before the wrapper is built for the route-data methods to work.
        this.routeDataMap = exchange.getProperty("ROUTE_DATA_ATTRIBUTE", RouteDataMap.class);
        // Headers and body are read from and written to the in message held at construction time.
        this.message = exchange.getIn();
    }

    public <T> T getProperty(RequestAttribute<T> attribute) {
        // Camel converts the property to the requested class. For a parameterized type such as
        // List<String>, only the raw List is passed, so element types are not checked. A missing
        // property and a null property both throw.
        return Optional.ofNullable(exchange.getProperty(attribute.getName(), this.<T>getClassFromType(attribute.getType())))
                .orElseThrow(() -> new IllegalStateException(String.format("Request attribute `%s` doesn't exist", attribute.getName())));
    }

    public <T> T getProperty(RouteDataAttribute<T> attribute) {
        // Both an absent entry and an entry holding null raise IllegalStateException.
        return Optional.ofNullable(routeDataMap.get(attribute))
                .orElseThrow(() -> new IllegalStateException(String.format("Route data attribute `%s` doesn't exist", attribute.getName())));
    }

    /**
     * Unchecked cast: returns null when the entry is absent, and a value of the wrong type only
     * fails where the caller uses it.
     */
    public <T> T getNullableProperty(RouteDataAttribute<T> attribute) {
        return (T) routeDataMap.get(attribute);
    }

    /**
     * Same conversion as getProperty, but an absent value gives Optional.empty instead of an
     * exception.
     */
    public <T> Optional<T> getNullableProperty(RequestAttribute<T> attribute) {
        return Optional.ofNullable(exchange.getProperty(attribute.getName(), getClassFromType(attribute.getType())));
    }

    public <T> void setProperty(RequestAttribute<T> attribute, T value) {
        exchange.setProperty(attribute.getName(), value);
    }

    public <T> void setProperty(RouteDataAttribute<T> attribute, T value) {
        routeDataMap.put(attribute, value);
    }

    public <T> T removeProperty(RouteDataAttribute<T> attribute) {
        return (T) routeDataMap.remove(attribute);
    }

    /**
     * The header is converted through Camel to the raw class of the attribute type. The method
     * throws if the header is missing or the conversion yields null.
     */
    public <T> T getHeader(HeaderAttribute<T> attribute) {
        return Optional.ofNullable(message.getHeader(attribute.getName(), this.<T>getClassFromType(attribute.getType())))
                .orElseThrow(() -> new IllegalStateException(String.format("Header `%s` doesn't exist", attribute.getName())));
    }

    public <T> Optional<T> getNullableHeader(HeaderAttribute<T> attribute) {
        return Optional.ofNullable(message.getHeader(attribute.getName(), getClassFromType(attribute.getType())));
    }

    public <T> void setHeader(HeaderAttribute<T> attribute, T value) {
        message.setHeader(attribute.getName(), value);
    }

    /**
     * If no header was present, nothing is removed and IllegalStateException is thrown. The cast
     * to T is unchecked.
     */
    public <T> T removeHeader(HeaderAttribute<T> attribute) {
        return Optional.ofNullable(message.removeHeader(attribute.getName()))
                .map(value -> (T) value)
                .orElseThrow(() -> new IllegalStateException(String.format("Header `%s` doesn't exist", attribute.getName())));
    }

    /**
     * Removes the header if it is present and returns it, or returns Optional.empty when it is
     * absent.
     */
    public <T> Optional<T> removeNullableHeader(HeaderAttribute<T> attribute) {
        return Optional.ofNullable(message.removeHeader(attribute.getName()))
                .map(v -> (T) v);
    }

    /**
     * Unchecked cast: asking for the wrong T surfaces as a ClassCastException at the caller.
     */
    public <T> T getBody() {
        return (T) message.getBody();
    }

    public <T> void setBody(T body) {
        message.setBody(body);
    }

    /**
     * A Class is returned as is. A ParameterizedType gives its raw type; for example,
     * Map<ExecutionKey, List<ExecutionPathInfo>> becomes Map. Any other Type, such as a wildcard
     * or a type variable, throws UnsupportedOperationException.
     */
    private <T> Class<T> getClassFromType(Type type) {
        if (type instanceof Class) {
            return (Class<T>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<T>) ((ParameterizedType) type).getRawType();
        }
        throw new UnsupportedOperationException("Unknown type " + type);
    }

    /**
     * Gives access to the underlying exchange for operations this wrapper does not cover.
     */
    public Exchange getExchange() {
        return exchange;
    }
}
