/*
 * Defines the Camel routes for a job action. The start route marks the exchange as a child action
 * and sends it, by route type, to one of five sub-routes; any other type throws. Each sub-route
 * runs its processor and then sends a child request. A done outcome goes to the finish route and a
 * failed outcome goes to the error route. The two start-backup routes also send STOPPED and
 * WARNING outcomes to finish. The finish route runs the job finish processor and sends a child
 * response. Every exception in these routes is caught and sent to the error route.
 */
package io.arenadata.adbm.core.camel.job;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.camel.adpg.backup.processor.AdpgStartBackupProcessor;
import io.arenadata.adbm.core.camel.adpg.verifycleanupbackups.processor.AdpgStartVerifyCleanupProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.CreateRestorePointProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.VerifyAndCleanupBackupsProcessor;
import io.arenadata.adbm.core.camel.job.processor.JobFinishProcessor;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * route configuration for job action
 */
@RequiredArgsConstructor
@Component
@Slf4j
public class JobRouteConfiguration extends ActionRouteBuilder {
    /**
     * Processors injected through the Lombok constructor; each sub-route uses one of them.
     */
    private final JobFinishProcessor jobFinishProcessor;
    private final CreateRestorePointProcessor createRestorePointProcessor;
    private final StartBackupProcessor startBackupProcessor;
    private final AdpgStartBackupProcessor adpgStartBackupProcessor;
    private final VerifyAndCleanupBackupsProcessor verifyAndCleanupBackupsProcessor;
    private final AdpgStartVerifyCleanupProcessor adpgStartVerifyCleanupProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // handled(true) keeps the exception from reaching the caller, so each failure in these
        // routes ends in DIRECT_ERROR.
        onException(Exception.class).handled(true).to(JobRoutes.DIRECT_ERROR);

        // AS_CHILD_ACTION is set to true before the choice, so every branch carries it.
        from(JobRoutes.DIRECT_JOB_START)
                .routeId(JobRoutes.DIRECT_JOB_START)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .choice()
                .when(PredicateBuilder.equals(RequestAttribute.ROUTE_TYPE, RouteType.CREATE_RESTORE_POINT))
                    .to(JobRoutes.DIRECT_JOB_CREATE_RESTORE_POINT)
                .when(PredicateBuilder.equals(RequestAttribute.ROUTE_TYPE, RouteType.START_BACKUP))
                    .to(JobRoutes.DIRECT_JOB_START_BACKUP)
                .when(PredicateBuilder.equals(RequestAttribute.ROUTE_TYPE, RouteType.ADPG_START_BACKUP))
                    .to(JobRoutes.DIRECT_JOB_START_BACKUP_ADPG)
                .when(PredicateBuilder.equals(RequestAttribute.ROUTE_TYPE, RouteType.CLEANUP_BACKUP))
                    .to(JobRoutes.DIRECT_JOB_VERIFY_AND_CLEANUP_BACKUPS)
                .when(PredicateBuilder.equals(RequestAttribute.ROUTE_TYPE, RouteType.ADPG_CLEANUP_BACKUP))
                    .to(JobRoutes.DIRECT_JOB_VERIFY_AND_CLEANUP_BACKUPS_ADPG)
                .otherwise()
                    .throwException(new IllegalArgumentException("This route type is not supported for job action"))
                .endChoice();

        // Only done and failed are mapped here, unlike the backup routes below.
        from(JobRoutes.DIRECT_JOB_CREATE_RESTORE_POINT)
                .routeId(JobRoutes.DIRECT_JOB_CREATE_RESTORE_POINT)
                .process(createRestorePointProcessor)
                .to(
                        createChildRequest()
                                .onDone(JobRoutes.DIRECT_JOB_FINISH)
                                .onFailed(JobRoutes.DIRECT_ERROR)
                                .buildEndpoint()
                );

        // STOPPED and WARNING also lead to finish, so a stopped or warned backup ends the job
        // normally instead of through the error route.
        from(JobRoutes.DIRECT_JOB_START_BACKUP)
                .routeId(JobRoutes.DIRECT_JOB_START_BACKUP)
                .process(startBackupProcessor)
                .to(
                        createChildRequest()
                                .onDone(JobRoutes.DIRECT_JOB_FINISH)
                                .onFailed(JobRoutes.DIRECT_ERROR)
                                .on(ActionStatus.STOPPED).to(JobRoutes.DIRECT_JOB_FINISH)
                                .on(ActionStatus.WARNING).to(JobRoutes.DIRECT_JOB_FINISH)
                                .buildEndpoint()
                );

        // The ADPG backup uses the same outcome mapping as the backup route above, with its own
        // processor.
        from(JobRoutes.DIRECT_JOB_START_BACKUP_ADPG)
                .routeId(JobRoutes.DIRECT_JOB_START_BACKUP_ADPG)
                .process(adpgStartBackupProcessor)
                .to(
                        createChildRequest()
                                .onDone(JobRoutes.DIRECT_JOB_FINISH)
                                .onFailed(JobRoutes.DIRECT_ERROR)
                                .on(ActionStatus.STOPPED).to(JobRoutes.DIRECT_JOB_FINISH)
                                .on(ActionStatus.WARNING).to(JobRoutes.DIRECT_JOB_FINISH)
                                .buildEndpoint()
                );

        // Only done and failed are mapped for verify-and-cleanup, for both the standard route and
        // the ADPG route below.
        from(JobRoutes.DIRECT_JOB_VERIFY_AND_CLEANUP_BACKUPS)
                .routeId(JobRoutes.DIRECT_JOB_VERIFY_AND_CLEANUP_BACKUPS)
                .process(verifyAndCleanupBackupsProcessor)
                .to(
                        createChildRequest()
                                .onDone(JobRoutes.DIRECT_JOB_FINISH)
                                .onFailed(JobRoutes.DIRECT_ERROR)
                                .buildEndpoint()
                );

        from(JobRoutes.DIRECT_JOB_VERIFY_AND_CLEANUP_BACKUPS_ADPG)
                .routeId(JobRoutes.DIRECT_JOB_VERIFY_AND_CLEANUP_BACKUPS_ADPG)
                .process(adpgStartVerifyCleanupProcessor)
                .to(
                        createChildRequest()
                                .onDone(JobRoutes.DIRECT_JOB_FINISH)
                                .onFailed(JobRoutes.DIRECT_ERROR)
                                .buildEndpoint()
                );

        // Common end of every successful branch: the job finish processor runs first, then a child
        // response is sent.
        from(JobRoutes.DIRECT_JOB_FINISH)
                .routeId(JobRoutes.DIRECT_JOB_FINISH)
                .process(jobFinishProcessor)
                .to(createChildResponse().buildEndpoint());


        // The default error processor always runs. The exchange is forwarded to the common error
        // route only when an ACTION_ID header exists; otherwise the empty otherwise branch ends it
        // here.
        from(JobRoutes.DIRECT_ERROR)
                .routeId(JobRoutes.DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    /**
     * Gives the job error route as the error reply target.
     */
    @Override
    public String getErrorReplyTo() {
        return JobRoutes.DIRECT_ERROR;
    }
}
