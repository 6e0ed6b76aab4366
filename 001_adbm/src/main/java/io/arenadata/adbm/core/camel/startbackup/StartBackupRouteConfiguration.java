/*
 * Wires the start-backup workflow as a chain of Camel direct routes that call one another by URI.
 * The physical backup step runs first with the child-action header set, then goes to the endpoint
 * built by createChildRequest. That endpoint picks the next route from the child's outcome: done
 * or WARNING leads to restore point creation, STOPPED skips straight to finish, and failure goes
 * to the error route. Restore point creation then leads to dependant streams, which always
 * continues to finish. The finish step sends the child response. Any exception in these routes is
 * treated as handled and redirected to the error route instead of reaching the caller.
 */
package io.arenadata.adbm.core.camel.startbackup;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.processor.CreateRestorePointProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.startbackup.processor.StartBackupFinishProcessor;
import io.arenadata.adbm.core.camel.startbackup.processor.StartDependantStreamsProcessor;
import io.arenadata.adbm.core.camel.startbackup.processor.StartPhysicalBackupProcessor;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

import static io.arenadata.adbm.common.model.action.ActionStatus.STOPPED;
import static io.arenadata.adbm.common.model.action.ActionStatus.WARNING;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ACTION_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AS_CHILD_ACTION;
import static io.arenadata.adbm.core.camel.startbackup.StartBackupRoutes.DIRECT_CREATE_RESTORE_POINT;
import static io.arenadata.adbm.core.camel.startbackup.StartBackupRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.startbackup.StartBackupRoutes.DIRECT_START_BACKUP_FINISH;
import static io.arenadata.adbm.core.camel.startbackup.StartBackupRoutes.DIRECT_START_DEPENDANT_STREAMS;
import static io.arenadata.adbm.core.camel.startbackup.StartBackupRoutes.DIRECT_START_PHYSICAL_BACKUP;
import static java.lang.Boolean.TRUE;

@Slf4j
@Component
@RequiredArgsConstructor
public class StartBackupRouteConfiguration extends ActionRouteBuilder {
    private final StartPhysicalBackupProcessor startPhysicalBackupProcessor;
    private final CreateRestorePointProcessor createRestorePointProcessor;
    private final StartBackupFinishProcessor startBackupFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;
    private final StartDependantStreamsProcessor startDependantStreamsProcessor;

    @SuppressWarnings("unchecked")
    @Override
    public void configure() {
        // Marking the exception handled stops it from propagating, so the error route is the only
        // reaction to a failure in any route below.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // AS_CHILD_ACTION is set only here, at the entry route, before the first processor runs,
        // so the later routes see it on the same exchange.
        from(DIRECT_START_PHYSICAL_BACKUP)
                .routeId(DIRECT_START_PHYSICAL_BACKUP)
                .setHeader(AS_CHILD_ACTION.getName(), () -> TRUE)
                .process(startPhysicalBackupProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CREATE_RESTORE_POINT)
                        .on(STOPPED)
                        .to(DIRECT_START_BACKUP_FINISH)
                        .on(WARNING)
                        .to(DIRECT_CREATE_RESTORE_POINT)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // Reached only after the physical backup child ends done or with WARNING.
        from(DIRECT_CREATE_RESTORE_POINT)
                .routeId(DIRECT_CREATE_RESTORE_POINT)
                .process(createRestorePointProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_START_DEPENDANT_STREAMS)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        from(DIRECT_START_DEPENDANT_STREAMS)
                .routeId(DIRECT_START_DEPENDANT_STREAMS)
                .process(startDependantStreamsProcessor)
                .to(DIRECT_START_BACKUP_FINISH);

        from(DIRECT_START_BACKUP_FINISH)
                .routeId(DIRECT_START_BACKUP_FINISH)
                .process(startBackupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The error processor always runs, but the common error route is called only when an
        // ACTION_ID header exists; otherwise the choice ends with nothing more done.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                .otherwise() // case for action ID is null
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
