/*
 * Builds the Camel route chain that applies a backup configuration to a cluster, passing one
 * exchange through a fixed sequence of routes whose endpoint names come from
 * AdpgApplyBackupConfigRoutes. The flow fetches the cluster topology, persists a draft config,
 * updates the cluster version and registers an active action. It then optionally pushes an S3 CA
 * certificate, verifies storage, and optionally applies archive settings with a health check and
 * restart. After that it applies the config on agents, persists the result and sends a child
 * response. Headers read by choice steps pick the branches, and any exception or failed
 * sub-request ends in the error route.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig;

import static io.arenadata.adbm.common.model.action.ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.APPLY_BACKUP_CONFIG_AGENTS;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.APPLY_BACKUP_CONFIG_PERSIST_RESULT;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.CLUSTER_HEALTH_CHECK;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.DIRECT_APPLY_ARCHIVE_SETTINGS;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.DIRECT_APPLY_BACKUP_CONFIG_FINISH;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.DIRECT_CHECK_S3_CA_CERT;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.DIRECT_GET_CLUSTER_TOPOLOGY;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.DIRECT_PERSIST_DRAFT_BACKUP_CONFIG;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.DIRECT_UPDATE_CLUSTER_ACTION_LIST;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.DIRECT_UPDATE_CLUSTER_VERSION;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.DIRECT_VERIFY_STORAGE;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.RESTART_CLUSTER;
import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.VERIFY_STORAGE_RESPONSE_PROCESS;
import static io.arenadata.adbm.core.camel.applybackupconfig.processor.BackupConfigPersistResult.CA_CERTIFICATE_EMPTY;
import static io.arenadata.adbm.core.camel.applybackupconfig.processor.BackupConfigPersistResult.CA_CERTIFICATE_NOT_EMPTY;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ACTION_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AS_CHILD_ACTION;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_NEED_TO_APPLY_ARCHIVE_SETTINGS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ROUTE_OPERATION_RESULT;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyArchiveSettingsProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyBackupConfigErrorProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyBackupConfigFinishProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgAwaitClusterHealthProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgIsNeedApplyArchiveSettingsProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgPersistBackupConfigDraftProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgRestartClusterProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.ApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.PersistBackupConfigResultProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.RemoveStaleDraftBackupConfigProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.UpdateClusterVersionProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.VerifyStorageProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.VerifyStorageResponseProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.processor.CheckS3CaCertificateProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateUpdateS3SslCertRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.UpdateClusterActionListProcessor;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.springframework.stereotype.Component;

/**
 * Each injected processor is used by exactly one route step below, and Lombok generates the
 * constructor over the final fields.
 */
@RequiredArgsConstructor
@Component
@Slf4j
public class AdpgApplyBackupConfigRouteConfiguration extends ActionRouteBuilder {

    // @formatter:off
    private final AdpgPersistBackupConfigDraftProcessor persistBackupConfigDraftProcessor;
    private final UpdateClusterVersionProcessor updateClusterVersionProcessor;
    /**
     * Runs right after the version update in the same route, before the active action is created.
     */
    private final RemoveStaleDraftBackupConfigProcessor removeStaleDraftBackupConfigProcessor;
    /**
     * Runs just before the branch that tests ROUTE_OPERATION_RESULT against the two CA certificate
     * outcomes.
     */
    private final CheckS3CaCertificateProcessor checkS3CaCertificateProcessor;
    private final CreateUpdateS3SslCertRequestProcessor createUpdateS3SslCertRequestProcessor;
    private final VerifyStorageProcessor verifyStorageProcessor;
    private final VerifyStorageResponseProcessor verifyStorageResponseProcessor;
    /**
     * Runs just before the branch that tests the IS_NEED_TO_APPLY_ARCHIVE_SETTINGS header.
     */
    private final AdpgIsNeedApplyArchiveSettingsProcessor isNeedApplyArchiveSettingsProcessor;
    private final AdpgApplyArchiveSettingsProcessor applyArchiveSettingsProcessor;
    private final AdpgAwaitClusterHealthProcessor awaitClusterHealthProcessor;
    private final AdpgRestartClusterProcessor restartClusterProcessor;
    private final ApplyBackupConfigProcessor applyBackupConfigProcessor;
    private final PersistBackupConfigResultProcessor persistBackupConfigResultProcessor;
    private final UpdateClusterActionListProcessor updateClusterActionListProcessor;
    private final AdpgApplyBackupConfigFinishProcessor applyBackupConfigFinishProcessor;
    /**
     * Runs first on every path into the error route, before the ACTION_ID check.
     */
    private final AdpgApplyBackupConfigErrorProcessor applyBackupConfigErrorProcessor;
    // @formatter:on

    @Override
    public void configure() {
        // error handler
        onException(Exception.class)
            .handled(true)
            .to(DIRECT_ERROR);
        // Entry route: marks the request as a child action and delegates to the shared topology
        // route with the ADPG_ACTUALIZE_AGENT_ROLE_MAP action type. The flow resumes at the
        // draft-persist route only when that request is done, and goes to the error route
        // otherwise.
        from(DIRECT_GET_CLUSTER_TOPOLOGY)
            .routeId(DIRECT_GET_CLUSTER_TOPOLOGY)
            .setHeader(AS_CHILD_ACTION.getName(), () -> true)
            .to(createCommonRequest("direct:common_getAdpgClusterTopology")
                .setActionType(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                .onDone(DIRECT_PERSIST_DRAFT_BACKUP_CONFIG)
                .onFailed(DIRECT_ERROR)
                .buildEndpoint())
        ;
        // Persists the draft and continues directly into the version update route.
        from(DIRECT_PERSIST_DRAFT_BACKUP_CONFIG)
            .routeId(DIRECT_PERSIST_DRAFT_BACKUP_CONFIG)
            .process(persistBackupConfigDraftProcessor)
            .to(DIRECT_UPDATE_CLUSTER_VERSION);
        // Version update and stale-draft removal run in this order before the shared active-action
        // request. The S3 certificate check starts only after that request reports done.
        from(DIRECT_UPDATE_CLUSTER_VERSION)
            .routeId(DIRECT_UPDATE_CLUSTER_VERSION)
            .process(updateClusterVersionProcessor)
            .process(removeStaleDraftBackupConfigProcessor)
            .to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
                .setActionType(CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .onDone(DIRECT_CHECK_S3_CA_CERT)
                .onFailed(DIRECT_ERROR)
                .buildEndpoint())
        ;
        // Three-way branch: a non-empty CA certificate first goes through the certificate update
        // request, and an empty one skips straight to storage verification. Any other value of the
        // result header is treated as an error.
        from(DIRECT_CHECK_S3_CA_CERT)
            .routeId(DIRECT_CHECK_S3_CA_CERT)
            .process(checkS3CaCertificateProcessor)
            .choice()
                .when(PredicateBuilder.equals(ROUTE_OPERATION_RESULT, CA_CERTIFICATE_NOT_EMPTY.name()))
                    .to(DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST)
                .when(PredicateBuilder.equals(ROUTE_OPERATION_RESULT, CA_CERTIFICATE_EMPTY.name()))
                    .to(DIRECT_VERIFY_STORAGE)
                .otherwise()
                    .to(DIRECT_ERROR)
            .end()
        ;
        // Sends the prepared certificate request as a child request and continues to storage
        // verification on done, so both certificate branches converge at the same route.
        from(DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST)
            .routeId(DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST)
            .process(createUpdateS3SslCertRequestProcessor)
            .to(createChildRequest()
                .onDone(DIRECT_VERIFY_STORAGE)
                .onFailed(DIRECT_ERROR)
                .buildEndpoint())
        ;
        // The gRPC endpoint URI is built once and used both as the target here and as the consumer
        // of the next route, which is what links the two routes.
        val grpcVerifyStorageResponseProcess = createGrpcRequest(VERIFY_STORAGE_RESPONSE_PROCESS).buildEndpoint();
        from(DIRECT_VERIFY_STORAGE)
            .routeId(DIRECT_VERIFY_STORAGE)
            .process(verifyStorageProcessor)
            .to(grpcVerifyStorageResponseProcess);
        // Handles the storage verification reply, then moves to the archive-settings decision. The
        // agent-apply and health-check endpoints are built before that route because its two
        // branches refer to them before their own routes are defined.
        from(grpcVerifyStorageResponseProcess)
            .routeId(grpcVerifyStorageResponseProcess)
            .process(verifyStorageResponseProcessor)
            .to(DIRECT_APPLY_ARCHIVE_SETTINGS);
        // apply config agents
        val grpcApplyBackupConfigAgents = createGrpcRequest(APPLY_BACKUP_CONFIG_AGENTS).buildEndpoint();
        // cluster health check
        val grpcClusterHealthCheck = createGrpcRequest(CLUSTER_HEALTH_CHECK).buildEndpoint();
        // apply archive settings
        from(DIRECT_APPLY_ARCHIVE_SETTINGS)
            .routeId(DIRECT_APPLY_ARCHIVE_SETTINGS)
            .process(isNeedApplyArchiveSettingsProcessor)
            .choice().when(PredicateBuilder.equals(IS_NEED_TO_APPLY_ARCHIVE_SETTINGS, true))
                .process(applyArchiveSettingsProcessor)
                .to(grpcClusterHealthCheck)
            .otherwise()
                .to(grpcApplyBackupConfigAgents);
        // restart cluster
        val grpcRestartCluster = createGrpcRequest(RESTART_CLUSTER).buildEndpoint();
        // Reached only on the branch where archive settings were applied: runs the health
        // processor, then hands off to the restart endpoint.
        from(grpcClusterHealthCheck)
            .routeId(grpcClusterHealthCheck)
            .process(awaitClusterHealthProcessor)
            .to(grpcRestartCluster);
        // After the restart, the flow joins the path taken when no archive settings were needed,
        // so both branches end at agent apply.
        from(grpcRestartCluster)
            .routeId(grpcRestartCluster)
            .process(restartClusterProcessor)
            .to(grpcApplyBackupConfigAgents);
        // apply backup config
        val grpcPersistApplyBackupConfigResult = createGrpcRequest(APPLY_BACKUP_CONFIG_PERSIST_RESULT).buildEndpoint();
        // Applies the backup config on agents, then passes to the persist-result endpoint.
        from(grpcApplyBackupConfigAgents)
            .routeId(grpcApplyBackupConfigAgents)
            .process(applyBackupConfigProcessor)
            .to(grpcPersistApplyBackupConfigResult);
        // Stores the apply result and moves on to the cluster action list update.
        from(grpcPersistApplyBackupConfigResult)
            .routeId(grpcPersistApplyBackupConfigResult)
            .process(persistBackupConfigResultProcessor)
            .to(DIRECT_UPDATE_CLUSTER_ACTION_LIST);
        // Updates the cluster action list before the finish step, so the finish processor runs
        // after that update.
        from(DIRECT_UPDATE_CLUSTER_ACTION_LIST)
            .routeId(DIRECT_UPDATE_CLUSTER_ACTION_LIST)
            .process(updateClusterActionListProcessor)
            .to(DIRECT_APPLY_BACKUP_CONFIG_FINISH);
        // Last step on the success path: the finish processor runs, then the exchange goes to the
        // child response endpoint.
        from(DIRECT_APPLY_BACKUP_CONFIG_FINISH)
            .routeId(DIRECT_APPLY_BACKUP_CONFIG_FINISH)
            .process(applyBackupConfigFinishProcessor)
            .to(createChildResponse().buildEndpoint());
        // Target of onException, of every onFailed callback and of the certificate branch's
        // otherwise. After the error processor runs, the common error processor is called only
        // when an ACTION_ID header is present; otherwise the exchange ends here.
        from(DIRECT_ERROR)
            .routeId(DIRECT_ERROR)
            .process(applyBackupConfigErrorProcessor)
            .choice()
                .when(header(ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                    .endChoice()
        ;
    }

    /**
     * Returns the same error route used above, so errors routed through the base builder also end
     * in it.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
