/*
 * Builds the Camel routes that verify ADPG physical backups as one chain of direct and gRPC
 * endpoints, each step's completion naming the next. The chain fetches the cluster topology,
 * creates the active action, applies a new backup config if one is needed, loads and reapplies a
 * backup config, and installs an S3 CA certificate when one exists. It then verifies storage on
 * agents, writes pgBackRest config files, runs the verify command unless skipped, gathers backup
 * info, updates backup statuses if told to, and answers with a child response. Any exception is
 * caught and sent to a single error route.
 */
package io.arenadata.adbm.core.camel.adpg.verifybackups;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.adpg.startphysicalbackup.processor.AdpgCheckClusterNeedsNewBackupConfigProcessor;
import io.arenadata.adbm.core.camel.adpg.verifybackups.processor.AdpgCheckSkipVerifyCommandProcessor;
import io.arenadata.adbm.core.camel.adpg.verifybackups.processor.AdpgVerifyBackupSendRequestProcessor;
import io.arenadata.adbm.core.camel.adpg.verifybackups.processor.AdpgVerifyPhysicalBackupsProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.BackupConfigPersistResult;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckS3CaCertificateProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateUpdateS3SslCertRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetNearestToBackupBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ReapplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.verifybackups.processor.ChangeBackupStatusProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.CreateBackupConfigFilesOnAgentsProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.CreateBackupInfoFromAgentResponseProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.CreateVerifyStorageInfoFromAgentResponseProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.GetPhysicalBackupInfoProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.VerifyBackupGetResponseProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.VerifyBackupsFinishProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.VerifyBackupsVerifyStorageProcessor;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class AdpgVerifyBackupsRouteConfiguration extends ActionRouteBuilder {

    /**
     * Constructor-injected by Lombok; each processor below is used at exactly one step of the
     * routes.
     */
    private final AdpgCheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
    private final AdpgApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final GetLatestBackupConfigProcessor getLatestBackupConfigProcessor;
    private final GetNearestToBackupBackupConfigProcessor getNearestToBackupBackupConfigProcessor;
    private final ReapplyBackupConfigProcessor reapplyBackupConfigProcessor;
    private final CheckS3CaCertificateProcessor checkS3CaCertificateProcessor;
    private final CreateUpdateS3SslCertRequestProcessor createUpdateS3SslCertRequestProcessor;
    private final VerifyBackupsVerifyStorageProcessor verifyStorageProcessor;
    private final CreateVerifyStorageInfoFromAgentResponseProcessor createVerifyStorageInfoFromAgentResponseProcessor;
    private final AdpgCheckSkipVerifyCommandProcessor checkSkipVerifyCommandProcessor;
    private final AdpgVerifyBackupSendRequestProcessor verifyBackupSendRequestProcessor;
    private final VerifyBackupGetResponseProcessor verifyBackupGetResponseProcessor;
    private final CreateBackupConfigFilesOnAgentsProcessor createBackupConfigFilesOnAgentsProcessor;
    private final CreateBackupInfoFromAgentResponseProcessor createBackupInfoFromAgentResponseProcessor;
    private final GetPhysicalBackupInfoProcessor getPhysicalBackupInfoProcessor;
    private final AdpgVerifyPhysicalBackupsProcessor verifyPhysicalBackupsProcessor;
    private final ChangeBackupStatusProcessor changeBackupStatusProcessor;
    private final VerifyBackupsFinishProcessor verifyBackupsFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    @SneakyThrows
    public void configure() {
        // Marking exceptions handled keeps them from propagating to the caller; the error route
        // becomes the only failure path, including for the exception thrown deliberately when no
        // config is found.
        onException(Exception.class)
                .handled(true)
                .to("direct:adpg_verifyBackups_error");

        // Entry point: the topology lookup runs as a child action, and only after it reports done
        // does the active action get created.
        from("direct:adpg_verifyBackups_getClusterTopology")
                .routeId("direct:adpg_verifyBackups_getClusterTopology")
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(createCommonRequest("direct:common_getAdpgClusterTopology")
                        .setActionType(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                        .onDone("direct:adpg_verifyBackups_createActiveAction")
                        .onFailed("direct:adpg_verifyBackups_error")
                        .buildEndpoint());

        // The active action is created from the topology gathered in the previous step, then
        // control moves on to the config check.
        from("direct:adpg_verifyBackups_createActiveAction")
                .routeId("direct:adpg_verifyBackups_createActiveAction")
                .to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone("direct:adpg_verifyBackups_checkClusterNeedsNewBackupConfig")
                        .onFailed("direct:adpg_verifyBackups_error")
                        .buildEndpoint());

        // The "true" string matches what the check processor writes. On that branch the new config
        // is applied as a child request and the route resumes at config loading once it is done.
        // Otherwise it goes straight to config loading.
        from("direct:adpg_verifyBackups_checkClusterNeedsNewBackupConfig")
                .routeId("direct:adpg_verifyBackups_checkClusterNeedsNewBackupConfig")
                .process(checkClusterNeedsNewBackupConfigProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true)))
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone("direct:adpg_verifyBackups_getLatestBackupConfig")
                        .onFailed("direct:adpg_verifyBackups_error")
                        .buildEndpoint())
                .otherwise()
                .to("direct:adpg_verifyBackups_getLatestBackupConfig");

        // If a target backup is set, the config nearest to it is loaded; otherwise the latest.
        // SUCCESS continues to reapply. FAILURE throws, which the exception handler routes to
        // error. Any other result goes to error directly.
        from("direct:adpg_verifyBackups_getLatestBackupConfig")
                .routeId("direct:adpg_verifyBackups_getLatestBackupConfig")
                .choice()
                .when(PredicateBuilder.nonNull(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP))
                .process(getNearestToBackupBackupConfigProcessor)
                .otherwise()
                .process(getLatestBackupConfigProcessor)
                .end()
                .choice()
                .when(header(HeaderAttribute.ROUTE_OPERATION_RESULT.getName()).isEqualTo(ResultEnum.SUCCESS))
                .to("direct:adpg_verifyBackups_reapplyBackupConfig")
                .when(header(HeaderAttribute.ROUTE_OPERATION_RESULT.getName()).isEqualTo(ResultEnum.FAILURE))
                .throwException(new IllegalStateException("Last valid backup config doesn't exist"))
                .otherwise()
                .to("direct:adpg_verifyBackups_error")
                .endChoice();

        // The header asks the reapply processor to cover every outdated storage config, not only
        // the current one; the reapply runs as a child request.
        from("direct:adpg_verifyBackups_reapplyBackupConfig")
                .routeId("direct:adpg_verifyBackups_reapplyBackupConfig")
                .setHeader(HeaderAttribute.IS_NEEDED_TO_REAPPLY_ALL_OUTDATED_STORAGE_CONFIGS.getName(), () -> true)
                .process(reapplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone("direct:adpg_verifyBackups_checkS3Certificate")
                        .onFailed("direct:adpg_verifyBackups_error")
                        .buildEndpoint());

        // Endpoint strings are built once and reused as both the from of a route and the to or
        // onDone target of others, so the names always match.
        String grpcVerifyStorageProcess = createGrpcRequest("adpg_verifyBackups_verifyStorage").buildEndpoint();

        // An empty CA certificate skips straight to storage verification. A non-empty one first
        // goes through a certificate update request. Any other result is treated as an error.
        from("direct:adpg_verifyBackups_checkS3Certificate")
                .routeId("direct:adpg_verifyBackups_checkS3Certificate")
                .process(checkS3CaCertificateProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT,
                        BackupConfigPersistResult.CA_CERTIFICATE_EMPTY.name()))
                .to(grpcVerifyStorageProcess)
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT,
                        BackupConfigPersistResult.CA_CERTIFICATE_NOT_EMPTY.name()))
                .to("direct:adpg_verifyBackups_createUpdateS3SslCertificateRequest")
                .otherwise()
                .to("direct:adpg_verifyBackups_error")
                .endChoice();

        // Storage verification resumes only after the certificate update child request reports
        // done.
        from("direct:adpg_verifyBackups_createUpdateS3SslCertificateRequest")
                .routeId("direct:adpg_verifyBackups_createUpdateS3SslCertificateRequest")
                .process(createUpdateS3SslCertRequestProcessor)
                .to(createChildRequest()
                        .onDone(grpcVerifyStorageProcess)
                        .onFailed("direct:adpg_verifyBackups_error")
                        .buildEndpoint());

        String grpcVerifyStorageResponseProcess = createGrpcRequest("adpg_verifyBackups_verifyStorageResponseProcess")
                .buildEndpoint();

        // Storage verification is split into a request step and a separate response-processing
        // endpoint.
        from(grpcVerifyStorageProcess)
                .routeId(grpcVerifyStorageProcess)
                .process(verifyStorageProcessor)
                .to(grpcVerifyStorageResponseProcess);

        String grpcGetBackupInfoOnAgents = createGrpcRequest("adpg_verifyBackups_getBackupInfoInAgents")
                .buildEndpoint();

        String grpcVerifyBackupSendRequestProcess = createGrpcRequest("adpg_verifyBackups_verifyBackupSendRequestProcess")
                .buildEndpoint();

        // After the agents' storage responses are turned into storage info, config files are
        // written on the agents before any verify request is sent.
        from(grpcVerifyStorageResponseProcess)
                .routeId(grpcVerifyStorageResponseProcess)
                .process(createVerifyStorageInfoFromAgentResponseProcessor)
                .to("direct:adpg_verifyBackups_createPgBackRestConfigFilesOnAgents");

        from("direct:adpg_verifyBackups_createPgBackRestConfigFilesOnAgents")
                .routeId("direct:adpg_verifyBackups_createPgBackRestConfigFilesOnAgents")
                .process(createBackupConfigFilesOnAgentsProcessor)
                .to(grpcVerifyBackupSendRequestProcess);

        String grpcVerifyBackupGetResponseProcess = createGrpcRequest("adpg_verifyBackups_verifyBackupGetResponseProcess")
                .buildEndpoint();

        // The skip check sets IS_RUN_VERIFY_BACKUP. When it is not true, the verify command and
        // its response step are bypassed and the route jumps to collecting backup info.
        from(grpcVerifyBackupSendRequestProcess)
                .routeId(grpcVerifyBackupSendRequestProcess)
                .process(checkSkipVerifyCommandProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_RUN_VERIFY_BACKUP, true))
                .process(verifyBackupSendRequestProcessor)
                .to(grpcVerifyBackupGetResponseProcess)
                .otherwise()
                .to(grpcGetBackupInfoOnAgents)
                .endChoice();

        // The verify response is processed before backup info is gathered, so both branches
        // converge on the same next endpoint.
        from(grpcVerifyBackupGetResponseProcess)
                .routeId(grpcVerifyBackupGetResponseProcess)
                .process(verifyBackupGetResponseProcessor)
                .to(grpcGetBackupInfoOnAgents);

        String grpcGetBackupOnAgentsPostProcess = createGrpcRequest("adpg_verifyBackups_getBackupInfoPostProcess")
                .buildEndpoint();

        from(grpcGetBackupInfoOnAgents)
                .routeId(grpcGetBackupInfoOnAgents)
                .process(getPhysicalBackupInfoProcessor)
                .to(grpcGetBackupOnAgentsPostProcess);

        // Agent responses become backup info, which is then verified. Statuses are changed only
        // when the verification flag asks for it, and both branches end at the finish route.
        from(grpcGetBackupOnAgentsPostProcess)
                .routeId(grpcGetBackupOnAgentsPostProcess)
                .process(createBackupInfoFromAgentResponseProcessor)
                .process(verifyPhysicalBackupsProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_TO_UPDATE_BACKUPS_STATUSES_AFTER_VERIFICATION, true))
                .process(changeBackupStatusProcessor)
                .to("direct:adpg_verifyBackups_finish")
                .otherwise()
                .to("direct:adpg_verifyBackups_finish")
                .endChoice();

        // The finish step closes verification and answers the parent with a child response.
        from("direct:adpg_verifyBackups_finish")
                .routeId("direct:adpg_verifyBackups_finish")
                .process(verifyBackupsFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The default error processor always runs. The common error processor is called only when
        // an ACTION_ID header exists; without one, the empty otherwise branch simply ends the
        // exchange.
        from("direct:adpg_verifyBackups_error")
                .routeId("direct:adpg_verifyBackups_error")
                .process(defaultActionErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        // Same endpoint as the onException target, so replies routed through this getter land on
        // the one error route.
        return "direct:adpg_verifyBackups_error";
    }
}
