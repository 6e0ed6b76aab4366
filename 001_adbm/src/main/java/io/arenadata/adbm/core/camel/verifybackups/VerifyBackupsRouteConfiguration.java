/*
 * Defines the Camel routes that verify a cluster's backups as one chain of steps. The chain starts
 * from the cluster topology, optionally applies a fresh backup config, and picks either the latest
 * config or the one nearest to a restore target. It then reapplies that config, prepares the S3 CA
 * certificate, verifies storage, writes config files on agents, optionally runs backup
 * verification, and collects physical backup info. It finishes by updating backup statuses and the
 * cluster action list. Steps hand data to each other through exchange headers, chiefly
 * ROUTE_OPERATION_RESULT, which each processor sets and the following choice reads. Every failure
 * path converges on DIRECT_ERROR.
 */
package io.arenadata.adbm.core.camel.verifybackups;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.BackupConfigPersistResult;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterNeedsNewBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.CheckS3CaCertificateProcessor;
import io.arenadata.adbm.core.camel.common.processor.CopyS3CertificateFromMasterProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateUpdateS3SslCertRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetNearestToBackupBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ReapplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.UpdateClusterActionListProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.ChangeBackupStatusProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.CheckSkipVerifyCommandProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.CreateBackupConfigFilesOnAgentsProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.CreateBackupInfoFromAgentResponseProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.CreateVerifyStorageInfoFromAgentResponseProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.GetPhysicalBackupInfoProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.VerifyBackupGetResponseProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.VerifyBackupSendRequestProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.VerifyBackupsFinishProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.VerifyBackupsVerifyStorageProcessor;
import io.arenadata.adbm.core.camel.verifybackups.processor.VerifyPhysicalBackupsProcessor;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * Spring component whose final fields, made private and final by FieldDefaults, are filled through
 * the Lombok-generated constructor, so every processor below must exist as a bean.
 */
@Slf4j
@Component
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public class VerifyBackupsRouteConfiguration extends ActionRouteBuilder {

    /**
     * Each processor is wired into exactly one route step in configure(); none of them is called
     * directly from this class.
     */
    CheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
    StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    GetLatestBackupConfigProcessor getLatestBackupConfigProcessor;
    GetNearestToBackupBackupConfigProcessor getNearestToBackupBackupConfigProcessor;
    ReapplyBackupConfigProcessor reapplyBackupConfigProcessor;
    CheckS3CaCertificateProcessor checkS3CaCertificateProcessor;
    CopyS3CertificateFromMasterProcessor copyS3CertificateFromMasterProcessor;
    CreateUpdateS3SslCertRequestProcessor createUpdateS3SslCertRequestProcessor;
    VerifyBackupsVerifyStorageProcessor verifyStorageProcessor;
    CreateVerifyStorageInfoFromAgentResponseProcessor createVerifyStorageInfoFromAgentResponseProcessor;
    VerifyBackupSendRequestProcessor verifyBackupSendRequestProcessor;
    VerifyBackupGetResponseProcessor verifyBackupGetResponseProcessor;
    CreateBackupConfigFilesOnAgentsProcessor createBackupConfigFilesOnAgentsProcessor;
    CheckSkipVerifyCommandProcessor checkSkipVerifyCommandProcessor;
    CreateBackupInfoFromAgentResponseProcessor createBackupInfoFromAgentResponseProcessor;
    GetPhysicalBackupInfoProcessor getPhysicalBackupInfoProcessor;
    VerifyPhysicalBackupsProcessor verifyPhysicalBackupsProcessor;
    ChangeBackupStatusProcessor changeBackupStatusProcessor;
    UpdateClusterActionListProcessor updateClusterActionListProcessor;
    VerifyBackupsFinishProcessor verifyBackupsFinishProcessor;
    DefaultActionErrorProcessor defaultActionErrorProcessor;

    /**
     * Builds all routes once when the Camel context starts; SneakyThrows lets checked exceptions
     * from the route DSL escape without a throws clause.
     */
    @Override
    @SneakyThrows
    public void configure() {
        // Marking exceptions handled stops them from reaching the caller and sends the exchange to
        // DIRECT_ERROR instead; this also catches the IllegalStateException thrown when no valid
        // backup config exists.
        onException(Exception.class)
                .handled(true)
                .to(VerifyBackupsRoutes.DIRECT_ERROR);

        // Entry route: the header marks the topology action as a child of the current action, and
        // the common route continues at the config check when it is done.
        from(VerifyBackupsRoutes.DIRECT_GET_CLUSTER_TOPOLOGY)
                .routeId(VerifyBackupsRoutes.DIRECT_GET_CLUSTER_TOPOLOGY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(createCommonRequest("direct:common_createActiveActionWithCurrentClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(VerifyBackupsRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                        .onFailed(VerifyBackupsRoutes.DIRECT_ERROR)
                        .buildEndpoint()
                );

        // The processor writes the string "true" when a new backup config is needed; only then is
        // the config applied as a child action before moving on, and otherwise the route skips
        // straight to choosing a config.
        from(VerifyBackupsRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .routeId(VerifyBackupsRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .process(checkClusterNeedsNewBackupConfigProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true)))
                        .process(startApplyBackupConfigProcessor)
                        .to(createChildRequest()
                                .onDone(VerifyBackupsRoutes.DIRECT_GET_LATEST_BACKUP_CONFIG)
                                .onFailed(VerifyBackupsRoutes.DIRECT_ERROR)
                                .buildEndpoint()
                        )
                    .otherwise()
                        .to(VerifyBackupsRoutes.DIRECT_GET_LATEST_BACKUP_CONFIG);

        // When a nearest-to-restore-target backup is present in route data, the config matching
        // that backup is used; otherwise the latest config is used. The end() closes the first
        // choice so the second one reads the result of whichever processor ran.
        from(VerifyBackupsRoutes.DIRECT_GET_LATEST_BACKUP_CONFIG)
                .routeId(VerifyBackupsRoutes.DIRECT_GET_LATEST_BACKUP_CONFIG)
                .choice()
                    .when(PredicateBuilder.nonNull(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP))
                        .process(getNearestToBackupBackupConfigProcessor)
                    .otherwise()
                        .process(getLatestBackupConfigProcessor)
                .end()
                .choice()
                    .when(header(HeaderAttribute.ROUTE_OPERATION_RESULT.getName()).isEqualTo(ResultEnum.SUCCESS))
                        .to(VerifyBackupsRoutes.DIRECT_REAPPLY_BACKUP_CONFIG)
                    .when(header(HeaderAttribute.ROUTE_OPERATION_RESULT.getName()).isEqualTo(ResultEnum.FAILURE))
                        .throwException(new IllegalStateException("Last valid backup config doesn't exist"))
                    .otherwise()
                        .to(VerifyBackupsRoutes.DIRECT_ERROR)
                .endChoice();

        // The header is set before the processor runs so that reapplying covers every outdated
        // storage config and not only the current one; the child request then continues at the
        // certificate step.
        from(VerifyBackupsRoutes.DIRECT_REAPPLY_BACKUP_CONFIG)
                .routeId(VerifyBackupsRoutes.DIRECT_REAPPLY_BACKUP_CONFIG)
                .setHeader(HeaderAttribute.IS_NEEDED_TO_REAPPLY_ALL_OUTDATED_STORAGE_CONFIGS.getName(), () -> true)
                .process(reapplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(VerifyBackupsRoutes.DIRECT_COPY_S3_CERTIFICATE_FROM_MASTER)
                        .onFailed(VerifyBackupsRoutes.DIRECT_ERROR)
                        .buildEndpoint());

        // Each gRPC endpoint string is built once and reused as both a from() source and a to()
        // target, so producer and consumer always use the same URI; the route id is that URI as
        // well.
        final String grpcVerifyStorageProcess = createGrpcRequest(VerifyBackupsRoutes.VERIFY_STORAGE).buildEndpoint();
        // Three certificate outcomes: empty goes directly to storage verification,
        // copy-from-master copies the master's certificate first, and not-empty sends an update
        // request as a child action. Any other result goes to error.
        from(VerifyBackupsRoutes.DIRECT_COPY_S3_CERTIFICATE_FROM_MASTER)
                .routeId(VerifyBackupsRoutes.DIRECT_COPY_S3_CERTIFICATE_FROM_MASTER)
                .process(checkS3CaCertificateProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, BackupConfigPersistResult.CA_CERTIFICATE_EMPTY.name()))
                        .to(grpcVerifyStorageProcess)
                    .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, BackupConfigPersistResult.CA_CERTIFICATE_COPY_FROM_MASTER.name()))
                       .process(copyS3CertificateFromMasterProcessor)
                       .to(grpcVerifyStorageProcess)
                    .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, BackupConfigPersistResult.CA_CERTIFICATE_NOT_EMPTY.name()))
                       .to(VerifyBackupsRoutes.DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST)
                    .otherwise()
                       .to(VerifyBackupsRoutes.DIRECT_ERROR)
                .endChoice();

        // Storage verification starts only after the certificate update child action reports done.
        from(VerifyBackupsRoutes.DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST)
                .routeId(VerifyBackupsRoutes.DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST)
                .process(createUpdateS3SslCertRequestProcessor)
                .to(createChildRequest()
                        .onDone(grpcVerifyStorageProcess)
                        .onFailed(VerifyBackupsRoutes.DIRECT_ERROR)
                        .buildEndpoint());

        final String grpcVerifyStorageResponseProcess = createGrpcRequest(VerifyBackupsRoutes.VERIFY_STORAGE_RESPONSE_PROCESS).buildEndpoint();
        // Sends the storage verification request to the agents; the response step below turns the
        // agent replies into storage info before the config files are created.
        from(grpcVerifyStorageProcess)
                .routeId(grpcVerifyStorageProcess)
                .process(verifyStorageProcessor)
                .to(grpcVerifyStorageResponseProcess);

        from(grpcVerifyStorageResponseProcess)
                .routeId(grpcVerifyStorageResponseProcess)
                .process(createVerifyStorageInfoFromAgentResponseProcessor)
                .to(VerifyBackupsRoutes.DIRECT_CREATE_PGBACKREST_CONFIG_FILES_ON_AGENTS);

        // Both endpoints are built before the config-files route because it branches to them.
        final String grpcGetBackupInfoOnAgents = createGrpcRequest(VerifyBackupsRoutes.GET_BACKUP_INFO_ON_AGENTS).buildEndpoint();
        final String grpcVerifyBackupSendRequestProcess = createGrpcRequest(VerifyBackupsRoutes.VERIFY_BACKUP_SEND_REQUEST_PROCESS).buildEndpoint();
        // After the config files are written on the agents, IS_RUN_VERIFY_BACKUP equal to true
        // sends the flow to backup verification; any other value skips verification and goes
        // straight to collecting backup info.
        from(VerifyBackupsRoutes.DIRECT_CREATE_PGBACKREST_CONFIG_FILES_ON_AGENTS)
                .routeId(VerifyBackupsRoutes.DIRECT_CREATE_PGBACKREST_CONFIG_FILES_ON_AGENTS)
                .process(createBackupConfigFilesOnAgentsProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.IS_RUN_VERIFY_BACKUP, true))
                        .to(grpcVerifyBackupSendRequestProcess)
                    .otherwise()
                        .to(grpcGetBackupInfoOnAgents)
                .endChoice();

        final String grpcVerifyBackupGetResponseProcess = createGrpcRequest(VerifyBackupsRoutes.VERIFY_BACKUP_GET_RESPONSE_PROCESS).buildEndpoint();
        // Even when verification was requested, the check processor can still bypass it: only a
        // result of the string "true" sends the verify request, and anything else jumps to
        // collecting backup info.
        from(grpcVerifyBackupSendRequestProcess)
                .routeId(grpcVerifyBackupSendRequestProcess)
                .process(checkSkipVerifyCommandProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true)))
                        .process(verifyBackupSendRequestProcessor)
                        .to(grpcVerifyBackupGetResponseProcess)
                    .otherwise()
                        .to(grpcGetBackupInfoOnAgents)
                .endChoice();

        // The verification response is processed before backup info is collected, so the info
        // reflects the verification run.
        from(grpcVerifyBackupGetResponseProcess)
                .routeId(grpcVerifyBackupGetResponseProcess)
                .process(verifyBackupGetResponseProcessor)
                .to(grpcGetBackupInfoOnAgents);

        // Requests physical backup info from the agents, and the post-process step receives the
        // answer.
        final String grpcGetBackupOnAgentsPostProcess = createGrpcRequest(VerifyBackupsRoutes.GET_BACKUP_INFO_POST_PROCESS).buildEndpoint();
        from(grpcGetBackupInfoOnAgents)
                .routeId(grpcGetBackupInfoOnAgents)
                .process(getPhysicalBackupInfoProcessor)
                .to(grpcGetBackupOnAgentsPostProcess);

        final String grpcUpdateClusterActionList = createGrpcRequest(VerifyBackupsRoutes.UPDATE_CLUSTER_ACTION_LIST).buildEndpoint();
        // Builds backup info from the agent response, then verifies the physical backups. Both
        // branches end at the action-list update; the flag decides only whether backup statuses
        // are changed first.
        from(grpcGetBackupOnAgentsPostProcess)
                .routeId(grpcGetBackupOnAgentsPostProcess)
                .process(createBackupInfoFromAgentResponseProcessor)
                .process(verifyPhysicalBackupsProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_TO_UPDATE_BACKUPS_STATUSES_AFTER_VERIFICATION, true))
                        .process(changeBackupStatusProcessor)
                        .to(grpcUpdateClusterActionList)
                    .otherwise()
                        .to(grpcUpdateClusterActionList)
                .endChoice();

        // Updates the cluster action list, then finishes.
        from(grpcUpdateClusterActionList)
                .routeId(grpcUpdateClusterActionList)
                .process(updateClusterActionListProcessor)
                .to(VerifyBackupsRoutes.DIRECT_VERIFY_BACKUP_FINISH);

        // Runs the finish processor and replies to the parent action through the child-response
        // endpoint, closing the chain started at DIRECT_GET_CLUSTER_TOPOLOGY.
        from(VerifyBackupsRoutes.DIRECT_VERIFY_BACKUP_FINISH)
                .routeId(VerifyBackupsRoutes.DIRECT_VERIFY_BACKUP_FINISH)
                .process(verifyBackupsFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The default error processor always runs. The exchange is forwarded to the common error
        // route only when an ACTION_ID header exists; without one, the empty otherwise branch ends
        // the exchange here.
        from(VerifyBackupsRoutes.DIRECT_ERROR)
                .routeId(VerifyBackupsRoutes.DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                    .otherwise()
                .endChoice();
    }

    /**
     * Reports DIRECT_ERROR, the same endpoint used by the exception handler and by every onFailed
     * target in this builder.
     */
    @Override
    public String getErrorReplyTo() {
        return VerifyBackupsRoutes.DIRECT_ERROR;
    }
}
