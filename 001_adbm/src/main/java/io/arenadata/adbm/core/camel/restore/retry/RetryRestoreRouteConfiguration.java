/*
 * Defines the Camel routes that retry a restore, from the start endpoint to a finish or error
 * endpoint. The start route flags the exchange as a child action, runs the topology and
 * active-action processors, and hands off to the backup check. That route creates the restore
 * entity, then the cluster-stopped check sends a child request. Each slow step waits for its
 * reply: the done callback names the next route and the failed callback names the error route. The
 * injected processors are shared by all routes and run once per exchange.
 */
package io.arenadata.adbm.core.camel.restore.retry;

import static io.arenadata.adbm.core.camel.restore.retry.RetryRestoreRoutes.DIRECT_CHECK_BACKUP;
import static io.arenadata.adbm.core.camel.restore.retry.RetryRestoreRoutes.DIRECT_CHECK_CLUSTER_STOPPED;
import static io.arenadata.adbm.core.camel.restore.retry.RetryRestoreRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.restore.retry.RetryRestoreRoutes.DIRECT_FINISH;
import static io.arenadata.adbm.core.camel.restore.retry.RetryRestoreRoutes.DIRECT_RECOVER_ADB_CLUSTER;
import static io.arenadata.adbm.core.camel.restore.retry.RetryRestoreRoutes.DIRECT_RETRY_RESTORE_START;
import static io.arenadata.adbm.core.camel.restore.retry.RetryRestoreRoutes.DIRECT_START_RESTORE_COMMAND_IF_NEED;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterIsStoppedProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateActiveActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetClusterTopologyFromActualConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetNearestToRpValidBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.RecoverClusterProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartRestoreBackupProcessor;
import io.arenadata.adbm.core.camel.restore.retry.processor.RetryRestoreFinishProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CreateRestoreEntityProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.PrepareTopologyMappingProcessor;

import java.beans.ConstructorProperties;

import org.springframework.context.annotation.Configuration;

/**
 * Spring registers this builder as a configuration bean, so its routes load with the Camel context
 * and appear only once.
 */
@Configuration
public class RetryRestoreRouteConfiguration extends ActionRouteBuilder {
    /**
     * These eleven processors are set once in the constructor. getLatestBackupConfigProcessor,
     * prepareSelfTopologyMappingProcessor and startRestoreBackupProcessor run only on the branch
     * that re-issues a failed restore command.
     */
    private final GetClusterTopologyFromActualConfigProcessor getClusterTopologyFromActualConfigProcessor;
    private final CreateRestoreEntityProcessor createRestoreEntityProcessor;
    private final GetLatestBackupConfigProcessor getLatestBackupConfigProcessor;
    private final StartRestoreBackupProcessor startRestoreBackupProcessor;
    private final CreateActiveActionProcessor createActiveActionProcessor;
    private final RetryRestoreFinishProcessor retryRestoreFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;
    private final CheckClusterIsStoppedProcessor checkClusterIsStoppedProcessor;
    private final RecoverClusterProcessor recoverClusterProcessor;
    private final GetNearestToRpValidBackupProcessor getNearestToRpValidBackupProcessor;
    /**
     * The field and its constructor property are named prepareSelfTopologyMappingProcessor, while
     * the type is PrepareTopologyMappingProcessor.
     */
    private final PrepareTopologyMappingProcessor prepareSelfTopologyMappingProcessor;

    /**
     * The names in this annotation are matched to the constructor parameters by position, so their
     * order must follow the parameter list exactly.
     */
    @ConstructorProperties({"getClusterTopologyFromActualConfigProcessor", "createRestoreEntityProcessor",
            "getLatestBackupConfigProcessor", "startRestoreBackupProcessor", "createActiveActionProcessor",
            "retryRestoreFinishProcessor", "defaultActionErrorProcessor", "checkClusterIsStoppedProcessor",
            "recoverClusterProcessor", "getNearestToRpValidBackupProcessor", "prepareSelfTopologyMappingProcessor"})
    public RetryRestoreRouteConfiguration(GetClusterTopologyFromActualConfigProcessor getClusterTopologyFromActualConfigProcessor,
            CreateRestoreEntityProcessor createRestoreEntityProcessor,
            GetLatestBackupConfigProcessor getLatestBackupConfigProcessor,
            StartRestoreBackupProcessor startRestoreBackupProcessor,
            CreateActiveActionProcessor createActiveActionProcessor,
            RetryRestoreFinishProcessor retryRestoreFinishProcessor,
            DefaultActionErrorProcessor defaultActionErrorProcessor,
            CheckClusterIsStoppedProcessor checkClusterIsStoppedProcessor,
            RecoverClusterProcessor recoverClusterProcessor,
            GetNearestToRpValidBackupProcessor getNearestToRpValidBackupProcessor,
            PrepareTopologyMappingProcessor prepareSelfTopologyMappingProcessor) {
        this.getClusterTopologyFromActualConfigProcessor = getClusterTopologyFromActualConfigProcessor;
        this.createRestoreEntityProcessor = createRestoreEntityProcessor;
        this.getLatestBackupConfigProcessor = getLatestBackupConfigProcessor;
        this.startRestoreBackupProcessor = startRestoreBackupProcessor;
        this.createActiveActionProcessor = createActiveActionProcessor;
        this.retryRestoreFinishProcessor = retryRestoreFinishProcessor;
        this.defaultActionErrorProcessor = defaultActionErrorProcessor;
        this.checkClusterIsStoppedProcessor = checkClusterIsStoppedProcessor;
        this.recoverClusterProcessor = recoverClusterProcessor;
        this.getNearestToRpValidBackupProcessor = getNearestToRpValidBackupProcessor;
        this.prepareSelfTopologyMappingProcessor = prepareSelfTopologyMappingProcessor;
    }

    @Override
    public void configure() throws Exception {
        // handled(true) stops the exception from reaching the caller. The exchange is sent to the
        // error route instead, and this applies to every route in this builder.
        onException(Exception.class).handled(true).to(DIRECT_ERROR);

        // The AS_CHILD_ACTION header is set to true before the processors run, so each exchange
        // carries it through all later steps.
        from(DIRECT_RETRY_RESTORE_START)
            .routeId(DIRECT_RETRY_RESTORE_START)
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(getClusterTopologyFromActualConfigProcessor)
            .process(createActiveActionProcessor)
            .to(DIRECT_CHECK_BACKUP);

        // This route sets no routeId, so Camel generates one for it. The route runs the two
        // processors in order and then passes the exchange to the cluster-stopped check.
        from(DIRECT_CHECK_BACKUP)
            .process(getNearestToRpValidBackupProcessor)
            .process(createRestoreEntityProcessor)
            .to(DIRECT_CHECK_CLUSTER_STOPPED);

        // The route ends by sending a child request. The flow continues only when a reply arrives:
        // done leads to the restore-command choice, and failed leads to the error route.
        from(DIRECT_CHECK_CLUSTER_STOPPED)
            .routeId(DIRECT_CHECK_CLUSTER_STOPPED)
            .process(checkClusterIsStoppedProcessor)
            .to(createChildRequest()
                    .onDone(DIRECT_START_RESTORE_COMMAND_IF_NEED)
                    .onFailed(DIRECT_ERROR).buildEndpoint());

        // Re-issue the restore command only if the last one failed, otherwise just restart the cluster
        from(DIRECT_START_RESTORE_COMMAND_IF_NEED)
            .routeId(DIRECT_START_RESTORE_COMMAND_IF_NEED)
            .choice()
                .when(PredicateBuilder
                    .equals(HeaderAttribute.IS_LAST_START_RESTORE_COMMAND_FAILED, true))
                    .process(getLatestBackupConfigProcessor)
                    .process(prepareSelfTopologyMappingProcessor)
                    .process(startRestoreBackupProcessor)
                        .to(createChildRequest()
                            .onDone(DIRECT_RECOVER_ADB_CLUSTER)
                            .onFailed(DIRECT_ERROR)
                            .buildEndpoint())
                .otherwise()
                    .to(createCommonRequest("direct:common_restartAdbCluster")
                        .setActionType(ActionType.RESTART_ADB_CLUSTER)
                        .onDone(DIRECT_RECOVER_ADB_CLUSTER)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
            .endChoice();

        // Recovery also runs as a child request, so the finish step happens only after a done
        // reply.
        from(DIRECT_RECOVER_ADB_CLUSTER)
            .routeId(DIRECT_RECOVER_ADB_CLUSTER)
            .process(recoverClusterProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_FINISH)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // The finish processor marks the action and the restore record as done. Then a child
        // response is built and sent to close this child action.
        from(DIRECT_FINISH)
            .routeId(DIRECT_FINISH)
            .process(retryRestoreFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // Every failure reaches this route, either through onException or through a failed
        // callback. The default processor always runs. The exchange goes on to the common error
        // processor only when an ACTION_ID header is present, because the otherwise branch is
        // empty.
        from(DIRECT_ERROR)
            .routeId(DIRECT_ERROR)
            .process(defaultActionErrorProcessor)
            .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
            .otherwise()
            .endChoice();
    }

    /**
     * Returns the same error route that onException targets, so error replies for this builder end
     * up in one place.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
