/*
 * Fills in type-dependent storage settings on the new repository config held in the
 * NEW_LOGICAL_BACKUP_REPO_CONFIG property. process switches on the entity's repo type. POSIX and
 * CIFS configs get a default path when none is set, and S3 is left unchanged. DDS copies its
 * executable path from the plugin config response taken from the AGENT_RESPONSE_RESULT header. Any
 * other type is rejected with IllegalArgumentException.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.DdsPluginConfigResponse;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalDDSRepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalStorageConfigWithPath;
import io.arenadata.adbm.core.service.ActionService;

import lombok.val;
import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("createLogicalStorageConfigPostProcessor")
public class CreateLogicalStorageConfigPostProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CreateLogicalStorageConfigPostProcessor.class);

    public CreateLogicalStorageConfigPostProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        LogicalBackupRepoConfigEntity repoConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG);
        initStorageConfigAttrsIfNeeded(exchangeProcessor, repoConfigEntity);
    }

    private void initStorageConfigAttrsIfNeeded(ExchangeProcessor exchangeProcessor,
                                                LogicalBackupRepoConfigEntity repoConfigEntity) {
        // A null repo type fails here with a NullPointerException from the enum switch, before the
        // default branch is reached.
        switch (repoConfigEntity.getRepoType()) {
            case POSIX:
            case CIFS:
                // Both POSIX and CIFS configs must be LogicalStorageConfigWithPath. Any other
                // class fails this cast with ClassCastException.
                val repoConfig = (LogicalStorageConfigWithPath) repoConfigEntity.getRepoConfig();
                // Only null is replaced. A null path becomes "backups", while a set path such as
                // "/mnt/adb", or even an empty string, is kept as given.
                if (repoConfig.getRepoPath() == null) {
                    repoConfig.setRepoPath("backups");
                }
                break;
            case S3:
                break;
            case DDS:
                // The header must be present. If it is absent, getAgentResponse throws
                // IllegalStateException before the DDS config is touched.
                AgentResponseResult agentResponse = getAgentResponse(exchangeProcessor);
                DdsPluginConfigResponse ddsPluginConfigResponse = getDdsStorageConfigResponse(agentResponse);

                val ddsRepoConfig = (LogicalDDSRepositoryConfig) repoConfigEntity.getRepoConfig();
                // Only the executable path is copied from the response; the rest of the DDS config
                // stays as the entity holds it. SaveDdboostConfigProcessor later sends this path
                // along with the other DDS fields.
                ddsRepoConfig.setExecutablePath(ddsPluginConfigResponse.getExecutablePath());
                break;
            // Reached by any non-null repo type not listed above. The message names that type.
            default:
                throw new IllegalArgumentException(String.format("Incorrect repo type %s", repoConfigEntity.getRepoType()));
        }
    }

    private AgentResponseResult getAgentResponse(ExchangeProcessor exchangeProcessor) {
        return (AgentResponseResult) exchangeProcessor.getNullableHeader(HeaderAttribute.AGENT_RESPONSE_RESULT)
                .orElseThrow(() -> new IllegalStateException("Failed to get agent response"));
    }

    private static DdsPluginConfigResponse getDdsStorageConfigResponse(AgentResponseResult agentResponse) {
        // Takes the first response in the map's iteration order, so with several responses the one
        // used depends on the map. An empty map, or a first response whose JSON body is null, ends
        // in IllegalStateException. A body that does not fit DdsPluginConfigResponse fails inside
        // mapTo instead.
        return agentResponse.getAgentResponseMap().values().stream()
                .findFirst()
                .map(AgentResponse::getJsonBody)
                .map(json -> json.mapTo(DdsPluginConfigResponse.class))
                .orElseThrow(() -> new IllegalStateException("Failed to get dds plugin config response"));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_LOGICAL_STORAGE_CONFIG_POST_PROCESS)
                .asChildAction(asChildAction)
                .build();
    }
}
