/*
 * Builds the agent request that writes a stream configuration file from the source backup config
 * in a JSON CreateStreamConfigRequest. The source config is rendered through the
 * apply-backup-config factory with headers and context rebuilt for its timeline. That rendered
 * request is wrapped together with the stream id, the S3 CA certificate flag and the config's
 * stanza name.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.CreateStreamConfigFileRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.dr.verify.dto.CreateStreamConfigRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.vertx.core.json.Json;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("createStreamConfigFileAgentRequestFactory")
public class CreateStreamConfigFileAgentRequestFactory extends AbstractAgentRequestFactory {

    private final AbstractAgentRequestFactory applyBackupConfigRequestFactory;

    public CreateStreamConfigFileAgentRequestFactory(@Qualifier("applyBackupConfigAgentRequestFactory") AbstractAgentRequestFactory applyBackupConfigRequestFactory) {
        this.applyBackupConfigRequestFactory = applyBackupConfigRequestFactory;
    }

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        CreateStreamConfigRequest createStreamConfigRequest = Json.decodeValue(requestGeneratorContext.getRequest(), CreateStreamConfigRequest.class);

        BackupConfigEntity backupConfig = createStreamConfigRequest.getSourceBackupConfig();
        // The copied headers keep the caller's id, target, operation, cluster, reply-to and
        // segment ids. The timeline is switched to the source backup config's.
        Headers newHeader = Headers.newBuilder()
                .setId(headers.getId())
                .setTarget(headers.getTarget())
                .setOperationId(headers.getOperationId())
                .setClusterId(headers.getClusterId())
                .setTimelineId(backupConfig.getTimelineId())
                .setReplyTo(headers.getReplyTo())
                .addAllSegmentIds(headers.getSegmentIdsList())
                .build();

        // The source config is re-encoded as JSON because the delegate decodes its input from the
        // context's request string.
        CreateAgentRequestContext newAgentRequestContext = CreateAgentRequestContext.builder()
                .clusterId(requestGeneratorContext.getClusterId())
                .timelineId(backupConfig.getTimelineId())
                .grpcMethod(requestGeneratorContext.getGrpcMethod())
                .agentServer(requestGeneratorContext.getAgentServer())
                .actionId(requestGeneratorContext.getActionId())
                .request(Json.encode(backupConfig))
                .segmentConfigurations(requestGeneratorContext.getSegmentConfigurations())
                .replyTo(requestGeneratorContext.getReplyTo())
                .build();

        // Fails with a ClassCastException if the delegate returns anything other than an
        // ApplyBackupConfigRequest.
        ApplyBackupConfigRequest applyBackupConfigRequest = (ApplyBackupConfigRequest) applyBackupConfigRequestFactory.createRequest(newHeader, newAgentRequestContext);

        // The stanza prefix sent to the agent is the source config's stanza name, and the outer
        // message keeps the caller's unmodified headers.
        return CreateStreamConfigFileRequest.newBuilder()
                .setHeaders(headers)
                .setIsUsedS3Cert(createStreamConfigRequest.isUsedS3CaCerts())
                .setStreamId(createStreamConfigRequest.getStreamId())
                .setBackupConfigRequest(applyBackupConfigRequest)
                .setStanzaPrefix(backupConfig.getStanzaName())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.CREATE_STREAM_PGBACKREST_CONFIG_FILE;
    }
}
