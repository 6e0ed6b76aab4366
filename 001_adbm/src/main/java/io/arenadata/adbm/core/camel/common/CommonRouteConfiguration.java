/*
 * Declares the Apache Camel routes for common cluster actions: topology lookup with creation of an
 * active action, fixed shell or SQL commands sent to agents over gRPC, fan-out of agent requests,
 * and error handling. Each command route stamps headers that describe the action and runs
 * executeCommandProcessor. It then hands the same exchange, through an endpoint built by
 * createGrpcRequest, to a second route that builds the common response. The fan-out route splits
 * the work into parallel agent requests. It aggregates the replies by ACTION_ID until
 * AGENT_REQUEST_COUNT of them arrive or a timeout expires, and it can redirect to the endpoint
 * named in REDIRECT_ENDPOINT. Data travels in exchange headers, so a header set in one route is
 * still visible in the routes it calls through direct endpoints. Failures end in
 * common_commonErrorProcessor or in common_errorProcessor, where the action error dispatcher picks
 * the next step.
 */
package io.arenadata.adbm.core.camel.common;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.dto.IgnoreCommandExitCodes;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.SegmentsCheckType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ActualizeAgentRoleMapProcessor;
import io.arenadata.adbm.core.camel.common.processor.AdpgGetClusterTopologyProcessor;
import io.arenadata.adbm.core.camel.common.processor.AgentCheckResponseAggregationStrategy;
import io.arenadata.adbm.core.camel.common.processor.AgentDirectResponseProcessor;
import io.arenadata.adbm.core.camel.common.processor.CheckSegmentsAreInBackupOrRecoveryResponseProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateActiveActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultCommonActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetClusterTopologyFromActualConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetClusterTopologyProcessor;
import io.arenadata.adbm.core.camel.common.processor.GrpcAgentRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.GrpcRequestSplitterProcessor;
import io.arenadata.adbm.core.camel.common.processor.PrepareCheckSegmentsAreInBackupCommandProcessor;
import io.arenadata.adbm.core.camel.common.processor.ValidateClusterTopologiesProcessor;
import io.arenadata.adbm.core.camel.common.processor.VerifyClusterTopologiesProcessor;
import io.arenadata.adbm.core.configuration.camel.CamelCircuitBreakerProperties;
import io.arenadata.adbm.core.configuration.properties.RouteTimeoutProperties;
import io.arenadata.adbm.core.exception.agent.AgentGrpcConnectException;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;

import java.util.List;

import org.apache.camel.LoggingLevel;
import org.apache.camel.util.concurrent.SynchronousExecutorService;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component. Every collaborator arrives through the constructor and is kept
 * in a final field, so configure() only wires existing beans into routes and creates none itself.
 */
@Component
public class CommonRouteConfiguration extends ActionRouteBuilder {
    /**
     * Supplies the delay, multiplier and retry count for the AgentGrpcConnectException redelivery
     * policy in configure().
     */
    private final CamelCircuitBreakerProperties circuitBreakerProperties;
    /**
     * Only the direct-response completion timeout is read from it, which bounds how long the
     * aggregator waits for agent replies.
     */
    private final RouteTimeoutProperties routeTimeoutProperties;
    private final GrpcRequestSplitterProcessor grpcRequestSplitterProcessor;
    private final AgentCheckResponseAggregationStrategy agentCheckResponseAggregationStrategy;
    private final GrpcAgentRequestProcessor grpcRequestProcessor;
    private final AgentDirectResponseProcessor agentDirectResponseProcessor;
    /**
     * Picked by the actionErrorDispatcher qualifier and used as the dynamic router that decides
     * where a failed exchange goes next.
     */
    private final CommonRouterDispatcher actionErrorDispatcher;
    private final GetClusterTopologyProcessor getClusterTopologyProcessor;
    private final GetClusterTopologyFromActualConfigProcessor getClusterTopologyFromActualConfigProcessor;
    private final CreateActiveActionProcessor createActiveActionProcessor;
    private final ValidateClusterTopologiesProcessor validateClusterTopologiesProcessor;
    private final VerifyClusterTopologiesProcessor verifyClusterTopologiesProcessor;
    private final ExecuteCommandProcessor executeCommandProcessor;
    /**
     * Given to the aggregator as its executor, so a completed group is sent on from the thread
     * that completed it rather than from a separate thread pool.
     */
    private final SynchronousExecutorService synchronousExecutorService;
    /**
     * Bound from adb-commands-config.log-debug-enabled. It is passed to Commands.getAdbCommand
     * only when the stop-cluster and stop-backup commands are built; the other commands ignore it.
     */
    private final boolean isAdbLogDebugEnabled;
    private final PrepareCheckSegmentsAreInBackupCommandProcessor prepareCheckSegmentsAreInBackupCommandProcessor;
    private final CheckSegmentsAreInBackupOrRecoveryResponseProcessor checkSegmentsAreInBackupOrRecoveryResponseProcessor;
    private final AdpgGetClusterTopologyProcessor adpgGetClusterTopologyProcessor;
    private final ActualizeAgentRoleMapProcessor actualizeAgentRoleMapProcessor;
    private final DefaultCommonActionErrorProcessor defaultCommonActionErrorProcessor;

    /**
     * Parameter order differs from field order in places, such as the actualize and ADPG
     * processors, but each value is assigned to its field by name, so the order makes no
     * difference.
     */
    public CommonRouteConfiguration(CamelCircuitBreakerProperties circuitBreakerProperties,
                                    RouteTimeoutProperties routeTimeoutProperties,
                                    GrpcRequestSplitterProcessor grpcRequestSplitterProcessor,
                                    AgentCheckResponseAggregationStrategy agentCheckResponseAggregationStrategy,
                                    GrpcAgentRequestProcessor grpcRequestProcessor,
                                    AgentDirectResponseProcessor agentDirectResponseProcessor,
                                    @Qualifier("actionErrorDispatcher") CommonRouterDispatcher actionErrorDispatcher,
                                    GetClusterTopologyProcessor getClusterTopologyProcessor,
                                    GetClusterTopologyFromActualConfigProcessor getClusterTopologyFromActualConfigProcessor,
                                    CreateActiveActionProcessor createActiveActionProcessor,
                                    ValidateClusterTopologiesProcessor validateClusterTopologiesProcessor,
                                    VerifyClusterTopologiesProcessor verifyClusterTopologiesProcessor,
                                    ExecuteCommandProcessor executeCommandProcessor,
                                    SynchronousExecutorService synchronousExecutorService,
                                    @Value("${adb-commands-config.log-debug-enabled}") boolean isAdbLogDebugEnabled,
                                    PrepareCheckSegmentsAreInBackupCommandProcessor prepareCheckSegmentsAreInBackupCommandProcessor,
                                    CheckSegmentsAreInBackupOrRecoveryResponseProcessor checkSegmentsAreInBackupOrRecoveryResponseProcessor,
                                    ActualizeAgentRoleMapProcessor actualizeAgentRoleMapProcessor,
                                    AdpgGetClusterTopologyProcessor adpgGetClusterTopologyProcessor,
                                    DefaultCommonActionErrorProcessor defaultCommonActionErrorProcessor) {
        this.circuitBreakerProperties = circuitBreakerProperties;
        this.routeTimeoutProperties = routeTimeoutProperties;
        this.grpcRequestSplitterProcessor = grpcRequestSplitterProcessor;
        this.agentCheckResponseAggregationStrategy = agentCheckResponseAggregationStrategy;
        this.grpcRequestProcessor = grpcRequestProcessor;
        this.agentDirectResponseProcessor = agentDirectResponseProcessor;
        this.actionErrorDispatcher = actionErrorDispatcher;
        this.getClusterTopologyProcessor = getClusterTopologyProcessor;
        this.getClusterTopologyFromActualConfigProcessor = getClusterTopologyFromActualConfigProcessor;
        this.createActiveActionProcessor = createActiveActionProcessor;
        this.validateClusterTopologiesProcessor = validateClusterTopologiesProcessor;
        this.verifyClusterTopologiesProcessor = verifyClusterTopologiesProcessor;
        this.executeCommandProcessor = executeCommandProcessor;
        this.synchronousExecutorService = synchronousExecutorService;
        this.isAdbLogDebugEnabled = isAdbLogDebugEnabled;
        this.prepareCheckSegmentsAreInBackupCommandProcessor = prepareCheckSegmentsAreInBackupCommandProcessor;
        this.checkSegmentsAreInBackupOrRecoveryResponseProcessor = checkSegmentsAreInBackupOrRecoveryResponseProcessor;
        this.adpgGetClusterTopologyProcessor = adpgGetClusterTopologyProcessor;
        this.actualizeAgentRoleMapProcessor = actualizeAgentRoleMapProcessor;
        this.defaultCommonActionErrorProcessor = defaultCommonActionErrorProcessor;
    }

    /**
     * Route ids reuse the endpoint URIs. Camel rejects duplicate route ids, so two routes must
     * never share an endpoint name.
     */
    @Override
    public void configure() {
        // Catch-all clause. Camel chooses the clause whose exception type is the closest match,
        // not the first one declared. Any exception without a more specific clause is marked
        // handled, so it is not rethrown to the caller, and goes to common_commonErrorProcessor.
        onException(Exception.class)
            .handled(true)
            .to("direct:common_commonErrorProcessor");

        // Each redelivery restarts from the original incoming message, not from a body that
        // earlier steps changed. Delays grow exponentially: with a 1000 ms delay, multiplier 2 and
        // 3 redeliveries, the retries wait about 1000, 2000 and 4000 ms. After the last retry the
        // log line is written and the exchange goes to common_errorProcessor. This clause does not
        // call handled(true).
        onException(AgentGrpcConnectException.class)
            .useOriginalMessage()
            .redeliveryDelay(circuitBreakerProperties.getRedeliveryDelay())
            .backOffMultiplier(circuitBreakerProperties.getBackOffMultiplier())
            .maximumRedeliveries(circuitBreakerProperties.getMaximumRedeliveries())
            .logRetryAttempted(true)
            .log(LoggingLevel.INFO, "Retry agent sending agent requests attempts exhausted")
            .useExponentialBackOff()
            .to("direct:common_errorProcessor");

        // The topology processor runs before createActiveActionProcessor, so whatever the lookup
        // places on the exchange is there when the action is created.
        from("direct:common_createActiveActionWithNewClusterTopology")
            .routeId("direct:common_createActiveActionWithNewClusterTopology")
            .process(getClusterTopologyProcessor)
            .process(createActiveActionProcessor)
            .to(createCommonResponse()
                .buildEndpoint());

        // Same shape as the previous route, except the topology comes from
        // getClusterTopologyFromActualConfigProcessor instead of getClusterTopologyProcessor.
        from("direct:common_createActiveActionWithCurrentClusterTopology")
            .routeId("direct:common_createActiveActionWithCurrentClusterTopology")
            .process(getClusterTopologyFromActualConfigProcessor)
            .process(createActiveActionProcessor)
            .to(createCommonResponse()
                .buildEndpoint());

        // Order matters here. The topology is loaded and the action created first, then validation
        // runs, then verification. LAST_CLUSTER_TOPOLOGY is removed only after both checks, so
        // they can still use it while it stays out of the response endpoint and anything that
        // endpoint calls.
        from("direct:common_getAndCompareClusterTopologies")
            .routeId("direct:common_getAndCompareClusterTopologies")
            .process(getClusterTopologyFromActualConfigProcessor)
            .process(createActiveActionProcessor)
            .process(validateClusterTopologiesProcessor)
            .process(verifyClusterTopologiesProcessor)
            .removeHeader(HeaderAttribute.LAST_CLUSTER_TOPOLOGY.getName())
            .to(createCommonResponse()
                .buildEndpoint());

        // The ADPG topology processor runs first and actualizeAgentRoleMapProcessor runs next on
        // the same exchange, so the second step sees what the first one set.
        from("direct:common_getAdpgClusterTopology")
                .routeId("direct:common_getAdpgClusterTopology")
                .process(adpgGetClusterTopologyProcessor)
                .process(actualizeAgentRoleMapProcessor)
                .to(createCommonResponse()
                .buildEndpoint());

        // No topology processor runs in this route; only the action is created before the response
        // is built.
        from("direct:common_createActiveActionWithPreparedClusterTopology")
            .routeId("direct:common_createActiveActionWithPreparedClusterTopology")
            .process(createActiveActionProcessor)
            .to(createCommonResponse()
                .buildEndpoint());

        // route to send grpc agent request
        from("direct:common_grpcRequestProcessor")
            .routeId("direct:common_grpcRequestProcessor")
            .onException(Exception.class)
                .handled(true)
                .to("direct:common_errorProcessor")
                .end()
            .split(method(grpcRequestSplitterProcessor))
            .parallelProcessing()
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.REQUESTS_ARE_SENT_TO_AGENTS, false))
                        .process(grpcRequestProcessor)
                .aggregate(header(HeaderAttribute.ACTION_ID.getName()), agentCheckResponseAggregationStrategy)
                .executorService(synchronousExecutorService)
                .completionTimeout(routeTimeoutProperties.getDirectResponseCompletionTimeoutMs())
                .completionSize(header(HeaderAttribute.AGENT_REQUEST_COUNT.getName()))
                .process(agentDirectResponseProcessor)
            .end()
            .choice()
                .when(PredicateBuilder.nonNull(HeaderAttribute.REDIRECT_ENDPOINT))
                    .toD("${header.REDIRECT_ENDPOINT}")
            .end();

        // Each call produces an endpoint URI that is used three times below: as the target of the
        // command route, as the source of its response route, and as that route's id. The request
        // half and the response half therefore share one exchange and its headers.
        var grpcStopAdbCluster = createGrpcRequest("stopAdbCluster")
                .buildEndpoint();
        var grpcStartAdbCluster = createGrpcRequest("startAdbCluster")
                .buildEndpoint();
        var grpcStartAdbMasterCluster = createGrpcRequest("startAdbMasterInstance")
                .buildEndpoint();
        var grpcCheckClusterIsStarted = createGrpcRequest("checkAdbClusterStarted")
                .buildEndpoint();
        var grpcStopBackup = createGrpcRequest("stopBackup")
            .buildEndpoint();
        var grpcReloadAdbConfig = createGrpcRequest("reloadAdbConfig")
            .buildEndpoint();
        var grpcRestartAdbCluster = createGrpcRequest("restartAdbCluster")
            .buildEndpoint();
        var grpcCheckSegmentsIsInBackup = createGrpcRequest("checkSegmentsIsInBackup")
            .buildEndpoint();
        var grpcStopAllSegments = createGrpcRequest("stopAllSegments")
            .buildEndpoint();

        // Header values are given as suppliers, so Camel evaluates them for each exchange and
        // every exchange gets its own list and IgnoreCommandExitCodes instance. The command text
        // goes through Commands.getAdbCommand together with the debug flag, and the request
        // strategy is ONLY_MASTER.
        from("direct:common_stopAdbCluster")
            .routeId("direct:common_stopAdbCluster")
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.STOP_ADB_CLUSTER)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(),
                () -> List.of(Commands.getAdbCommand("gpstop -aM fast --verbose", isAdbLogDebugEnabled)))
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(),
                () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
            .setHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES.getName(), () -> new IgnoreCommandExitCodes())
            .process(executeCommandProcessor)
            .to(grpcStopAdbCluster);
        // Only this response route sets onFailed, which points failed results at
        // common_errorProcessor. The other response routes build the common response without it.
        from(grpcStopAdbCluster)
            .routeId(grpcStopAdbCluster)
            .to(createCommonResponse()
                .onFailed("direct:common_errorProcessor")
                .buildEndpoint());

        // Unlike the stop route, the start command is a plain string that does not go through
        // Commands.getAdbCommand, so the debug flag has no effect on it.
        from("direct:common_startAdbCluster")
            .routeId("direct:common_startAdbCluster")
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.START_ADB_CLUSTER)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of("gpstart -a --verbose"))
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
            .setHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES.getName(), () -> new IgnoreCommandExitCodes())
            .process(executeCommandProcessor)
            .to(grpcStartAdbCluster);
        from(grpcStartAdbCluster)
            .routeId(grpcStartAdbCluster)
            .to(createCommonResponse()
                .buildEndpoint());

        // Differs from the full start route only in its action type and command text; the
        // strategy, command type and ignore-codes header are the same.
        from("direct:common_startAdbMasterInstance")
                .routeId("direct:common_startAdbMasterInstance")
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.START_ADB_MASTER_INSTANCE)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of("gpstart -am --verbose"))
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .setHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES.getName(), () -> new IgnoreCommandExitCodes())
                .process(executeCommandProcessor)
            .to(grpcStartAdbMasterCluster);
        from(grpcStartAdbMasterCluster)
                .routeId(grpcStartAdbMasterCluster)
                .to(createCommonResponse()
                        .buildEndpoint());

        // Marks Commands.STOP_SEGMENT as a template. It builds IgnoreCommandExitCodes with
        // Commands.PG_CTL_STOP_IGNORED_EXIT_CODE, whereas the other bash routes use the
        // no-argument constructor. Requests target ALL_SEGMENTS_EXCEPT_STANDBY instead of
        // ONLY_MASTER.
        from("direct:common_stopAllSegments")
                .routeId("direct:common_stopAllSegments")
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.STOP_SEGMENTS)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.STOP_SEGMENT))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES.getName(), () -> new IgnoreCommandExitCodes(Commands.PG_CTL_STOP_IGNORED_EXIT_CODE))
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_STANDBY)
                .process(executeCommandProcessor)
                .to(grpcStopAllSegments);
        from(grpcStopAllSegments)
                .routeId(grpcStopAllSegments)
                .to(createCommonResponse()
                        .buildEndpoint());

        // The SQL command type and ONLY_MASTER strategy send one query in a single request. Like
        // the stop-backup route, this SQL route sets no IGNORE_COMMAND_EXIT_CODES header.
        from("direct:common_checkAdbClusterStarted")
                .routeId("direct:common_checkAdbClusterStarted")
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.CHECK_ADB_CLUSTER_STARTED)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of("select * from gp_dist_random('gp_id');"))
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.SQL)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .process(executeCommandProcessor)
                .to(grpcCheckClusterIsStarted);
        from(grpcCheckClusterIsStarted)
                .routeId(grpcCheckClusterIsStarted)
                .to(createCommonResponse()
                        .buildEndpoint());

        // One SQL string joins a pg_stop_backup() call with a second call read through
        // gp_dist_random('gp_id'), the same relation the started-check queries. Like the stop
        // command, it is wrapped by Commands.getAdbCommand with the debug flag.
        from("direct:common_stopBackup")
            .routeId("direct:common_stopBackup")
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.STOP_BACKUP)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(),
                () -> List.of(Commands.getAdbCommand(
                    "select pg_stop_backup() union all select pg_stop_backup() from gp_dist_random('gp_id');",
                    isAdbLogDebugEnabled)))
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.SQL)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
            .process(executeCommandProcessor)
            .to(grpcStopBackup);
        from(grpcStopBackup)
            .routeId(grpcStopBackup)
            .to(createCommonResponse()
                .buildEndpoint());

        // Only the action type and the command text differ from the start route; the strategy,
        // command type and ignore-codes header are the same.
        from("direct:common_reloadAdbConfig")
            .routeId("direct:common_reloadAdbConfig")
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.RELOAD_ADB_CONFIG)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of("gpstop -u"))
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
            .setHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES.getName(), () -> new IgnoreCommandExitCodes())
            .process(executeCommandProcessor)
            .to(grpcReloadAdbConfig);
        from(grpcReloadAdbConfig)
            .routeId(grpcReloadAdbConfig)
            .to(createCommonResponse()
                .buildEndpoint());

        // In bash, "|| true" makes the bracketed stop step succeed even when gpstop fails, so "&&"
        // still runs gpstart. For example, if gpstop exits with 1 because the cluster is already
        // down, the group still yields 0 and the start goes ahead.
        from("direct:common_restartAdbCluster")
            .routeId("direct:common_restartAdbCluster")
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.RESTART_ADB_CLUSTER)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(),
                () -> List.of("(gpstop -aM fast --verbose || true) && gpstart -a --verbose"))
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
            .setHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES.getName(), () -> new IgnoreCommandExitCodes())
            .process(executeCommandProcessor)
            .to(grpcRestartAdbCluster);
        from(grpcRestartAdbCluster)
            .routeId(grpcRestartAdbCluster)
            .to(createCommonResponse()
                .buildEndpoint());

        // This route sets no AGENT_COMMANDS header of its own. The prepare processor runs before
        // executeCommandProcessor, so whatever it adds to the exchange is in place when the
        // command is executed. The strategy is ALL_PRIMARY_SEGMENTS, not ONLY_MASTER.
        from("direct:common_checkSegmentsAreInBackup")
            .routeId("direct:common_checkSegmentsAreInBackup")
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.CHECK_SEGMENTS_ARE_IN_BACKUP)
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_PRIMARY_SEGMENTS)
            .setHeader(HeaderAttribute.SEGMENTS_CHECK_TYPE.getName(), () -> SegmentsCheckType.BACKUP)
            .process(prepareCheckSegmentsAreInBackupCommandProcessor)
            .process(executeCommandProcessor)
            .to(grpcCheckSegmentsIsInBackup);
        // The exchange still carries the SEGMENTS_CHECK_TYPE set to BACKUP in the request route,
        // because headers survive the direct hop. The agent responses pass through
        // checkSegmentsAreInBackupOrRecoveryResponseProcessor before the common response is built.
        from(grpcCheckSegmentsIsInBackup)
            .routeId(grpcCheckSegmentsIsInBackup)
            .process(checkSegmentsAreInBackupOrRecoveryResponseProcessor)
            .to(createCommonResponse()
                .buildEndpoint());

        // route errors onward via the action error dispatcher
        from("direct:common_errorProcessor")
                .routeId("direct:common_errorProcessor")
                .dynamicRouter(method(actionErrorDispatcher));

        // Target of the catch-all exception clause. defaultCommonActionErrorProcessor runs on the
        // failed exchange, and the result leaves through the same common response endpoint the
        // successful routes use.
        from("direct:common_commonErrorProcessor")
                .routeId("direct:common_commonErrorProcessor")
                .process(defaultCommonActionErrorProcessor)
                .to(createCommonResponse()
                    .buildEndpoint());
    }

    /**
     * Returns the same route that exhausted gRPC retries and the fan-out route's own exception
     * handler send to. That route passes the exchange to the actionErrorDispatcher dynamic router,
     * and Camel keeps asking that bean for the next endpoint until it returns null.
     */
    @Override
    public String getErrorReplyTo() {
        return "direct:common_errorProcessor";
    }
}
