/*
 * Wires shared beans: the Jackson mapper, name-indexed maps of the three attribute constant sets,
 * the message source and the future executor, and it turns on Spring Retry. The mapper bean is the
 * same instance that Vert.x Json uses, so Spring-injected JSON handling and Vert.x encode and
 * decode share the settings applied here. Each attribute map is built by reflection over public
 * fields and keyed by the attribute's name, and duplicate names stop startup.
 */
package io.arenadata.adbm.core.configuration;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.impl.FutureExecutorImpl;
import io.arenadata.adbm.core.camel.common.model.attribute.AbstractAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.configuration.properties.ResourceMessageProperties;
import io.arenadata.adbm.core.utils.RecordDeserializerModifier;
import io.arenadata.adbm.core.utils.RecordSerializerModifier;
import io.vertx.core.Vertx;
import io.vertx.core.json.jackson.DatabindCodec;

import java.time.Clock;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.retry.annotation.EnableRetry;

@Configuration
@EnableRetry
public class AppConfiguration {
    private static final Logger log = LoggerFactory.getLogger(AppConfiguration.class);
    /**
     * A UTC clock kept as a public static so code can read the time without injecting a bean.
     */
    public static final Clock SYSTEM_CLOCK = Clock.systemUTC();

    /**
     * The objectMapper that is used by the io.vertx.core.json.Json class.
     * The io.vertx.core.json.Json class uses io.vertx.core.json.jackson.DatabindCodec.mapper()
     * internally. To keep the object mapper settings consistent,
     * it is necessary to base the spring root context on io.vertx.core.json.jackson.DatabindCodec.mapper().
     *
     * @return jackson object mapper
     */
    @Bean
    public ObjectMapper objectMapper() {
        // The shared DatabindCodec mapper is changed in place, not copied. Every change below
        // therefore also affects all Vert.x Json calls in the process.
        ObjectMapper mapper = DatabindCodec.mapper();
        mapper.registerModule(new JavaTimeModule());
        // Creators without @ConstructorProperties are bound by the parameter names javac keeps.
        mapper.registerModule(new ParameterNamesModule());
        // With timestamps disabled and JavaTimeModule registered, java.time values are written as
        // ISO-8601 strings instead of numbers.
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        // Unknown JSON properties are skipped instead of causing an error, which matches the
        // ignoreUnknown setting on DTOs such as VerifyRestorePointRequest.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // A single module carries both the serializer and deserializer modifiers, so registering
        // it once installs both. Their behaviour lives in RecordSerializerModifier and
        // RecordDeserializerModifier.
        SimpleModule module = new SimpleModule("jooq serializer");

        RecordSerializerModifier serializationModifier = new RecordSerializerModifier();
        module.setSerializerModifier(serializationModifier);
        RecordDeserializerModifier deserializationModifier = new RecordDeserializerModifier();
        module.setDeserializerModifier(deserializationModifier);

        mapper.registerModule(module);
        return mapper;
    }

    @Bean
    public Map<String, HeaderAttribute<?>> getHeaderAttributeMap() {
        // getFields also returns inherited public fields. The filter keeps only fields whose
        // declared type is exactly HeaderAttribute, so a field typed as a subclass or as
        // AbstractAttribute is left out.
        return Arrays.stream(HeaderAttribute.class.getFields())
                .filter(field -> HeaderAttribute.class.equals(field.getType()))
                .map(field -> {
                    try {
                        return ((HeaderAttribute<?>) field.get(""));
                    } catch (IllegalAccessException ignored) {
                        // An inaccessible field is rethrown unchecked, which fails creation of
                        // this bean and therefore application startup.
                        throw new RuntimeException(ignored);
                    }
                })
                .collect(Collectors.toMap(AbstractAttribute::getName, Function.identity()));
    }

    @Bean
    public Map<String, RequestAttribute<?>> getRequestAttributeMap() {
        // Runs the same reflective scan as the header map, over RequestAttribute constants, with
        // the same failure on duplicate names.
        return Arrays.stream(RequestAttribute.class.getFields())
            .filter(field -> RequestAttribute.class.equals(field.getType()))
            .map(field -> {
                try {
                    return ((RequestAttribute<?>) field.get(""));
                } catch (IllegalAccessException ignored) {
                    throw new RuntimeException(ignored);
                }
            })
            .collect(Collectors.toMap(AbstractAttribute::getName, Function.identity()));
    }

    @Bean
    public Map<String, RouteDataAttribute<?>> getRouteDataAttributeMap() {
        // Runs the same reflective scan again, over RouteDataAttribute constants.
        return Arrays.stream(RouteDataAttribute.class.getFields())
                .filter(field -> RouteDataAttribute.class.equals(field.getType()))
                .map(field -> {
                    try {
                        return ((RouteDataAttribute<?>) field.get(""));
                    } catch (IllegalAccessException ignored) {
                        throw new RuntimeException(ignored);
                    }
                })
                .collect(Collectors.toMap(AbstractAttribute::getName, Function.identity()));
    }

    @Bean
    public MessageSource messageSource(ResourceMessageProperties messageSourceProperties) {
        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        // The list of base names is copied into the array that setBasenames takes, keeping its
        // order. ResourceBundleMessageSource checks the bundles in that order when it resolves a
        // code.
        messageSource.setBasenames(messageSourceProperties.getBaseNamesList().toArray(new String[0]));
        messageSource.setDefaultEncoding(messageSourceProperties.getEncoding());
        return messageSource;
    }

    @Bean
    public FutureExecutor futureExecutor(@Qualifier("coreVertx") Vertx vertx) {
        return new FutureExecutorImpl(vertx);
    }
}
