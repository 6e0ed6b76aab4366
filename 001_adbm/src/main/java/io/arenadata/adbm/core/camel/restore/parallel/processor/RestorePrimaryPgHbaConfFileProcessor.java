/*
 * Prepares a restore step that puts back only pg_hba.conf on primary segments. process builds a
 * fresh ConfigFilesForBackupDto holding that single file name and builds a config-files request
 * from it. It then sets headers for the RESTORE_CONFIG_FILES gRPC method, the request encoded as
 * JSON, and the ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER strategy. getNewActionParam tags the recorded
 * action RESTORE_PRIMARY_PG_HBA_CONFIG_FILES.
 */
package io.arenadata.adbm.core.camel.restore.parallel.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.Set;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class RestorePrimaryPgHbaConfFileProcessor extends AbstractRestoreActionProcessor {

    /**
     * The only file this step restores. It is placed in the primary-segment set of the request.
     */
    private static final String PG_HBA_CONF_FILE_NAME = "pg_hba.conf";

    protected RestorePrimaryPgHbaConfFileProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Unlike the sibling config-file processors, this one does not read the list from the
        // ADB_CONFIG_FILES_FOR_BACKUP exchange property. The step therefore works whether or not
        // that property is set.
        ConfigFilesForBackupDto configFilesForBackupDto = new ConfigFilesForBackupDto();
        // Only the primary-segment set is filled. Set.of gives an immutable one-element set, so
        // any attempt to add to it throws UnsupportedOperationException.
        configFilesForBackupDto.setOnPrimarySegments(Set.of(PG_HBA_CONF_FILE_NAME));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RESTORE_CONFIG_FILES);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA,
                Json.encode(createConfigFilesRequest(exchangeProcessor, configFilesForBackupDto, true)));
        // This strategy differs from ALL_PRIMARY_SEGMENTS, which the general primary config-files
        // restore uses.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY,
                AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESTORE_PRIMARY_PG_HBA_CONFIG_FILES)
                .asChildAction(asChildAction)
                .build();
    }
}
