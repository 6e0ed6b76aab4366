/*
 * Wires the Camel routes for restoring a backup: config files are listed and backed up, then a
 * gRPC step chooses between a parallel mirror restore run as a child request and a direct restore
 * picked by restore type. Success and failure both lead to the timeline-id rollback step, and
 * failure is marked only by the IS_RESTORE_ACTION_FAILED header, so rollback and config-file
 * restore run after either outcome. The failed flag then sends the exchange to the finish route or
 * to the error route. Each gRPC endpoint string is built once and used both as a route target and
 * as a route source, which links consecutive steps.
 */
package io.arenadata.adbm.core.camel.restore.common;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.BackupConfigFilesProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.CheckIfParallelMirrorRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.GetConfigFilesForBackupProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.ParallelMirrorRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RestoreActionErrorProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RestoreBackupFinishProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RestoreConfigFilesProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RollbackTimelineIdAfterRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.SelfRestoreCommandProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.StreamCopyCommandProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.RestorePrimarySegmentsAdbConfigFilesProcessor;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;

import java.beans.ConstructorProperties;

import org.apache.camel.Exchange;
import org.apache.camel.Expression;
import org.springframework.stereotype.Service;

/**
 * Spring bean whose processor dependencies all arrive through the constructor.
 */
@Service
public class RestoreBackupRouteConfiguration extends ActionRouteBuilder {

    /**
     * Each processor is one injected instance shared by every exchange through these routes, so
     * per-restore state here travels in exchange headers such as IS_PARALLEL_MIRROR_RESTORE and
     * IS_RESTORE_ACTION_FAILED.
     */
    private final GetConfigFilesForBackupProcessor getConfigFilesForBackupProcessor;
    private final BackupConfigFilesProcessor backupConfigFilesProcessor;
    private final RestoreConfigFilesProcessor restoreConfigFilesProcessor;
    private final RestorePrimarySegmentsAdbConfigFilesProcessor restorePrimarySegmentsAdbConfigFilesProcessor;
    private final CheckIfParallelMirrorRestoreProcessor checkIfParallelMirrorRestoreProcessor;
    private final ParallelMirrorRestoreProcessor parallelMirrorRestoreProcessor;
    private final SelfRestoreCommandProcessor selfRestoreCommandProcessor;
    private final StreamCopyCommandProcessor streamCopyCommandProcessor;
    private final RollbackTimelineIdAfterRestoreProcessor rollbackTimelineIdAfterRestoreProcessor;
    private final RestoreBackupFinishProcessor restoreBackupFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;
    private final RestoreActionErrorProcessor restoreActionErrorProcessor;

    /**
     * The names listed here pair by position with the constructor parameters, so adding or
     * reordering a dependency means changing both in step.
     */
    @ConstructorProperties({"getConfigFilesForBackupProcessor", "backupConfigFilesProcessor",
            "restoreConfigFilesProcessor", "restorePrimarySegmentsAdbConfigFilesProcessor",
            "checkIfParallelMirrorRestoreProcessor", "parallelMirrorRestoreProcessor", "selfRestoreCommandProcessor",
            "streamCopyCommandProcessor", "rollbackTimelineIdAfterRestoreProcessor", "restoreBackupFinishProcessor",
            "defaultActionErrorProcessor", "restoreActionErrorProcessor"})
    public RestoreBackupRouteConfiguration(final GetConfigFilesForBackupProcessor getConfigFilesForBackupProcessor,
            final BackupConfigFilesProcessor backupConfigFilesProcessor,
            final RestoreConfigFilesProcessor restoreConfigFilesProcessor,
            final RestorePrimarySegmentsAdbConfigFilesProcessor restorePrimarySegmentsAdbConfigFilesProcessor,
            final CheckIfParallelMirrorRestoreProcessor checkIfParallelMirrorRestoreProcessor,
            final ParallelMirrorRestoreProcessor parallelMirrorRestoreProcessor,
            final SelfRestoreCommandProcessor selfRestoreCommandProcessor,
            final StreamCopyCommandProcessor streamCopyCommandProcessor,
            final RollbackTimelineIdAfterRestoreProcessor rollbackTimelineIdAfterRestoreProcessor,
            final RestoreBackupFinishProcessor restoreBackupFinishProcessor,
            final DefaultActionErrorProcessor defaultActionErrorProcessor,
            final RestoreActionErrorProcessor restoreActionErrorProcessor) {
        this.getConfigFilesForBackupProcessor = getConfigFilesForBackupProcessor;
        this.backupConfigFilesProcessor = backupConfigFilesProcessor;
        this.restoreConfigFilesProcessor = restoreConfigFilesProcessor;
        this.restorePrimarySegmentsAdbConfigFilesProcessor = restorePrimarySegmentsAdbConfigFilesProcessor;
        this.checkIfParallelMirrorRestoreProcessor = checkIfParallelMirrorRestoreProcessor;
        this.parallelMirrorRestoreProcessor = parallelMirrorRestoreProcessor;
        this.selfRestoreCommandProcessor = selfRestoreCommandProcessor;
        this.streamCopyCommandProcessor = streamCopyCommandProcessor;
        this.rollbackTimelineIdAfterRestoreProcessor = rollbackTimelineIdAfterRestoreProcessor;
        this.restoreBackupFinishProcessor = restoreBackupFinishProcessor;
        this.defaultActionErrorProcessor = defaultActionErrorProcessor;
        this.restoreActionErrorProcessor = restoreActionErrorProcessor;
    }

    @Override
    public String getErrorReplyTo() {
        // Names the same error route that the builder-wide exception handler in configure sends
        // to.
        return RestoreBackupRoutes.DIRECT_ERROR;
    }

    @Override
    public void configure() {
        // Builder-wide handler: an exception not caught by a route-level handler is marked
        // handled, so Camel does not rethrow it to the caller, and the exchange goes to the error
        // route.
        onException(Exception.class).handled(true).to(RestoreBackupRoutes.DIRECT_ERROR);

        // This endpoint string is the target of the backup route below and the source of the next
        // route, which joins the two steps.
        String grpcCheckIsParallelMirrorRestore = createGrpcRequest(RestoreBackupRoutes.CHECK_IS_PARALLEL_MIRROR_RESTORE).buildEndpoint();
        // AS_CHILD_ACTION is set to true before any processing, and config files are listed before
        // they are backed up.
        from(RestoreBackupRoutes.DIRECT_BACKUP_CONFIG_FILES).routeId(RestoreBackupRoutes.DIRECT_BACKUP_CONFIG_FILES)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(getConfigFilesForBackupProcessor)
                .process(backupConfigFilesProcessor)
                .to(grpcCheckIsParallelMirrorRestore);

        // The rollback request reports its errors to the failure route rather than to
        // DIRECT_ERROR, so a rollback error is recorded as a failed restore.
        String grpcRollbackTimelineIdAfterRestore = createGrpcRequest(RestoreBackupRoutes.ROLLBACK_TIMELINE_ID_AFTER_RESTORE)
                .setErrorReplyTo(RestoreBackupRoutes.DIRECT_FAIL_RESTORE_ACTION)
                .buildEndpoint();
        // The choice reads IS_PARALLEL_MIRROR_RESTORE after checkIfParallelMirrorRestoreProcessor
        // runs; a parallel mirror restore becomes a child request whose done outcome resumes at
        // rollback and whose failed outcome resumes at the failure route, while anything else
        // restores directly.
        from(grpcCheckIsParallelMirrorRestore).routeId(grpcCheckIsParallelMirrorRestore)
                .process(checkIfParallelMirrorRestoreProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.IS_PARALLEL_MIRROR_RESTORE, true))
                        .process(parallelMirrorRestoreProcessor)
                        .to(createChildRequest()
                                .onDone(grpcRollbackTimelineIdAfterRestore)
                                .onFailed(RestoreBackupRoutes.DIRECT_FAIL_RESTORE_ACTION)
                                .buildEndpoint())
                    .otherwise()
                        .to(RestoreBackupRoutes.DIRECT_RESTORE_BACKUP)
                .endChoice();

        // This route's own exception handler takes precedence over the builder-wide one: it logs
        // and sends the exchange to the failure route so rollback still runs. COPY and STREAMING
        // share the stream copy processor, each known type ends at rollback, and an unknown type
        // throws, which that handler turns into a failed restore.
        from(RestoreBackupRoutes.DIRECT_RESTORE_BACKUP).routeId(RestoreBackupRoutes.DIRECT_RESTORE_BACKUP)
                .onException(Exception.class)
                .process(exchange -> {
                    // EXCEPTION_CAUGHT holds the exception Camel stored on entering this handler,
                    // so the log keeps its stack trace.
                    Throwable t = exchange.getProperty(Exchange.EXCEPTION_CAUGHT, Throwable.class);
                    log.error("Caught an exception!", t);
                })
                .to(RestoreBackupRoutes.DIRECT_FAIL_RESTORE_ACTION)
                .end()
                .choice()
                    .when(PredicateBuilder.equals(RequestAttribute.RESTORE_TYPE, RestoreType.SELF_RESTORE))
                        .process(selfRestoreCommandProcessor)
                        .to(grpcRollbackTimelineIdAfterRestore)
                    .when(PredicateBuilder.equals(RequestAttribute.RESTORE_TYPE, RestoreType.COPY))
                        .process(streamCopyCommandProcessor)
                        .to(grpcRollbackTimelineIdAfterRestore)
                    .when(PredicateBuilder.equals(RequestAttribute.RESTORE_TYPE, RestoreType.STREAMING))
                        .process(streamCopyCommandProcessor)
                        .to(grpcRollbackTimelineIdAfterRestore)
                    .otherwise()
                    .throwException(new IllegalArgumentException("Incorrect restore type"))
                .endChoice();

        // Shared entry for failure paths: it marks the exchange failed and still continues to
        // rollback, so the cleanup steps match those after a success.
        from(RestoreBackupRoutes.DIRECT_FAIL_RESTORE_ACTION)
                .routeId(RestoreBackupRoutes.DIRECT_FAIL_RESTORE_ACTION)
                .setHeader(HeaderAttribute.IS_RESTORE_ACTION_FAILED.getName(), () -> true)
                .to(grpcRollbackTimelineIdAfterRestore);

        // Built here but first used as a target at the end of the config-file route below.
        String grpcCheckRestoreAction = createGrpcRequest(RestoreBackupRoutes.CHECK_RESTORE_ACTION).buildEndpoint();
        // Runs after either outcome; any failed flag stays on the exchange for config-file restore
        // and the final check.
        from(grpcRollbackTimelineIdAfterRestore).routeId(grpcRollbackTimelineIdAfterRestore)
                .process(rollbackTimelineIdAfterRestoreProcessor)
                .to(RestoreBackupRoutes.DIRECT_RESTORE_CONFIG_FILES);

        // Only a non-failed parallel mirror restore of type STREAMING uses the primary-segments
        // processor; every other combination, including any failed restore, uses
        // restoreConfigFilesProcessor, and both continue to the final check.
        from(RestoreBackupRoutes.DIRECT_RESTORE_CONFIG_FILES)
                .routeId(RestoreBackupRoutes.DIRECT_RESTORE_CONFIG_FILES)
                // cluster groups always overwrite archive mode, otherwise only when the restore did not fail
                .setHeader(HeaderAttribute.NEED_OVERWRITE_ARCHIVE_MODE.getName(), new Expression() {
                    @Override
                    public <T> T evaluate(Exchange exchange, Class<T> type) {
                        // Missing headers count as false: with IS_CLUSTER_GROUP absent and
                        // IS_RESTORE_ACTION_FAILED true the result is false, and with both absent
                        // it is true.
                        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
                        if (exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP).orElse(false)) {
                            return type.cast(true);
                        } else {
                            return type.cast(!exchangeProcessor.getNullableHeader(HeaderAttribute.IS_RESTORE_ACTION_FAILED).orElse(false));
                        }
                    }
                })
                .choice()
                    .when(PredicateBuilder.and(PredicateBuilder.equals(HeaderAttribute.IS_PARALLEL_MIRROR_RESTORE, true), PredicateBuilder.equals(RequestAttribute.RESTORE_TYPE, RestoreType.STREAMING), PredicateBuilder.equals(HeaderAttribute.IS_RESTORE_ACTION_FAILED, false)))
                        .process(restorePrimarySegmentsAdbConfigFilesProcessor)
                    .otherwise()
                        .process(restoreConfigFilesProcessor)
                .end()
                .to(grpcCheckRestoreAction);

        // The failed flag picks the ending: failed restores go to the error route, all others to
        // finish.
        from(grpcCheckRestoreAction)
                .routeId(grpcCheckRestoreAction)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_RESTORE_ACTION_FAILED, true))
                    .to(RestoreBackupRoutes.DIRECT_ERROR)
                .otherwise()
                    .to(RestoreBackupRoutes.DIRECT_FINISH)
                .endChoice();

        // The finish processor runs first, then the exchange is sent to the child response
        // endpoint.
        from(RestoreBackupRoutes.DIRECT_FINISH)
                .routeId(RestoreBackupRoutes.DIRECT_FINISH)
                .process(restoreBackupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Reached from the builder-wide exception handler and from the final check; a failed
        // restore action is prepared by restoreActionErrorProcessor before the shared
        // direct:common_errorProcessor route.
        from(RestoreBackupRoutes.DIRECT_ERROR)
                .routeId(RestoreBackupRoutes.DIRECT_ERROR)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.IS_RESTORE_ACTION_FAILED, true))
                        .process(restoreActionErrorProcessor)
                        .to("direct:common_errorProcessor")
                    .otherwise()
                        .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .process(defaultActionErrorProcessor)
                        .to("direct:common_errorProcessor")
                .endChoice();

    }

}
