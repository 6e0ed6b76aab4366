/*
 * Wires the resume-backup flow as a chain of Camel direct routes: resume the physical backup,
 * create a restore point, start dependant streams, then finish, with one shared error route. The
 * first two steps run their processor and then go to an endpoint built by createChildRequest,
 * whose done, stopped or failed outcome names the next route. If the physical backup step ends
 * STOPPED, the flow skips the restore point and streams and goes straight to finishing. Any
 * exception in these routes is marked handled and sent to the error route.
 */
package io.arenadata.adbm.core.camel.resumebackup;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CreateRestorePointProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.resumebackup.processor.ResumeBackupFinishProcessor;
import io.arenadata.adbm.core.camel.resumebackup.processor.ResumePhysicalBackupProcessor;
import io.arenadata.adbm.core.camel.startbackup.processor.StartDependantStreamsProcessor;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AS_CHILD_ACTION;
import static io.arenadata.adbm.core.camel.resumebackup.ResumeBackupRoutes.DIRECT_CREATE_RESTORE_POINT;
import static io.arenadata.adbm.core.camel.resumebackup.ResumeBackupRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.resumebackup.ResumeBackupRoutes.DIRECT_RESUME_BACKUP_FINISH;
import static io.arenadata.adbm.core.camel.resumebackup.ResumeBackupRoutes.DIRECT_RESUME_PHYSICAL_BACKUP;
import static io.arenadata.adbm.core.camel.resumebackup.ResumeBackupRoutes.DIRECT_START_DEPENDANT_STREAMS;

@Component
@RequiredArgsConstructor
public class ResumeBackupRouteConfiguration extends ActionRouteBuilder {
    private final ResumePhysicalBackupProcessor resumePhysicalBackupProcessor;
    private final CreateRestorePointProcessor createRestorePointProcessor;
    private final ResumeBackupFinishProcessor resumeBackupFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;
    private final StartDependantStreamsProcessor startDependantStreamsProcessor;

    @Override
    public void configure() {
        // Because handled(true) is set, exceptions do not propagate back to the caller; the error
        // route is the only place they surface.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // AS_CHILD_ACTION is set to true before the processor runs, so the header is already
        // present when the processor and the later steps of this exchange read it.
        from(DIRECT_RESUME_PHYSICAL_BACKUP)
                .routeId(DIRECT_RESUME_PHYSICAL_BACKUP)
                .setHeader(AS_CHILD_ACTION.getName(), () -> true)
                .process(resumePhysicalBackupProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CREATE_RESTORE_POINT)
                        .on(ActionStatus.STOPPED)
                        .to(DIRECT_RESUME_BACKUP_FINISH)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // Only done and failed outcomes are routed here; unlike the first route, no STOPPED branch
        // is declared.
        from(DIRECT_CREATE_RESTORE_POINT)
                .routeId(DIRECT_CREATE_RESTORE_POINT)
                .process(createRestorePointProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_START_DEPENDANT_STREAMS)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // Goes straight on to finishing, with no child-request endpoint in between.
        from(DIRECT_START_DEPENDANT_STREAMS)
                .routeId(DIRECT_START_DEPENDANT_STREAMS)
                .process(startDependantStreamsProcessor)
                .to(DIRECT_RESUME_BACKUP_FINISH);

        from(DIRECT_RESUME_BACKUP_FINISH)
                .routeId(DIRECT_RESUME_BACKUP_FINISH)
                .process(resumeBackupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Every error runs the default error processor; it is forwarded to the common error
        // processor only when an ACTION_ID header is present, and otherwise ends here.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor).choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    /**
     * Gives the base class the same error route that onException sends to.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
