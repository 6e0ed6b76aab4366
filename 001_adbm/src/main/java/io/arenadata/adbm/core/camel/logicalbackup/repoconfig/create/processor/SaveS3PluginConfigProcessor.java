/*
 * Asks the agent on the master to save the S3 plugin configuration for a new logical backup
 * repository config. It first takes the saved certificate path from the agent response of the
 * previous call, if there is one. It then reads the S3 settings from the new entity and packs them
 * into a SaveS3PluginConfigRequest sent as JSON. The action recorded for this step has type
 * SAVE_S3_PLUGIN_CONFIG.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.dto.SaveS3PluginConfigRequest;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalS3RepositoryConfig;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;
import lombok.val;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class SaveS3PluginConfigProcessor extends AbstractCommonActionProcessor {
    /**
     * The key under which an agent JSON response body reports where it stored the certificate.
     */
    public static final String CERTIFICATE_PATH_KEY = "certificate_path";

    public SaveS3PluginConfigProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The header is optional, so the result is an Optional and a missing response does not
        // throw.
        val agentResult = exchangeProcessor.<AgentResponseResult>getNullableHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // Only the first value of the response map is read, in whatever order the map iterates. If
        // the header is absent, the map is empty or the key is missing, the path is null, and the
        // request is built with no server certificate.
        val certificatePath = agentResult
                .map(AgentResponseResult::getAgentResponseMap)
                .flatMap(agentReponses -> agentReponses.values().stream()
                    .findFirst()
                    .map(AgentResponse::getJsonBody)
                    .map(json -> json.getString(CERTIFICATE_PATH_KEY))
                )
                .orElse(null);
        val newLogicalBackupRepoConfig = exchangeProcessor.<LogicalBackupRepoConfigEntity>getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG);
        // The cast assumes an S3 config, as in the certificate step; any other subtype throws
        // ClassCastException.
        val s3Config = (LogicalS3RepositoryConfig) newLogicalBackupRepoConfig.getRepoConfig();
        // All values except the id and the server certificate come from the S3 part of the new
        // entity. The id ties the saved plugin config to this repository config; the server
        // certificate is the path where the agent saved the CA certificate, if one was saved. The
        // secret is sent as is inside the JSON request data.
        val agentRequest = SaveS3PluginConfigRequest.builder()
                .repoConfigId(newLogicalBackupRepoConfig.getId())
                .endpoint(s3Config.getEndpoint())
                .key(s3Config.getKey())
                .secret(s3Config.getKeySecret())
                .bucket(s3Config.getBucket())
                .folder(s3Config.getPath())
                .region(s3Config.getRegion())
                .executablePath(s3Config.getExecutablePath())
                .serverCertificate(certificatePath)
                .build();
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.SAVE_S3_PLUGIN_CONFIG);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(agentRequest));
        // The plugin config is written only on the master host, whereas the certificate was sent
        // to all segment hosts.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    /**
     * The action type SAVE_S3_PLUGIN_CONFIG identifies this step in the action history. It is
     * chained to previousAction, optionally as its child.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SAVE_S3_PLUGIN_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
