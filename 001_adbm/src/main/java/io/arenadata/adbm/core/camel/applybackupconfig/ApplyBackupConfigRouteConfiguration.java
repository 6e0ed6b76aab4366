/*
 * Builds the Apache Camel route chain that applies a backup configuration to a cluster as a child
 * action. Each stage is a direct or gRPC-response endpoint that runs one or more injected
 * processors and then forwards the exchange to the next stage. The chain runs from the draft stage
 * through cluster topology, optional S3 CA certificate handling, storage verification, reading
 * archive_mode on the master and comparing the archive command. It then optionally rewrites
 * archive_mode, restarts the cluster or reloads its config, applies the config on agents, updates
 * the action list and sends the child response. Stages share state only through exchange headers,
 * which earlier processors must set before the choices that read them; exceptions, failed
 * sub-requests and unmatched certificate results all end in the error endpoint.
 */
package io.arenadata.adbm.core.camel.applybackupconfig;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.ApplyBackupConfigErrorProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.ApplyBackupConfigFinishProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.ApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.BackupConfigPersistResult;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.CancelDependantStreamsProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.CheckBackupConfigProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.CompareAndSetArchiveCommandProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.CreateArchiveModeFromResponseProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.CreatePgBackrestConfigFilesProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.PersistBackupConfigDraftProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.PersistBackupConfigResultProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.PersistBackupConfigVerifiedProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.PersistClusterTopologyToBackupConfigProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.RemoveStaleDraftBackupConfigProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.UpdateClusterVersionProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.VerifyStorageProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.VerifyStorageResponseProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckS3CaCertificateProcessor;
import io.arenadata.adbm.core.camel.common.processor.CopyS3CertificateFromMasterProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateUpdateS3SslCertRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.UpdateClusterActionListProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.ClearArchiveFailureIssuesProcessor;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.camel.Exchange;
import org.springframework.stereotype.Component;

/**
 * Spring component whose Lombok constructor takes one parameter per final field, in declaration
 * order; the ConstructorProperties name list must stay in that same order, because its names are
 * paired with the constructor parameters by position, and adding a field without adding its name
 * at the matching spot would misalign them.
 */
@Slf4j
@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({
    "createArchiveModeFromResponseProcessor",
    "checkBackupConfigProcessor",
    "executeCommandProcessor",
    "checkS3CaCertificateProcessor",
    "persistBackupConfigResultProcessor",
    "applyBackupConfigProcessor",
    "createPgBackrestConfigFilesProcessor",
    "createUpdateS3SslCertRequestProcessor",
    "applyBackupConfigErrorProcessor",
    "compareAndSetArchiveCommandProcessor",
    "getLatestBackupConfigProcessor",
    "verifyStorageProcessor",
    "verifyStorageResponseProcessor",
    "persistBackupConfigDraftProcessor",
    "removeStaleDraftBackupConfigProcessor",
    "copyS3CertificateFromMasterProcessor",
    "updateClusterVersionProcessor",
    "persistBackupConfigVerifiedProcessor",
    "cancelDependantStreamsProcessor",
    "persistClusterTopologyToBackupConfigProcessor",
    "updateClusterActionListProcessor",
    "clearArchiveFailureIssuesProcessor",
    "applyBackupConfigFinishProcessor"
})))
public class ApplyBackupConfigRouteConfiguration extends ActionRouteBuilder {
    private final CreateArchiveModeFromResponseProcessor createArchiveModeFromResponseProcessor;
    private final CheckBackupConfigProcessor checkBackupConfigProcessor;
    // Shared by two stages, reading archive_mode and setting it; it is driven entirely by the
    // ACTION_TYPE, AGENT_COMMANDS, ACTION_COMMAND_TYPE and AGENT_REQUEST_STRATEGY headers set just
    // before each call, so those headers must be set before it runs.
    private final ExecuteCommandProcessor executeCommandProcessor;
    // Its outcome is read back from the ROUTE_OPERATION_RESULT header and compared against three
    // BackupConfigPersistResult names to pick the certificate branch.
    private final CheckS3CaCertificateProcessor checkS3CaCertificateProcessor;
    private final PersistBackupConfigResultProcessor persistBackupConfigResultProcessor;
    // Chosen in the agent stage whenever the ARCHIVE_MODE header is anything other than
    // ArchiveMode.off, including when the header is absent.
    private final ApplyBackupConfigProcessor applyBackupConfigProcessor;
    // Chosen in the agent stage only when the ARCHIVE_MODE header equals ArchiveMode.off.
    private final CreatePgBackrestConfigFilesProcessor createPgBackrestConfigFilesProcessor;
    private final CreateUpdateS3SslCertRequestProcessor createUpdateS3SslCertRequestProcessor;
    // Runs for the route-wide exception handler, for every onFailed target and for unmatched
    // certificate results, before the child response is sent.
    private final ApplyBackupConfigErrorProcessor applyBackupConfigErrorProcessor;
    private final CompareAndSetArchiveCommandProcessor compareAndSetArchiveCommandProcessor;
    private final GetLatestBackupConfigProcessor getLatestBackupConfigProcessor;
    private final VerifyStorageProcessor verifyStorageProcessor;
    private final VerifyStorageResponseProcessor verifyStorageResponseProcessor;
    private final PersistBackupConfigDraftProcessor persistBackupConfigDraftProcessor;
    private final RemoveStaleDraftBackupConfigProcessor removeStaleDraftBackupConfigProcessor;
    // Used only on the CA_CERTIFICATE_COPY_FROM_MASTER branch, before its gRPC request.
    private final CopyS3CertificateFromMasterProcessor copyS3CertificateFromMasterProcessor;
    private final UpdateClusterVersionProcessor updateClusterVersionProcessor;
    private final PersistBackupConfigVerifiedProcessor persistBackupConfigVerifiedProcessor;
    private final CancelDependantStreamsProcessor cancelDependantStreamsProcessor;
    // Runs at the start of the storage-verification stage, so it runs on every certificate path,
    // because all of them converge there.
    private final PersistClusterTopologyToBackupConfigProcessor persistClusterTopologyToBackupConfigProcessor;
    private final UpdateClusterActionListProcessor updateClusterActionListProcessor;
    // Runs only on the success path, just before the finish processor builds the response.
    private final ClearArchiveFailureIssuesProcessor clearArchiveFailureIssuesProcessor;
    private final ApplyBackupConfigFinishProcessor applyBackupConfigFinishProcessor;

    // Registers every stage of the chain; the route-wide onException marks any exception as
    // handled and diverts to the error endpoint, so the caller always gets a child response rather
    // than a propagated exception.
    @Override
    public void configure() {
        //error handler
        onException(Exception.class)
            .handled(true)
            .to("direct:applyBackupConfig_error");

        //alpha: set AS_CHILD header && persist backup config draft
        from("direct:applyBackupConfig_persistDraft")
            .routeId("direct:applyBackupConfig_persistDraft")
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(persistBackupConfigDraftProcessor)
            .to("direct:applyBackupConfig_getCurrentClusterTopology");
        //beta: get current cluster topology
        from("direct:applyBackupConfig_getCurrentClusterTopology")
            .routeId("direct:applyBackupConfig_getCurrentClusterTopology")
            .process(updateClusterVersionProcessor)
            .process(removeStaleDraftBackupConfigProcessor)
            .to(createCommonRequest("direct:common_createActiveActionWithNewClusterTopology")
                .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .onDone("direct:applyBackupConfig_checkS3CaCertificate")
                .onFailed("direct:applyBackupConfig_error")
                .buildEndpoint());

        //gamma1: check if backup config has certificate in it
        final String grpcCopyS3CertificateFromMasterResponseProcess = createGrpcRequest("applyBackupConfig_copyS3CertificateFromMaster").buildEndpoint();
        // The gRPC endpoint name is built once beforehand because the same string serves as the
        // send target here and as the source of the response route below. Only the three listed
        // result names lead onward: a non-empty certificate goes through a child request, an empty
        // one goes straight to storage verification, and a copy from master goes through gRPC
        // whose response route also forwards to verification. Any other result goes to the error
        // endpoint.
        from("direct:applyBackupConfig_checkS3CaCertificate")
            .routeId("direct:applyBackupConfig_checkS3CaCertificate")
            .process(checkS3CaCertificateProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT,
                    BackupConfigPersistResult.CA_CERTIFICATE_NOT_EMPTY.name()))
                    .to("direct:applyBackupConfig_createUpdateS3SslCertificateRequest")
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT,
                    BackupConfigPersistResult.CA_CERTIFICATE_EMPTY.name()))
                    .to("direct:applyBackupConfig_verifyStorage")
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT,
                    BackupConfigPersistResult.CA_CERTIFICATE_COPY_FROM_MASTER.name()))
                    .process(copyS3CertificateFromMasterProcessor)
                    .to(grpcCopyS3CertificateFromMasterResponseProcess)
                .otherwise()
                    .to("direct:applyBackupConfig_error")
            .endChoice();

        //gamma1.1: (if certificate exist) write certificate to somewhere directory 
        from("direct:applyBackupConfig_createUpdateS3SslCertificateRequest")
            .routeId("direct:applyBackupConfig_createUpdateS3SslCertificateRequest")
            .process(createUpdateS3SslCertRequestProcessor)
            .to(createChildRequest()
                .onDone("direct:applyBackupConfig_verifyStorage")
                .onFailed("direct:applyBackupConfig_error")
                .buildEndpoint());
        //gamma1.2: (if certificate from backup config must be copied from master segment)
        from(grpcCopyS3CertificateFromMasterResponseProcess)
            .to("direct:applyBackupConfig_verifyStorage");
        //gamma2: send request to agent to verify storage
        final String grpcVerifyStorageResponseProcess = createGrpcRequest("applyBackupConfig_verifyStorageResponseProcess").buildEndpoint();
        // Reached from all three certificate outcomes; the request is sent to a gRPC endpoint, and
        // the route consuming that same endpoint handles the reply with
        // verifyStorageResponseProcessor before loading the latest backup config.
        from("direct:applyBackupConfig_verifyStorage")
            .routeId("direct:applyBackupConfig_verifyStorage")
            .process(persistClusterTopologyToBackupConfigProcessor)
            .process(verifyStorageProcessor)
            .to(grpcVerifyStorageResponseProcess);
        //gamma3: process verify storage response
        from(grpcVerifyStorageResponseProcess)
            .routeId(grpcVerifyStorageResponseProcess)
            .process(verifyStorageResponseProcessor)
            .to("direct:applyBackupConfig_getLatestBackupConfig");

        //delta1: get latest backup config
        from("direct:applyBackupConfig_getLatestBackupConfig")
            .routeId("direct:applyBackupConfig_getLatestBackupConfig")
            .process(getLatestBackupConfigProcessor)
            .to("direct:applyBackupConfig_getArchiveMode");
        //delta2: check archive mode setting - is it on or off?
        final String grpcCreateArchiveModeFromResponse = createGrpcRequest("applyBackupConfig_createArchiveModeFromResponse").buildEndpoint();
        // Reads archive_mode with a SQL query limited to the row where paramsegment = -1, which is
        // the master's content id in Greenplum, and sends it only to the master agent; the reply
        // is turned into archive-mode state by createArchiveModeFromResponseProcessor and then
        // passes to the compare-and-set stage.
        from("direct:applyBackupConfig_getArchiveMode")
            .routeId("direct:applyBackupConfig_getArchiveMode")
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.GET_ARCHIVE_MODE)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of("select paramvalue from gp_toolkit.gp_param_setting('archive_mode') where paramsegment = -1;"))
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.SQL)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
            .process(executeCommandProcessor)
            .to(grpcCreateArchiveModeFromResponse);
        //delta3: process get archive_mode response
        from(grpcCreateArchiveModeFromResponse)
            .routeId(grpcCreateArchiveModeFromResponse)
            .process(createArchiveModeFromResponseProcessor)
            .to("direct:applyBackupConfig_casArchiveCommand");

        //eps1: compare&set backup archive command
        final String grpcGetCheckBackupConfig = createGrpcRequest("applyBackupConfig_checkBackupConfig").buildEndpoint();
        // After the compare-and-set step the exchange goes out over gRPC, and its reply is
        // consumed by the checkBackupConfig route below.
        from("direct:applyBackupConfig_casArchiveCommand")
            .routeId("direct:applyBackupConfig_casArchiveCommand")
            .process(compareAndSetArchiveCommandProcessor)
            .to(grpcGetCheckBackupConfig);
        //eps2: check backup config archive mode
        final String grpcManageCluster = createGrpcRequest("applyBackupConfig_manageCluster").buildEndpoint();
        // When IS_NEED_TO_SETUP_ARCHIVE_MODE is true, the setup route runs gpconfig on the master
        // and then sends the exchange to the same manage-cluster endpoint the otherwise branch
        // targets, so both branches meet there. The manage-cluster route reads the same flags
        // again, and archive mode wins: flags (true, true) give a restart only, (false, true) give
        // a reload, and (false, false) skip straight to persisting the verified config. Restart
        // and reload each return to persistVerified on success and to the error endpoint on
        // failure.
        from(grpcGetCheckBackupConfig)
            .routeId(grpcGetCheckBackupConfig)
            .process(checkBackupConfigProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_TO_SETUP_ARCHIVE_MODE, true))
                    .to("direct:applyBackupConfig_setupArchiveMode")
                .otherwise()
                    .to(grpcManageCluster)
            .endChoice();
        //eps3: setup archive_mode
        from("direct:applyBackupConfig_setupArchiveMode")
            .routeId("direct:applyBackupConfig_setupArchiveMode")
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.SETUP_ARCHIVE_MODE)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), this::getArchiveModeCommand)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
            .process(executeCommandProcessor)
            .to(grpcManageCluster);

        //theta1: manage cluster (restart or reload config)
        from(grpcManageCluster)
            .routeId(grpcManageCluster)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_TO_SETUP_ARCHIVE_MODE, true))
                    .to("direct:applyBackupConfig_restartAdbCluster")
                .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_TO_SETUP_ARCHIVE_COMMAND, true))
                    .to("direct:applyBackupConfig_reloadAdbConfig")
                .otherwise()
                    .to("direct:applyBackupConfig_persistVerified");
        //theta2: restart adb cluster (set archive_mode precisely)
        from("direct:applyBackupConfig_restartAdbCluster")
            .routeId("direct:applyBackupConfig_restartAdbCluster")
            .to(createCommonRequest("direct:common_restartAdbCluster")
                .setActionType(ActionType.RESTART_ADB_CLUSTER)
                .onDone("direct:applyBackupConfig_persistVerified")
                .onFailed("direct:applyBackupConfig_error")
                .buildEndpoint());
        //theta2: reload adb config (set archive_command precisely)
        from("direct:applyBackupConfig_reloadAdbConfig")
            .routeId("direct:applyBackupConfig_reloadAdbConfig")
            .to(createCommonRequest("direct:common_reloadAdbConfig")
                .setActionType(ActionType.RELOAD_ADB_CONFIG)
                .onDone("direct:applyBackupConfig_persistVerified")
                .onFailed("direct:applyBackupConfig_error")
                .buildEndpoint());

        //iota1: persist backup config verified
        from("direct:applyBackupConfig_persistVerified")
            .routeId("direct:applyBackupConfig_persistVerified")
            .process(persistBackupConfigVerifiedProcessor)
            .to("direct:applyBackupConfig_onAgents");

        //lambda2: broadcast to agents and set applied backup config (create (if needed) pgbackrest.conf files, reload them)
        final String grpcPersistApplyBackupConfigResult = createGrpcRequest("applyBackupConfig_persistResult").buildEndpoint();
        // The choice closes with end() rather than endChoice(), so whichever processor runs, the
        // exchange then goes to the persist-result gRPC endpoint. Its reply route persists the
        // agent results, cancels dependant streams, updates the cluster action list, clears
        // archive failure issues, runs the finish processor and sends the child response.
        from("direct:applyBackupConfig_onAgents")
            .routeId("direct:applyBackupConfig_onAgents")
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ARCHIVE_MODE, ArchiveMode.off))
                   .process(createPgBackrestConfigFilesProcessor)
                .otherwise()
                    .process(applyBackupConfigProcessor)
            .end()
            .to(grpcPersistApplyBackupConfigResult);
        //lambda3: process apply backup config agents result & cancel dependant streams
        from(grpcPersistApplyBackupConfigResult)
            .routeId(grpcPersistApplyBackupConfigResult)
            .process(persistBackupConfigResultProcessor)
            .process(cancelDependantStreamsProcessor)
            .to("direct:applyBackupConfig_updateClusterActionList");

        //kappa: update cluster action list in cluster metadata
        from("direct:applyBackupConfig_updateClusterActionList")
            .routeId("direct:applyBackupConfig_updateClusterActionList")
            .process(updateClusterActionListProcessor)
            .to("direct:applyBackupConfig_finish");

        //theta: send response
        from("direct:applyBackupConfig_finish")
            .routeId("direct:applyBackupConfig_finish")
            .process(clearArchiveFailureIssuesProcessor)
            .process(applyBackupConfigFinishProcessor)
            .to(createChildResponse()
                .buildEndpoint());

        //send error
        from("direct:applyBackupConfig_error")
            .routeId("direct:applyBackupConfig_error")
            .process(applyBackupConfigErrorProcessor)
            .to(createChildResponse()
                .buildEndpoint());
    }

    // Returns the same error endpoint that the exception handler and every onFailed target use, so
    // failures reported through the base builder reach the same error processor and child
    // response.
    @Override
    public String getErrorReplyTo() {
        return "direct:applyBackupConfig_error";
    }

    // Supplies the AGENT_COMMANDS header for the setup stage through a method reference, matching
    // the (Exchange, Class) shape that Camel uses to evaluate header expressions; it is evaluated
    // when the header is set, so it sees the ARCHIVE_MODE value present at that moment.
    private <T> T getArchiveModeCommand(final Exchange exchange, final Class<T> type) {
        final ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        // An absent ARCHIVE_MODE header falls back to ArchiveMode.on, so the setup command still
        // has a value to write.
        final ArchiveMode archiveMode = (ArchiveMode) exchangeProcessor.getNullableHeader(HeaderAttribute.ARCHIVE_MODE).orElse(ArchiveMode.on);
        // Builds a single-command list; %s takes the enum's string form, so with the default it
        // reads yes | gpconfig -c archive_mode -v on --skipvalidation, and the piped yes answers
        // any confirmation prompt the command raises.
        return type.cast(List.of("yes | gpconfig -c archive_mode -v %s --skipvalidation".formatted(archiveMode)));
    }
}
