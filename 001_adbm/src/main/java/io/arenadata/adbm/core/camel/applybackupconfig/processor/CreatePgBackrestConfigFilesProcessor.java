/*
 * Prepares an agent call that writes pgBackRest configuration files for the new backup config on
 * every segment host. process turns the config from the NEW_BACKUP_CONFIG property into a
 * CreateBackupConfigFileRequest and encodes it as JSON. It sets that payload as a header, together
 * with the ALL_SEGMENTS_HOST strategy and the CREATE_PGBACKREST_CONFIG_FILES method, for the
 * sending step. getNewActionParam records a CREATE_PGBACKREST_CONFIG_FILES_ON_AGENTS action.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.CreateBackupConfigFileRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;
import lombok.extern.slf4j.Slf4j;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class CreatePgBackrestConfigFilesProcessor extends AbstractCommonActionProcessor {

    /**
     * The constructor takes the factory before the service but passes them to the superclass in
     * the opposite order.
     */
    public CreatePgBackrestConfigFilesProcessor(ActionFactory actionFactory,
                                                ActionService actionService,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Unlike CompareAndSetArchiveCommandProcessor this uses getProperty, and getId is called
        // right away, so the config has to be present.
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        // The request carries the config's id, a one-element list holding that same config, and
        // false for its third field.
        CreateBackupConfigFileRequest createBackupConfigFileRequest =
                new CreateBackupConfigFileRequest(backupConfig.getId(), List.of(backupConfig), false);
        // Json.encode serializes the whole request, including the embedded config entity, into the
        // payload string.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(createBackupConfigFileRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CREATE_PGBACKREST_CONFIG_FILES);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_PGBACKREST_CONFIG_FILES_ON_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
