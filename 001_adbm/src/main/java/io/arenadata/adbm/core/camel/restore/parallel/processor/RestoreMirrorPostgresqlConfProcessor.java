/*
 * Prepares an agent call that restores postgresql.conf on mirror segments only. It fills a
 * ConfigFilesForBackupDto with that one file, asks the base class to build the request from it,
 * and sets headers for the RESTORE_CONFIG_FILES method and a strategy that addresses every mirror
 * except standby. It also sets NEED_OVERWRITE_ARCHIVE_MODE to true. Unlike the start-restore
 * processors, it sets no aggregation consumer header.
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
public class RestoreMirrorPostgresqlConfProcessor extends AbstractRestoreActionProcessor {
    /**
     * The only file this step restores. It is placed in the mirror-segment set, so primaries are
     * not listed.
     */
    private static final String POSTGRESQL_CONF = "postgresql.conf";

    protected RestoreMirrorPostgresqlConfProcessor(final ActionService actionService, final ActionFactory actionFactory,
                                                   final AggregationRepository aggregationRepository, final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        ConfigFilesForBackupDto configFilesForBackupDto = new ConfigFilesForBackupDto();
        configFilesForBackupDto.setOnMirrorSegments(Set.of(POSTGRESQL_CONF));
        // Raised before the agent headers are set, alongside the config file request for the same
        // mirrors.
        exchangeProcessor.setHeader(HeaderAttribute.NEED_OVERWRITE_ARCHIVE_MODE, true);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RESTORE_CONFIG_FILES);
        // createConfigFilesRequest comes from the base class and builds the payload from the
        // exchange and the DTO above. The result is JSON-encoded into the header.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(createConfigFilesRequest(exchangeProcessor, configFilesForBackupDto, true)));
        // The strategy limits the call to mirror segments, leaving out standby, which matches the
        // DTO listing the file only under mirror segments.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Types the recorded action as RESTORE_MIRROR_POSTGRESQL_CONF and keeps the previous
        // action and child flag as given.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESTORE_MIRROR_POSTGRESQL_CONF)
                .asChildAction(asChildAction)
                .build();
    }
}
