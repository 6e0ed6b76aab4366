/*
 * Persists Camel Exchange snapshots in a Postgres table keyed by cluster id and route id, so they
 * can later be rebuilt against a CamelContext. On write, ExchangeEncodeService.encode runs on the
 * exchange and its headers, properties and body are set on a new DefaultExchange. That exchange is
 * marshalled into a DefaultExchangeHolder and written by a Jackson ObjectMapper into a jsonb
 * column, replacing any row for the same key. On read, the JSON is parsed into a holder and
 * unmarshalled into a fresh DefaultExchange on the given context. ExchangeEncodeService.decode
 * then runs, and its headers, properties and body are written back onto that exchange. A restored
 * exchange matches the saved one only as far as decode reverses encode.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ExchangeEncodeService;
import io.arenadata.adbm.core.utils.PgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.val;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.support.DefaultExchange;
import org.apache.camel.support.DefaultExchangeHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.core.utils.StringSubstitutorUtil.replace;

@Repository
public class AggregationRepositoryImpl implements AggregationRepository {
    private static final Logger log = LoggerFactory.getLogger(AggregationRepositoryImpl.class);
    private final NamedParameterJdbcTemplate jdbcTemplate;
    private final Map<String, String> substitutionMap;
    private final ExchangeEncodeService exchangeEncodeService;
    private final ObjectMapper objectMapper;

    public AggregationRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                     PgProperties pgProperties,
                                     ExchangeEncodeService exchangeEncodeService) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        this.exchangeEncodeService = exchangeEncodeService;
        this.objectMapper = new ObjectMapper();
        // Field visibility ANY lets Jackson read and write the holder's fields directly, including
        // private ones, without relying on getters or setters.
        objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        val schema = pgProperties.getSchema();
        substitutionMap = Map.of(
                "cluster_action_context", PgUtil.pgFullName(schema, "cluster_action_context")
        );
    }

    @Override
    public void add(int clusterId, UUID routeId, Exchange exchange) {
        // This is an upsert on (cluster_id, route_id). Postgres accepts that conflict target only
        // if a unique index or constraint covers those columns, and a second add for the same pair
        // overwrites exchange_data, so each cluster and route keeps one exchange.
        val query = replace(substitutionMap, "INSERT INTO ${cluster_action_context} (\n" +
                "    cluster_id,\n" +
                "    route_id,\n" +
                "    exchange_data\n" +
                ")\n" +
                "VALUES (\n" +
                "    :clusterId,\n" +
                "    :routeId,\n" +
                "    cast(:exchangeData as jsonb)\n" +
                ")\n" +
                "ON CONFLICT (cluster_id, route_id)\n" +
                "DO UPDATE SET\n" +
                "   exchange_data = cast(:exchangeData as jsonb)");
        val result = jdbcTemplate.update(query, Map.of(
                "clusterId", clusterId,
                "routeId", routeId,
                "exchangeData", exchangeToJson(exchange))
        );
        if (result == 0) {
            throw new IllegalStateException("cluster_action_context was not saved in postgres");
        }
    }

    @Override
    public Exchange get(CamelContext camelContext, int clusterId, UUID routeId) {
        try {
            val query = replace(substitutionMap, "SELECT\n" +
                    "    exchange_data\n" +
                    "FROM\n" +
                    "    ${cluster_action_context}\n" +
                    "WHERE\n" +
                    "    cluster_id = :clusterId\n" +
                    "    AND route_id = :routeId");
            // queryForObject expects exactly one row. No row raises
            // EmptyResultDataAccessException, which the catch below turns into a null return.
            val exchangeData = jdbcTemplate.queryForObject(query,
                    Map.of("clusterId", clusterId, "routeId", routeId),
                    (rs, rowNum) -> rs.getString("exchange_data"));
            val exchange = exchangeFromJson(exchangeData, camelContext);
            // exchangeFromJson returns null when exchange_data is SQL NULL; in that case the log
            // is skipped and null is returned.
            if (exchange != null) {
                log.debug("Got an Exchange {} for clusterId {}, routeId {} and CAMEL_TO_ENDPOINT_PROPERTY '{}'.",
                        exchange.getExchangeId(),
                        clusterId,
                        routeId,
                        exchange.getProperty(Exchange.TO_ENDPOINT));
            }
            return exchange;
        } catch (EmptyResultDataAccessException ex) {
            return null;
        }
    }

    @Override
    public List<Exchange> get(CamelContext camelContext, int clusterId) {
        try {
            val query = replace(substitutionMap, "SELECT\n" +
                    "    exchange_data\n" +
                    "FROM\n" +
                    "    ${cluster_action_context}\n" +
                    "WHERE\n" +
                    "    cluster_id = :clusterId");
            // Returns one exchange per stored route of the cluster; a cluster with no rows gives
            // an empty list.
            val exchangeData = jdbcTemplate.query(query, Map.of("clusterId", clusterId),
                    (rs, rowNum) -> rs.getString("exchange_data"));
            return exchangeData.stream()
                    .map(data -> exchangeFromJson(data, camelContext))
                    .peek(exchange -> {
                        log.debug("Got an Exchange {} for clusterId {} and CAMEL_TO_ENDPOINT_PROPERTY '{}'.",
                                exchange.getExchangeId(),
                                clusterId,
                                exchange.getProperty(Exchange.TO_ENDPOINT));
                    })
                    .collect(Collectors.toList());
        } catch (EmptyResultDataAccessException ex) {
            return null;
        }
    }

    @Override
    public List<Exchange> getAll(CamelContext camelContext) {
        // Loads every row in the table, with no filter. Rows whose exchange_data is null become
        // null elements, because nothing here filters them out.
        String selectQuery = replace(substitutionMap, "SELECT exchange_data FROM ${cluster_action_context}");
        List<String> exchangeDataList = jdbcTemplate.query(selectQuery, (rs, rowNum) -> rs.getString("exchange_data"));

        List<Exchange> exchangeList = new ArrayList<>();
        for (String exchangeData : exchangeDataList) {
            Exchange exchange = exchangeFromJson(exchangeData, camelContext);
            exchangeList.add(exchange);
        }

        return exchangeList;
    }

    @Override
    public void remove(int clusterId, UUID routeId) {
        val removeQuery = replace(substitutionMap, "DELETE FROM ${cluster_action_context}\n" +
                "WHERE\n" +
                "    cluster_id = :clusterId\n" +
                "    AND route_id = :routeId");
        // A missing key is not an error; the affected row count only chooses which debug message
        // is logged.
        if (0 == jdbcTemplate.update(removeQuery, Map.of("clusterId", clusterId, "routeId", routeId))) {
            log.debug("No exchange to delete by clusterId: {}, routeId: {}", clusterId, routeId);
        } else {
            log.debug("Removed exchange by clusterId: {}, routeId: {}", clusterId, routeId);
        }
    }

    private String exchangeToJson(Exchange exchange) {
        // The flags ask the holder to include exchange properties and to refuse serialized
        // headers, so the holder's own type rules decide which values are kept. Jackson failures
        // are rethrown unchecked.
        DefaultExchangeHolder exchangeHolder = DefaultExchangeHolder.marshal(encode(exchange), true, false);
        try {
            return objectMapper.writeValueAsString(exchangeHolder);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    private Exchange exchangeFromJson(String exchangeData, CamelContext camelContext) {
        // A null JSON string gives a null holder and therefore a null exchange.
        DefaultExchangeHolder holder = fromJson(exchangeData, DefaultExchangeHolder.class);
        if (holder != null) {
            DefaultExchange exchange = new DefaultExchange(camelContext);
            DefaultExchangeHolder.unmarshal(exchange, holder);
            return decode(exchange);
        }

        return null;
    }

    /**
     * The encoded headers, properties and body are set on a new DefaultExchange built from the
     * original, so this method sets nothing on the caller's exchange. A null input is returned as
     * is.
     */
    private Exchange encode(final Exchange exchange) {
        return Optional.ofNullable(exchange)
                .map(value -> {
                    Exchange copyExchange = new DefaultExchange(exchange);
                    // Encoding reads the original exchange, not the new one.
                    val result = this.exchangeEncodeService.encode(exchange);

                    result.getHeaders().forEach(copyExchange.getIn()::setHeader);
                    result.getProperties().forEach(copyExchange::setProperty);
                    copyExchange.getIn().setBody(result.getBody());

                    return copyExchange;
                }).orElse(exchange);
    }

    private <T> T fromJson(String jsonString, Class<T> clazz) {
        try {
            // A SQL NULL column becomes a null result instead of reaching Jackson.
            if (jsonString == null) {
                return null;
            }

            return objectMapper.readValue(jsonString, clazz);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Couldn't parse value " + jsonString, e);
        }
    }

    /**
     * Unlike encode, this writes the decoded headers, properties and body onto the exchange it
     * receives. In this class, that exchange is always the fresh one built by exchangeFromJson.
     */
    private Exchange decode(final Exchange exchange) {
        Optional.ofNullable(exchange)
                .ifPresent(value -> {
                    val result = this.exchangeEncodeService.decode(exchange);
                    result.getHeaders().forEach(exchange.getIn()::setHeader);
                    result.getProperties().forEach(exchange::setProperty);
                    exchange.getIn().setBody(result.getBody());
                });

        return exchange;
    }
}
