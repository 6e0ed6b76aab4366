/*
 * Converts a Camel Exchange to and from a string form. encode turns selected headers, properties
 * and the body into JSON strings in an EncodeExchangeDto. decode reads such strings back into
 * typed values in a DecodeExchangeDto, parsing each value with ObjectMapper into the type its
 * matching attribute describes. Only headers, properties and route data entries whose names are
 * keys of the injected attribute maps are kept; dropped route data is logged. decode needs the
 * EXCHANGE_BODY_CLASS header to pick the body type, and names in exchangeInternalProperties are
 * copied unencoded in both directions.
 */
package io.arenadata.adbm.core.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.core.camel.common.model.attribute.AbstractAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataMap;
import io.arenadata.adbm.core.dto.exchange.DecodeExchangeDto;
import io.arenadata.adbm.core.dto.exchange.EncodeExchangeDto;
import io.arenadata.adbm.core.service.ExchangeEncodeService;
import io.vertx.core.json.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class ExchangeEncodeServiceImpl implements ExchangeEncodeService {
    /**
     * Keyed by name: an entry survives encode and decode only if its name is a key here. On
     * decode, the mapped attribute serves as the TypeReference that the value is parsed into.
     */
    private final Map<String, HeaderAttribute<?>> headerAttributeMap;
    private final Map<String, RequestAttribute<?>> requestAttributeMap;
    private final Map<String, RouteDataAttribute<?>> routeDataAttributeMap;
    /**
     * Camel properties copied between exchanges as they are, with no JSON step; the list holds
     * only CamelToEndpoint.
     */
    private final List<String> exchangeInternalProperties = new ArrayList<>(
        List.of(
            "CamelToEndpoint"
        )
    );
    private final ObjectMapper objectMapper;

    @Override
    public EncodeExchangeDto encode(final Exchange exchange) {
        val message = exchange.getIn();
        Map<String, String> headers = message.getHeaders().entrySet().stream()
            .filter(this::getHeaderAttributePredicate)
            .collect(Collectors.toMap(
                Map.Entry::getKey,
                (entry) -> Json.encode(entry.getValue())));

        Map<String, String> requestAttrs = exchange.getAllProperties().entrySet().stream()
            .filter(this::getRequestAttributePredicate)
            .collect(Collectors.toMap(
                Map.Entry::getKey,
                entry -> Json.encode(entry.getValue())));

        val properties = new HashMap<>(requestAttrs);
        // Route data is encoded twice. Each kept entry's value becomes a JSON string under its
        // attribute name, and then that name-to-string map is encoded into one string. For
        // example, an entry n with value 5 gives the single string property {"n":"5"}.
        Optional.ofNullable(
                exchange.getProperty("ROUTE_DATA_ATTRIBUTE", RouteDataMap.class))
            .ifPresent(routeDataMap -> properties.put(
                "ROUTE_DATA_ATTRIBUTE",
                Json.encode(
                    routeDataMap.entrySet().stream()
                        .filter(this::getRouteDataAttributePredicate)
                        .collect(Collectors.toMap(
                            entry -> entry.getKey().getName(),
                            entry -> Json.encode(entry.getValue()))))));

        // internal properties are passed through as they are, without encoding
        Map<String, String> internalProperties = (Map) exchange.getAllProperties().entrySet().stream()
                .filter(prop -> exchangeInternalProperties.contains(prop.getKey()))
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        Map.Entry::getValue));
        // putAll runs after the request attributes and route data, so an internal property
        // replaces any entry already stored under the same name.
        properties.putAll(internalProperties);

        // A missing body stays null instead of being encoded.
        val body = Optional.ofNullable(message.getBody())
            .map(Json::encode)
            .orElse(null);

        return new EncodeExchangeDto(headers, properties, body);
    }

    @Override
    public DecodeExchangeDto decode(final Exchange exchange) {
        val message = exchange.getIn();
        // Each header's JSON text is parsed with its attribute's type, so a String header encoded
        // as "abc" with quotes comes back as abc.
        Map<String, Object> headers = message.getHeaders().entrySet().stream()
            .filter(this::getHeaderAttributePredicate)
            .collect(Collectors.toMap(
                Map.Entry::getKey,
                (entry) -> parseValue(entry, headerAttributeMap)));

        Map<String, Object> requestAttributes = exchange.getAllProperties().entrySet().stream()
            .filter(this::getRequestAttributePredicate)
            .collect(Collectors.toMap(
                Map.Entry::getKey,
                (entry) -> parseValue(entry, requestAttributeMap)));

        val internalProperties = exchange.getAllProperties().entrySet().stream()
                .filter(prop -> exchangeInternalProperties.contains(prop.getKey()))
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        Map.Entry::getValue));

        RouteDataMap routeDataMap = new RouteDataMap();
        // Reverses the double encoding. The string is read as a map of names to value strings, and
        // each entry is parsed through setProperty into routeDataMap. With {"n":"5"} and an
        // integer-typed attribute n, the text 5 is parsed to the number 5.
        Optional.ofNullable(exchange.getProperty("ROUTE_DATA_ATTRIBUTE", String.class))
            .map(value -> Json.decodeValue(value, Map.class))
            .ifPresent(map -> map.forEach(
                (key, value) -> setProperty(
                    key.toString(),
                    routeDataAttributeMap.get(key.toString()),
                    value.toString(),
                    routeDataMap::put)));

        val properties = new HashMap<String, Object>(requestAttributes);
        // Always set, as an empty RouteDataMap when the exchange carries no route data.
        properties.put("ROUTE_DATA_ATTRIBUTE", routeDataMap);
        properties.putAll(internalProperties);

        // The body type comes from the decoded EXCHANGE_BODY_CLASS header, cast to a class name. A
        // missing header throws IllegalArgumentException. An unknown class is logged and rethrown
        // wrapped in RuntimeException. This runs before the body is read, so a missing header
        // fails decode even when the body is null.
        Class<?> bodyClass = Optional.ofNullable(headers.get(HeaderAttribute.EXCHANGE_BODY_CLASS.getName()))
            .map(className -> {
                try {
                    return Class.forName((String) className);
                } catch (ClassNotFoundException e) {
                    log.error("Failed to found class for name: " + className, e);
                    throw new RuntimeException(e);
                }
            })
            .orElseThrow(() -> new IllegalArgumentException("Failed to find body class"));
        // The body is read as a string and decoded into bodyClass; no body gives null.
        Object body = Optional.ofNullable(message.getBody(String.class))
            .map(value -> Json.decodeValue(value, bodyClass))
            .orElse(null);

        return new DecodeExchangeDto(headers, properties, body);
    }

    private boolean getHeaderAttributePredicate(final Map.Entry<String, ?> entry) {
        return headerAttributeMap.containsKey(entry.getKey());
    }

    private boolean getRequestAttributePredicate(final Map.Entry<String, ?> entry) {
        return requestAttributeMap.containsKey(entry.getKey());
    }

    /**
     * Keys here are attribute objects, so their names are checked against the map. A rejected
     * entry is logged because its value will be missing from the encoded form.
     */
    private boolean getRouteDataAttributePredicate(final Map.Entry<RouteDataAttribute<?>, Object> entry) {
        if (routeDataAttributeMap.containsKey(entry.getKey().getName())) return true;
        else {
            log.info("{} attribute doesn't exist in route data attribute map. It will be lost", entry.getKey());
            return false;
        }
    }

    private Object parseValue(final Map.Entry<String, Object> entry,
                              final Map<String, ? extends AbstractAttribute<?>> map) {
        // The value's toString is the JSON text written by encode. The attribute found under the
        // entry's key gives the target type, and the stream filters before this call ensure that
        // key exists.
        return parseValueInternal(entry.getValue().toString(), map.get(entry.getKey()));
    }

    private <T> T parseValueInternal(String value,
                                     TypeReference<T> typeReference) {
        // The checked JsonProcessingException is wrapped in RuntimeException so the stream and
        // Optional lambdas can call this method. A bad value aborts the whole decode.
        try {
            return objectMapper.readValue(value, typeReference);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Couldn't parse value " + value, e);
        }
    }

    private <T> void setProperty(final String name,
                                 final RouteDataAttribute<T> attribute,
                                 final String value,
                                 final BiConsumer<RouteDataAttribute<T>, T> consumer) {
        // A null attribute means routeDataAttributeMap has no entry for this name. The name is
        // then logged and the value left out rather than failing decode.
        Optional.ofNullable(attribute).ifPresentOrElse(
            attr -> consumer.accept(attr, parseValueInternal(value, attr)),
            () -> log.info("{} attribute doesn't exist in route data attribute map. It will be lost",
                name)
        );
    }
}
