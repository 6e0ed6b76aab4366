/*
 * Builds the agent request that saves DDBoost plugin settings for a repository config. The decoded
 * JSON request supplies the repo config id and the connection, storage and buffer-size values.
 * These values are copied into a DDboostPluginConfig nested inside the outgoing message.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.DDboostPluginConfig;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.dto.SaveDDboostPluginConfigRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component("saveDDboostConfigAgentRequestFactory")
public class SaveDDboostConfigAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        SaveDDboostPluginConfigRequest pluginConfigRequest =
                Json.decodeValue(requestGeneratorContext.getRequest(), SaveDDboostPluginConfigRequest.class);

        DDboostPluginConfig.Builder configBuilder = DDboostPluginConfig.newBuilder();

        // The executable path is optional and is set only when present, because generated protobuf
        // setters throw NullPointerException on null. The remaining setters below receive their
        // values with no guard, so those request fields must be present.
        Optional.ofNullable(pluginConfigRequest.getExecutablePath()).ifPresent(configBuilder::setExecutablePath);

        return ADBM.agent.SaveDDboostPluginConfigRequest.newBuilder()
                .setHeaders(headers)
                .setRepoConfigId(pluginConfigRequest.getRepoConfigId())
                .setConfig(configBuilder
                        .setHostname(pluginConfigRequest.getHostname())
                        .setUsername(pluginConfigRequest.getUsername())
                        .setPassword(pluginConfigRequest.getPassword())
                        .setDirectory(pluginConfigRequest.getDirectory())
                        .setStorageUnit(pluginConfigRequest.getStorageUnit())
                        .setWriteBufferSize(pluginConfigRequest.getWriteBufferSize())
                        .setReadBufferSize(pluginConfigRequest.getReadBufferSize())
                        .build())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.SAVE_DDBOOST_PLUGIN_CONFIG;
    }

}
