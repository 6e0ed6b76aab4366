/*
 * Builds the agent request that saves S3 plugin settings for a repository config. The endpoint,
 * credentials, bucket, folder and region from the decoded JSON request go into an S3PluginConfig.
 * That config is nested in the outgoing message together with the repo config id.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.S3PluginConfig;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.dto.SaveS3PluginConfigRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class SaveS3PluginConfigAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        SaveS3PluginConfigRequest pluginConfigRequest =
                Json.decodeValue(requestGeneratorContext.getRequest(), SaveS3PluginConfigRequest.class);

        S3PluginConfig.Builder configBuilder = S3PluginConfig.newBuilder();

        // Encryption, executable path and server certificate are optional, and each is copied only
        // when non-null, because generated protobuf setters throw NullPointerException on null.
        // The setters in the chain below have no such guard, so those request values must be
        // present.
        Optional.ofNullable(pluginConfigRequest.getEncryption()).ifPresent(configBuilder::setEncryption);
        Optional.ofNullable(pluginConfigRequest.getExecutablePath()).ifPresent(configBuilder::setExecutablePath);
        Optional.ofNullable(pluginConfigRequest.getServerCertificate()).ifPresent(configBuilder::setServerCertificate);

        return ADBM.agent.SaveS3PluginConfigRequest.newBuilder()
                .setHeaders(headers)
                .setRepoConfigId(pluginConfigRequest.getRepoConfigId())
                .setConfig(configBuilder
                        .setEndpoint(pluginConfigRequest.getEndpoint())
                        .setKey(pluginConfigRequest.getKey())
                        .setSecret(pluginConfigRequest.getSecret())
                        .setBucket(pluginConfigRequest.getBucket())
                        .setFolder(pluginConfigRequest.getFolder())
                        .setRegion(pluginConfigRequest.getRegion())
                        .setEndpoint(pluginConfigRequest.getEndpoint())
                        .build())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.SAVE_S3_PLUGIN_CONFIG;
    }

}
