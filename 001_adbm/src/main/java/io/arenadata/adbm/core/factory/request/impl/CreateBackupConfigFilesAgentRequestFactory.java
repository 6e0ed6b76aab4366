/*
 * Builds one request that asks the agent to write configuration files for several backup configs.
 * createRequest decodes the JSON request. Each backup config is rewrapped in its own headers and
 * context and passed to the apply-backup-config factory, and the resulting
 * ApplyBackupConfigRequest messages are bundled. The bundle also carries the actual backup config
 * id and the draft flag.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.CreateBackupConfigFilesRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.verifybackups.dto.CreateBackupConfigFileRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("createBackupConfigFilesAgentRequestFactory")
public class CreateBackupConfigFilesAgentRequestFactory extends AbstractAgentRequestFactory {

    /**
     * Delegate used to render each backup config; it is injected by the qualifier
     * applyBackupConfigAgentRequestFactory.
     */
    private final AbstractAgentRequestFactory applyBackupConfigRequestFactory;

    public CreateBackupConfigFilesAgentRequestFactory(@Qualifier("applyBackupConfigAgentRequestFactory") AbstractAgentRequestFactory applyBackupConfigRequestFactory) {
        this.applyBackupConfigRequestFactory = applyBackupConfigRequestFactory;
    }

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        CreateBackupConfigFileRequest createBackupConfigFileRequest = Json.decodeValue(requestGeneratorContext.getRequest(), CreateBackupConfigFileRequest.class);
        // Per config, the headers copy id, target, operation id, cluster id and reply-to from the
        // caller. The timeline id is replaced by the config's own. Segment ids are not copied into
        // these headers.
        List<ApplyBackupConfigRequest> applyBackupConfigRequests = createBackupConfigFileRequest.getBackupConfigs().stream()
                .map(backupConfig -> {
                    Headers newHeader = Headers.newBuilder()
                            .setId(headers.getId())
                            .setTarget(headers.getTarget())
                            .setOperationId(headers.getOperationId())
                            .setClusterId(headers.getClusterId())
                            .setTimelineId(backupConfig.getTimelineId())
                            .setReplyTo(headers.getReplyTo())
                            .build();
                    // The backup config is re-encoded as JSON because the delegate reads its input
                    // from the context's request string. The other context fields are carried
                    // over, except the timeline id, which follows the config.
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
                    // The cast requires the delegate to return an ApplyBackupConfigRequest; any
                    // other type fails here with a ClassCastException.
                    return (ApplyBackupConfigRequest) applyBackupConfigRequestFactory.createRequest(
                            newHeader,
                            newAgentRequestContext
                    );
                }).collect(Collectors.toList());
        // The outer message keeps the caller's original headers, not the per-config ones.
        return CreateBackupConfigFilesRequest.newBuilder()
                .setHeaders(headers)
                .addAllBackupConfigRequests(applyBackupConfigRequests)
                .setActualBackupConfigId(createBackupConfigFileRequest.getBackupConfigId())
                .setIsDraft(createBackupConfigFileRequest.isDraft())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.CREATE_PGBACKREST_CONFIG_FILES;
    }
}
