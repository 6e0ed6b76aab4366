/*
 * Reads the AGENT_REQUEST header of an exchange and picks a blocking stub for the named agent
 * server from one of two stub providers. It then makes the one RPC that the request's
 * AgentGrpcMethod names, passing the request object cast to that RPC's message type. The choice of
 * service rests only on the prefix of the method's name, and each service has its own switch
 * mapping methods to RPCs. The RPC's reply is not used. An unreachable agent is reported as
 * AgentGrpcConnectException, and every other failure propagates unchanged.
 */
package io.arenadata.adbm.core.camel.common.processor;

import ADBM.AdbmAgentServiceGrpc.AdbmAgentServiceBlockingStub;
import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.AwaitDatabaseStateRequest;
import ADBM.agent.AwaitDatabaseTimelineIdRequest;
import ADBM.agent.AwaitMirrorSyncedRequest;
import ADBM.agent.AwaitSegmentReadyRequest;
import ADBM.agent.BackupConfigFilesRequest;
import ADBM.agent.CASArchiveCommand;
import ADBM.agent.CheckClusterStoppedRequest;
import ADBM.agent.CheckStanzaExistsRequest;
import ADBM.agent.CheckTimelineMatchRequest;
import ADBM.agent.CleanupBackupRequest;
import ADBM.agent.CleanupTempDataRequest;
import ADBM.agent.CommandRequest;
import ADBM.agent.CopyS3CertificateRequest;
import ADBM.agent.CreateBackupConfigFilesRequest;
import ADBM.agent.CreateStreamConfigFileRequest;
import ADBM.agent.DeleteLogicalBackupRequest;
import ADBM.agent.FetchDataForRestoreRequest;
import ADBM.agent.GetBackupInfoRequest;
import ADBM.agent.GetControlDataRequest;
import ADBM.agent.LogicalBackupRequest;
import ADBM.agent.LogicalRestoreRequest;
import ADBM.agent.PrepareSegmentDataDirsRequest;
import ADBM.agent.RecoverClusterRequest;
import ADBM.agent.RecoverSegmentRequest;
import ADBM.agent.ReplaceWithDraftBackupConfigFileRequest;
import ADBM.agent.RestoreConfigFilesRequest;
import ADBM.agent.RestoreTableRequest;
import ADBM.agent.SaveDDboostPluginConfigRequest;
import ADBM.agent.SaveS3PluginConfigRequest;
import ADBM.agent.SaveS3SslCertificateRequest;
import ADBM.agent.StartBackupRequest;
import ADBM.agent.StartRestoreRequest;
import ADBM.agent.TerminateRequest;
import ADBM.agent.VerifyBackupRequest;
import ADBM.agent.VerifyRestorePointRequest;
import ADBM.agent.VerifyStorageRequest;
import ADBM.common.FileRequest;
import ADBM.common.StartPostgresRequest;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.exception.agent.AgentGrpcConnectException;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adbm.core.service.grpc.impl.AdpgcAgentServiceStubProvider;
import io.arenadata.adpgc.grpc.agent.AdpgcAgentServiceGrpc.AdpgcAgentServiceBlockingStub;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;
import io.grpc.Status;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Sends one split agent request to its agent. The agent only acknowledges the call; its result
 * comes back later through the manager's own gRPC service. ADPG_* methods go to the ADPGC agent
 * service, all others to the ADBM agent service.
 */
@Component("grpcAgentRequestProcessor")
public class GrpcAgentRequestProcessor extends AbstractAgentRequestProcessor {
    private static final Logger log = LoggerFactory.getLogger(GrpcAgentRequestProcessor.class);

    /**
     * Used for every method whose name lacks the ADPG_ prefix.
     */
    private final AgentServiceStubProvider agentServiceStubProvider;
    /**
     * Used only for methods whose name starts with ADPG_.
     */
    private final AdpgcAgentServiceStubProvider adpgcAgentServiceStubProvider;

    public GrpcAgentRequestProcessor(ActionService actionService,
                                     AggregationRepository aggregationRepository,
                                     CamelContext camelContext,
                                     AgentResponseRepository agentResponseRepository,
                                     AgentServiceStubProvider agentServiceStubProvider,
                                     AdpgcAgentServiceStubProvider adpgcAgentServiceStubProvider) {
        // The other dependencies go to the base class; this class itself uses only the two stub
        // providers.
        super(actionService, aggregationRepository, camelContext, agentResponseRepository);
        this.agentServiceStubProvider = agentServiceStubProvider;
        this.adpgcAgentServiceStubProvider = adpgcAgentServiceStubProvider;
    }

    @Override
    public void process(ExchangeProcessor exchangeProcessor) {
        // One exchange carries one AgentRequest, so each call to process makes exactly one RPC.
        AgentRequest agentRequest = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST);
        log.info("Sending {} request {} to agent {}", agentRequest.getGrpcMethod(), agentRequest.getRequestId(),
                agentRequest.getAgentServer());
        // Only RuntimeException is caught, which covers gRPC's StatusRuntimeException and the
        // exceptions thrown by send.
        try {
            // Example: ADPG_RESTART_CLUSTER starts with the prefix and goes to the ADPGC stub,
            // while EXECUTE_COMMAND does not and goes to the ADBM stub. A new method must be named
            // to match the service that has its RPC; otherwise it reaches the wrong switch and
            // throws UnsupportedOperationException.
            if (agentRequest.getGrpcMethod().name().startsWith("ADPG_")) {
                // send's result, the agent's reply, is returned from the lambda but process() does
                // not use it.
                adpgcAgentServiceStubProvider.apply(agentRequest.getAgentServer(),
                        stub -> send(stub, agentRequest.getGrpcMethod(), agentRequest.getRequest()));
            } else {
                agentServiceStubProvider.apply(agentRequest.getAgentServer(),
                        stub -> send(stub, agentRequest.getGrpcMethod(), agentRequest.getRequest()));
            }
        } catch (RuntimeException e) {
            // An agent that cannot be reached is retried by the route's error handler.
            if (Status.fromThrowable(e).getCode() == Status.Code.UNAVAILABLE) {
                // The original exception stays as the cause, and the message adds the agent server
                // and the root cause's message.
                throw new AgentGrpcConnectException(String.format("Failed to connect to agent %s: %s",
                        agentRequest.getAgentServer(), ExceptionUtils.getRootCauseMessage(e)), e);
            }
            // Status.fromThrowable gives UNKNOWN for exceptions with no gRPC status in their cause
            // chain. ClassCastException and UnsupportedOperationException are therefore rethrown
            // as they are, and so are other statuses such as DEADLINE_EXCEEDED.
            throw e;
        }
    }

    /**
     * Maps each ADBM method to its RPC on the blocking stub, which waits for the agent's reply.
     * The request must already be the message type of that RPC; otherwise the cast fails with
     * ClassCastException before anything is sent.
     */
    private Object send(AdbmAgentServiceBlockingStub stub, AgentGrpcMethod method, Object request) {
        return switch (method) {
            // Three methods share the executeCommand RPC. The method itself is not sent, so
            // anything that tells them apart must be inside the CommandRequest.
            case EXECUTE_COMMAND, EXECUTE_PAIRED_SEGMENT_COMMAND, PREPARE_RECOVERY_CONF_COMMAND ->
                    stub.executeCommand((CommandRequest) request);
            case APPLY_CONFIG -> stub.applyBackupConfig((ApplyBackupConfigRequest) request);
            case COMPARE_AND_SET_ARCHIVE_COMMAND -> stub.compareAndSetArchiveCommand((CASArchiveCommand) request);
            case VERIFY_RESTORE_POINT -> stub.verifyRestorePoint((VerifyRestorePointRequest) request);
            case START_BACKUP -> stub.startBackup((StartBackupRequest) request);
            case TERMINATE -> stub.terminate((TerminateRequest) request);
            case GET_BACKUP_INFO -> stub.getBackupInfo((GetBackupInfoRequest) request);
            case VERIFY_BACKUP -> stub.verifyBackup((VerifyBackupRequest) request);
            case START_RESTORE -> stub.startRestore((StartRestoreRequest) request);
            case FETCH_DATA_FOR_RESTORE -> stub.fetchDataForRestore((FetchDataForRestoreRequest) request);
            case RESTORE_TABLE -> stub.restoreTable((RestoreTableRequest) request);
            case CLEANUP_TEMP_DATA -> stub.cleanupTempData((CleanupTempDataRequest) request);
            case SAVE_S3_CERTIFICATE -> stub.saveS3Certificate((SaveS3SslCertificateRequest) request);
            case CLEANUP_BACKUP -> stub.cleanupBackup((CleanupBackupRequest) request);
            case CHECK_CLUSTER_SEGMENTS_STATUS -> stub.checkClusterSegmentsStatus((CheckClusterStoppedRequest) request);
            case PREPARE_CLUSTER_SEGMENTS_DATADIRS ->
                    stub.prepareClusterSegmentsDataDirs((PrepareSegmentDataDirsRequest) request);
            case RECOVER_CLUSTER -> stub.recoverCluster((RecoverClusterRequest) request);
            case CREATE_PGBACKREST_CONFIG_FILES ->
                    stub.createPgbackrestConfigFiles((CreateBackupConfigFilesRequest) request);
            case CREATE_STREAM_PGBACKREST_CONFIG_FILE ->
                    stub.createStreamPgbackrestConfigFile((CreateStreamConfigFileRequest) request);
            case BACKUP_CONFIG_FILES -> stub.backupConfigFiles((BackupConfigFilesRequest) request);
            case RESTORE_CONFIG_FILES -> stub.restoreConfigFiles((RestoreConfigFilesRequest) request);
            case REPLACE_WITH_DRAFT_PGBACKREST_CONFIG_FILE ->
                    stub.replaceWithDraftPgbackrestConfigFile((ReplaceWithDraftBackupConfigFileRequest) request);
            case AWAIT_SEGMENT_READY -> stub.awaitSegmentReady((AwaitSegmentReadyRequest) request);
            case AWAIT_MIRROR_SYNCED -> stub.awaitMirrorSynced((AwaitMirrorSyncedRequest) request);
            case AWAIT_DATABASE_STATE -> stub.awaitDatabaseState((AwaitDatabaseStateRequest) request);
            case AWAIT_DATABASE_TIMELINE_ID -> stub.awaitDatabaseTimelineId((AwaitDatabaseTimelineIdRequest) request);
            // The writability and readability checks share one RPC. As with the command methods,
            // the difference must be carried by the VerifyStorageRequest.
            case VERIFY_STORAGE_WRITABILITY, STREAM_VERIFY_STORAGE_READABILITY ->
                    stub.verifyStorageAccess((VerifyStorageRequest) request);
            case RECOVER_SEGMENT -> stub.recoverSegment((RecoverSegmentRequest) request);
            case COPY_S3_CERTIFICATE -> stub.copyS3Certificate((CopyS3CertificateRequest) request);
            case START_LOGICAL_BACKUP -> stub.startLogicalBackup((LogicalBackupRequest) request);
            case DELETE_LOGICAL_BACKUP -> stub.deleteLogicalBackup((DeleteLogicalBackupRequest) request);
            case START_LOGICAL_RESTORE -> stub.startLogicalRestore((LogicalRestoreRequest) request);
            case SAVE_DDBOOST_PLUGIN_CONFIG -> stub.saveDDboostPluginConfig((SaveDDboostPluginConfigRequest) request);
            case SAVE_S3_PLUGIN_CONFIG -> stub.saveS3PluginConfig((SaveS3PluginConfigRequest) request);
            case CHECK_STANZA_EXISTS -> stub.checkStanzaExists((CheckStanzaExistsRequest) request);
            // These two RPCs take message types from the common package, not the agent one.
            case DOWNLOAD_AGENT_FILE -> stub.downloadAgentFile((FileRequest) request);
            case CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH ->
                    stub.checkTimelineOfClusterAndRepositoryMatch((CheckTimelineMatchRequest) request);
            case GET_CONTROL_DATA -> stub.getControlData((GetControlDataRequest) request);
            case START_POSTGRES_WITH_STATE_CHECK -> stub.startPostgresWithStateCheck((StartPostgresRequest) request);
            // Reached by any method without a case here, including the ADPG_ ones, which process()
            // never routes to this switch.
            default -> throw new UnsupportedOperationException(String.format("Agent grpc method %s is not supported", method));
        };
    }

    /**
     * The same rules hold as for the ADBM switch: the request must already be the RPC's message
     * type, and the reply is returned unused.
     */
    private Object send(AdpgcAgentServiceBlockingStub stub, AgentGrpcMethod method, Object request) {
        return switch (method) {
            // ADPG_APPLY_ARCHIVE_SETTINGS and ADPG_RESTART_CLUSTER are the only ADPGC methods with
            // request types of their own.
            case ADPG_APPLY_ARCHIVE_SETTINGS ->
                    stub.applyArchiveSettings((AdpgcAgentModel.ApplyArchiveSettingsRequest) request);
            case ADPG_RESTART_CLUSTER -> stub.restartCluster((AdpgcAgentModel.RestartAdpgClusterRequest) request);
            // The next four RPCs take an EmptyRequest, so the request object still has to be an
            // EmptyRequest for the cast to pass.
            case ADPG_PAUSE_CLUSTER -> stub.pauseCluster((AdpgcAgentModel.EmptyRequest) request);
            case ADPG_RESUME_CLUSTER -> stub.resumeCluster((AdpgcAgentModel.EmptyRequest) request);
            case ADPG_UPDATE_CONFIG_FILES -> stub.updateConfigFiles((AdpgcAgentModel.EmptyRequest) request);
            case ADPG_PATRONI_HEALTH_CHECK -> stub.patroniHealthCheck((AdpgcAgentModel.EmptyRequest) request);
            case ADPG_AWAIT_CLUSTER_HEALTH -> stub.awaitClusterHealth((AdpgcAgentModel.EmptyRequest) request);
            // Reached by a method with the ADPG_ prefix that has no case here.
            default -> throw new UnsupportedOperationException(String.format("Agent grpc method %s is not supported", method));
        };
    }
}
