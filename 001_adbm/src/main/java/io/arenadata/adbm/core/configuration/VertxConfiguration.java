/*
 * Spring configuration that builds the shared Vert.x instance, a circuit breaker and two API
 * router registrators on it, and drives startup once the application is ready. On the ready event
 * it first cleans up lost cluster locks, then deploys every VerticleFactory bean in the context.
 * Only after all deployments succeed does it reload the Camel exchanges saved in the database and
 * resend them. If a deployment or the recovery fails, the whole Spring context is closed. The
 * recovery resends one exchange per route.
 */
package io.arenadata.adbm.core.configuration;

import io.arenadata.adbm.core.api.common.handler.ApiFailureHandler;
import io.arenadata.adbm.core.api.common.handler.ApiHandler;
import io.arenadata.adbm.core.api.common.handler.auth.AuthenticationApiHandler;
import io.arenadata.adbm.core.api.common.handler.auth.AuthorizationApiHandler;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.configuration.properties.CircuitBreakerProperties;
import io.arenadata.adbm.core.configuration.properties.VertxProperties;
import io.arenadata.adbm.core.factory.verticle.VerticleFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.verticle.api.pub.logical.router.LogicalBackupPubApiRoutersRegistrator;
import io.arenadata.adbm.core.verticle.api.ui.binary.router.BinaryBackupUiApiRoutersRegistrator;
import io.vertx.circuitbreaker.CircuitBreaker;
import io.vertx.circuitbreaker.CircuitBreakerOptions;
import io.vertx.circuitbreaker.RetryPolicy;
import io.vertx.core.CompositeFuture;
import io.vertx.core.Vertx;
import io.vertx.core.VertxOptions;
import io.vertx.core.json.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.val;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;

@Configuration
public class VertxConfiguration implements ApplicationListener<ApplicationReadyEvent> {
    private static final Logger log = LoggerFactory.getLogger(VertxConfiguration.class);

    @Primary
    @Bean(value = "coreVertx")
    @ConditionalOnMissingBean(Vertx.class)
    public Vertx vertx(@Qualifier("vertxProperties") VertxProperties vertxProperties) {
        val vertxOptions = new VertxOptions()
                .setEventLoopPoolSize(vertxProperties.getPools().getEventLoopPoolSize())
                .setWorkerPoolSize(vertxProperties.getPools().getWorkerPoolSize())
                .setMaxWorkerExecuteTime(vertxProperties.getMaxWorkerExecuteTime())
                .setMaxWorkerExecuteTimeUnit(vertxProperties.getMaxWorkerExecuteTimeUnit())
                .setPreferNativeTransport(true);
        return Vertx.vertx(vertxOptions);
    }

    /**
     * The options are filled by mapping the eureka sub-properties to JSON, so their field names
     * must match CircuitBreakerOptions JSON keys or they are ignored. Retries wait the same
     * retryTimeoutMs between attempts. The open and close handlers only log.
     */
    @Bean("circuitBreaker")
    @DependsOn("coreVertx")
    public CircuitBreaker circuitBreaker(@Qualifier("coreVertx") Vertx vertx,
                                         @Qualifier("circuitBreakerProperties") CircuitBreakerProperties circuitBreakerProperties) {
        return CircuitBreaker.create("circuitBreaker", vertx, new CircuitBreakerOptions(JsonObject.mapFrom(circuitBreakerProperties.getEureka())))
                .openHandler(v -> log.info("Circuit breaker opened"))
                .closeHandler(v -> log.info("Circuit breaker closed"))
                .retryPolicy(RetryPolicy.constantDelay(circuitBreakerProperties.getRetryTimeoutMs()));
    }

    @Bean
    @DependsOn("coreVertx")
    public BinaryBackupUiApiRoutersRegistrator binaryBackupUiApiRoutersRegistrator(@Qualifier("coreVertx") Vertx vertx,
                                                                                   @Value("#{binaryBackupUiApiProperties.openApiFileName}") String adbmApi,
                                                                                   List<ApiHandler> apiHandlers,
                                                                                   ApiFailureHandler apiFailureHandler,
                                                                                   List<AuthenticationApiHandler> authenticationApiHandlers,
                                                                                   AuthorizationApiHandler authorizationApiHandler) {
        return new BinaryBackupUiApiRoutersRegistrator(vertx, adbmApi, apiHandlers, apiFailureHandler,
                authenticationApiHandlers, authorizationApiHandler);
    }

    /**
     * Same wiring as the UI registrator, but with the public logical backup registrator and the
     * OpenAPI file named in logicalBackupApiProperties.
     */
    @Bean
    @DependsOn("coreVertx")
    public LogicalBackupPubApiRoutersRegistrator logicalBackupApiRoutersRegistrator(@Qualifier("coreVertx") Vertx vertx,
                                                                                   @Value("#{logicalBackupApiProperties.openApiFileName}") String adbmApi,
                                                                                   List<ApiHandler> apiHandlers,
                                                                                   ApiFailureHandler apiFailureHandler,
                                                                                   List<AuthenticationApiHandler> authenticationApiHandlers,
                                                                                   AuthorizationApiHandler authorizationApiHandler) {
        return new LogicalBackupPubApiRoutersRegistrator(vertx, adbmApi, apiHandlers, apiFailureHandler,
                authenticationApiHandlers, authorizationApiHandler);
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {

        // The beans are fetched from the ready context instead of being injected, so they must all
        // exist by the time the ready event fires.
        val vertx = applicationReadyEvent.getApplicationContext().getBean(Vertx.class);
        val camelContext = applicationReadyEvent.getApplicationContext().getBean(CamelContext.class);
        val repository = applicationReadyEvent.getApplicationContext().getBean(AggregationRepository.class);
        val actionProducer = applicationReadyEvent.getApplicationContext().getBean(ActionProducer.class);
        val actionService = applicationReadyEvent.getApplicationContext().getBean(ActionService.class);
        val clusterLockService = applicationReadyEvent.getApplicationContext().getBean(ClusterLockService.class);
        log.info("Running with native: " + vertx.isNativeTransportEnabled());
        // The map is keyed by bean name; those names only label the deployment log lines.
        Map<String, VerticleFactory> factories = applicationReadyEvent.getApplicationContext().getBeansOfType(VerticleFactory.class);
        log.info("Verticle factories to deploy: {}", factories.keySet());

        // Lost locks are cleared before any verticle is deployed or any exchange is resent.
        clusterLockService.cleanUpLostLocks(camelContext);

        // Each factory's create is passed as a supplier, so Vert.x calls it once per instance that
        // options() asks for. join waits for every deployment to finish, even after one fails, and
        // the combined future fails if any of them failed.
        CompositeFuture.join(
                factories.entrySet().stream()
                        .map(k -> vertx.deployVerticle(k.getValue()::create, k.getValue().options())
                                .onSuccess(r -> log.info("Verticle [{}] deployed", k.getKey()))
                                .onFailure(fail -> log.error("Verticle [{}] failed to deploy", k.getKey(), fail)))
                        .collect(Collectors.toList())
        ).map(v -> {
            // Runs only when all verticles deployed. An exception thrown here fails the mapped
            // future, so it reaches the onFailure branch below.
            recoverExchanges(camelContext, repository, actionProducer, actionService);
            return true;
        }).onSuccess(v -> log.info("Adbm instance started succesfully"))
                .onFailure(fail -> {
                    log.error("Error in starting adbm instance", fail);
                    // Closing the context shuts the application down instead of leaving it half
                    // started.
                    applicationReadyEvent.getApplicationContext().close();
                });
    }

    /**
     * Getting from the DB the exchanges of actions whose execution must be continued and sending them for recovery
     * @param camelContext - CamelContext запущенного приложения
     * @param repository - репозиторий для работы с данными в таблицах Camel в БД
     * @param actionProducer - продюсер для отправки Exchange в нужный рут
     * @param actionService - сервис для работы с данными в таблице action
     */
    private void recoverExchanges(CamelContext camelContext, AggregationRepository repository,
                                                     ActionProducer actionProducer, ActionService actionService) {
        // Each stored exchange must carry its action id as a UUID in the ACTION_ID header. If the
        // action row is not found, the IllegalStateException stops the whole recovery and, through
        // the startup chain, closes the application. The pairs are then grouped by the route id of
        // their action.
        Map<UUID, List<RecoveryExchange>> exchangeForRecovery = repository.getAll(camelContext)
                .stream()
                .map(e -> {
                    val actionId = (UUID) e.getIn().getHeader(HeaderAttribute.ACTION_ID.getName());
                    ActionEntity action = Optional.ofNullable(actionService.get(actionId))
                            .orElseThrow(() -> new IllegalStateException(String.format("Failed to get action by actionId %s", actionId)));
                    return new RecoveryExchange(action, e);
                })
                .collect(Collectors.groupingBy(e -> e.getAction().getRouteId()));


         // From each route's group only the exchange whose action has the latest start time is
         // resent. For example, if a route holds exchanges for actions started at T1 and T2, with
         // T1 before T2, only the T2 one is produced and the T1 one is left. The orElseThrow is
         // not reached, because groupingBy makes no empty groups.
         exchangeForRecovery.values()
                 .stream()
                 .map(recoveryExchanges -> recoveryExchanges.stream()
                         .max(Comparator.comparing(re -> re.getAction().getStartTime()))
                         .orElseThrow(() -> new IllegalStateException("Failed to get exchange for recovering"))
                 )
                 .forEach(entry -> {
                    val exchange = entry.getExchange();
                    // "CamelToEndpoint" is the exchange property in which Camel records the last
                    // endpoint the exchange was sent to. An exchange without it aborts the
                    // recovery.
                    val camelToEndpoint = Optional.ofNullable(exchange.getAllProperties().get("CamelToEndpoint"))
                            .map(endpoint -> (String)endpoint)
                            .orElseThrow(() -> new IllegalStateException(String.format("Failed to find %s exchange property", "CamelToEndpoint")));
                    log.info("Found exchange for recovering: {}, target endpoint: {}", exchange, camelToEndpoint);
                    // Sends the stored exchange back to that endpoint, so the route resumes from
                    // there.
                    actionProducer.produce(camelToEndpoint, exchange);
        });
    }

    /**
     * Pairs an exchange with its action so the grouping and the latest-start choice can read the
     * action. Lombok builds equality from both fields.
     */
    @Getter
    @EqualsAndHashCode
    @AllArgsConstructor
    private static final class RecoveryExchange {
        private final ActionEntity action;
        private final Exchange exchange;
    }
}
