/*
 * Runs a loop over outdated storage configurations as a set of Camel routes. The entry route sets
 * the child-action header and loads the configs. Each pass then creates a draft config, runs a
 * certificate update as a child request when one is needed, verifies the draft, checks the stanza,
 * replaces the config with the draft and updates the stored version before looping back. Failures
 * in the draft, certificate, verification, stanza and replace steps go to a shared failure check,
 * which either resumes the loop or ends the action on the error route. Branch choices read headers
 * that the processors set.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig;

import static io.arenadata.adbm.core.camel.reapplybackupconfig.ReapplyBackupConfigRoutes.*;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.processor.CheckIfActiveBackupConfigReapplyFailedProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.processor.CheckIsNeedToUpdateS3CertProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.processor.CheckStanzaExistsProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.processor.CreateDraftPgbackrestConfigProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.processor.GetOutdatedStorageConfigsProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.processor.ReapplyFinishProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.processor.ReplaceWithDraftPgbackrestConfigProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.processor.UpdateBackupConfigStorageVersionProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.processor.UpdateS3SslCertProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.processor.VerifyDraftStorageConfigProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.processor.VerifyDraftStorageConfigResponseProcessor;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Lombok's constructor injects each processor field. The wiring in configure, not the field order,
 * decides when each processor runs.
 */
@Component
@RequiredArgsConstructor
public class ReapplyBackupConfigRouteConfiguration extends ActionRouteBuilder {
    //input
    private final GetOutdatedStorageConfigsProcessor getOutdatedStorageConfigsProcessor;

    //middle
    private final CheckIsNeedToUpdateS3CertProcessor checkIsNeedToUpdateS3CertProcessor;
    private final UpdateS3SslCertProcessor updateS3SslCertProcessor;
    private final CreateDraftPgbackrestConfigProcessor createDraftPgbackrestConfigProcessor;
    private final VerifyDraftStorageConfigProcessor verifyDraftStorageConfigProcessor;
    private final VerifyDraftStorageConfigResponseProcessor verifyDraftStorageConfigResponseProcessor;
    private final CheckStanzaExistsProcessor checkStanzaExistsProcessor;
    /**
     * Runs on every routed failure path, and the header it sets is the only thing choosing between
     * continuing the loop and stopping.
     */
    private final CheckIfActiveBackupConfigReapplyFailedProcessor checkIfActiveBackupConfigReapplyFailedProcessor;
    private final ReplaceWithDraftPgbackrestConfigProcessor replaceWithDraftPgbackrestConfigProcessor;
    private final UpdateBackupConfigStorageVersionProcessor updateBackupConfigStorageVersionProcessor;

    //finish
    private final ReapplyFinishProcessor reapplyFinishProcessor;

    //error
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    /**
     * Each endpoint string from createGrpcRequest is built before the route that sends to it,
     * because the same string is both that route's target and the from of the next step's route.
     */
    @Override
    public void configure() {

        // This builder-level handler marks any exception not caught by a route-scoped handler as
        // handled and sends it to the error route, so it is not rethrown to the caller.
        onException(Exception.class)
            .handled(true)
            .to(DIRECT_ERROR);

        //get outdated storage configs
        from(DIRECT_GET_OUTDATED_STORAGE_CONFIGS)
            .routeId(DIRECT_GET_OUTDATED_STORAGE_CONFIGS)
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(getOutdatedStorageConfigsProcessor)
            .to(DIRECT_REAPPLY_STORAGE_CONFIG_LOOP);

        // A failed draft creation is replied to the failure check, not the general error route.
        // The loop route below only continues while the counter header is greater than 0, and
        // otherwise finishes. No route here changes the counter, so whether the loop ends depends
        // on the processors changing it.
        String createDraftPgbackrestConfigEndpoint = createGrpcRequest(CREATE_DRAFT_PGBACKREST_CONFIG)
            .setErrorReplyTo(DIRECT_CHECK_IF_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED)
            .buildEndpoint();

        //chain start
        from(DIRECT_REAPPLY_STORAGE_CONFIG_LOOP)
            .routeId(DIRECT_REAPPLY_STORAGE_CONFIG_LOOP)
            .choice()
                .when(PredicateBuilder.isGreaterThan(HeaderAttribute.OUTDATED_STORAGE_CONFIGS_COUNTER, 0))
                    .process(createDraftPgbackrestConfigProcessor)
                    .to(createDraftPgbackrestConfigEndpoint)
                .otherwise()
                    .to(DIRECT_FINISH)
            .endChoice();

        // The request name and its error reply-to are the same name here, unlike the draft and
        // replace requests. The certificate route before it sends to verification directly when
        // IS_NEED_COPY_S3_CA_CERTS is not true. Otherwise it starts a child request that continues
        // to verification on done and to the failure check on failure. After the response
        // processor, only a true IS_DRAFT_CONFIG_VERIFY_SUCCESS reaches the stanza check.
        String verifyDraftStorageConfigEndpoint = createGrpcRequest(VERIFY_DRAFT_STORAGE_CONFIG_RESPONSE_PROCESS)
            .setErrorReplyTo(VERIFY_DRAFT_STORAGE_CONFIG_RESPONSE_PROCESS)
            .buildEndpoint();

        //now createDraftPgbackrestConfigEndpoint step
        from(createDraftPgbackrestConfigEndpoint)
            .routeId(createDraftPgbackrestConfigEndpoint)
            .process(checkIsNeedToUpdateS3CertProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_COPY_S3_CA_CERTS, true))
                    .process(updateS3SslCertProcessor)
                        .to(createChildRequest()
                            .onDone(DIRECT_VERIFY_DRAFT_STORAGE_CONFIG)
                            .onFailed(DIRECT_CHECK_IF_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED)
                            .buildEndpoint()
                        )
                .otherwise()
                    .to(DIRECT_VERIFY_DRAFT_STORAGE_CONFIG)
            .endChoice();

        //now verifyDraftStorageConfigEndpoint
        from(DIRECT_VERIFY_DRAFT_STORAGE_CONFIG)
            .routeId(DIRECT_VERIFY_DRAFT_STORAGE_CONFIG)
            .process(verifyDraftStorageConfigProcessor)
            .to(verifyDraftStorageConfigEndpoint);

        //now verifyDraftStorageConfigResponseProcess
        from(verifyDraftStorageConfigEndpoint)
            .routeId(verifyDraftStorageConfigEndpoint)
            .process(verifyDraftStorageConfigResponseProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_DRAFT_CONFIG_VERIFY_SUCCESS, true))
                    .to(DIRECT_CHECK_STANZA_EXISTS)
                .otherwise()
                    .to(DIRECT_CHECK_IF_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED)
            .endChoice();

        // The stanza route has its own exception handler, which takes precedence over the
        // builder-level one. A failing stanza check therefore goes to the failure check and can
        // let the loop go on, instead of ending on the error route.
        String replaceWithDraftPgbackrestConfigEndpoint = createGrpcRequest(REPLACE_WITH_DRAFT_PGBACKREST_CONFIG)
            .setErrorReplyTo(DIRECT_CHECK_IF_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED)
            .buildEndpoint();

        //now checkStanzaExistsEndpoint
        from(DIRECT_CHECK_STANZA_EXISTS)
            .routeId(DIRECT_CHECK_STANZA_EXISTS)
            .onException(Exception.class)
                .handled(true)
                .to(DIRECT_CHECK_IF_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED)
            .end()
            .process(checkStanzaExistsProcessor)
            .to(replaceWithDraftPgbackrestConfigEndpoint);

        // The request name and its error reply-to are the same name. The replace route runs its
        // processor and then sends to this request.
        String updateBackupConfigStorageVersionEndpoint
            = createGrpcRequest(DIRECT_UPDATE_BACKUP_CONFIG_STORAGE_VERSION)
            .setErrorReplyTo(DIRECT_UPDATE_BACKUP_CONFIG_STORAGE_VERSION)
            .buildEndpoint();

        //now replaceWithDraftPgbackrestConfigEndpoint step
        from(replaceWithDraftPgbackrestConfigEndpoint)
            .routeId(replaceWithDraftPgbackrestConfigEndpoint)
            .process(replaceWithDraftPgbackrestConfigProcessor)
            .to(updateBackupConfigStorageVersionEndpoint);

        // Closes one pass by returning to the counter check. The failure-check route that follows
        // is the join point for failed steps. A true IS_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED ends
        // the action on the error route, and anything else starts the next pass.
        from(updateBackupConfigStorageVersionEndpoint)
            .routeId(updateBackupConfigStorageVersionEndpoint)
            .process(updateBackupConfigStorageVersionProcessor)
            .to(DIRECT_REAPPLY_STORAGE_CONFIG_LOOP);

        //now checkIfActiveBackupConfigReapplyFailedEndpoint
        from(DIRECT_CHECK_IF_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED)
            .routeId(DIRECT_CHECK_IF_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED)
            .process(checkIfActiveBackupConfigReapplyFailedProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED, true))
                    .to(DIRECT_ERROR)
                .otherwise()
                    .to(DIRECT_REAPPLY_STORAGE_CONFIG_LOOP)
            .endChoice();


        // Reached only when the counter is not above 0. After the finish processor, the exchange
        // goes to the endpoint that createChildResponse builds.
        from(DIRECT_FINISH)
            .routeId(DIRECT_FINISH)
            .process(reapplyFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // After the default error processor, the exchange goes on to the common error route only
        // when an ACTION_ID header is set. Without it, the route ends here with nothing further
        // sent.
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
     * Returns the same error route that the builder-level exception handler uses.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
