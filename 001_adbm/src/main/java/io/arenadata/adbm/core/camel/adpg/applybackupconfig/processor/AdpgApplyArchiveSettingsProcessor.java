/*
 * Prepares the agent call that applies pgBackRest archive settings to an ADPG cluster. It reads
 * the new backup config and the timeline id from exchange properties. From these it builds the
 * request: the archive command unchanged and a derived restore command. The request is stored
 * JSON-encoded in a header, next to the node strategy and the gRPC method. getNewActionParam
 * records this step as an ADPG_APPLY_ARCHIVE_SETTINGS action.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.ApplyArchiveSettingsRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.properties.PgBackRestProperties;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AdpgApplyArchiveSettingsProcessor extends AbstractCommonActionProcessor {

    private final PgBackRestProperties pgBackRestProperties;

    protected AdpgApplyArchiveSettingsProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext,
                                                PgBackRestProperties pgBackRestProperties) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.pgBackRestProperties = pgBackRestProperties;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Together the three headers describe one agent call: the payload, which node selection
        // strategy to use and which gRPC method to invoke.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(this.getApplyArchiveSettingsRequest(exchangeProcessor)));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ANY_ADPG_NODE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_APPLY_ARCHIVE_SETTINGS);
    }

    private ApplyArchiveSettingsRequestDto getApplyArchiveSettingsRequest(ExchangeProcessor exchangeProcessor) {
        // Both NEW_BACKUP_CONFIG and TIMELINE_ID are expected to have been set by earlier steps of
        // the route.
        BackupConfigEntity backupConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        String archiveCommand = backupConfigEntity.getArchiveCommand();
        int timelineId = exchangeProcessor.getProperty(RouteDataAttribute.TIMELINE_ID);
        // The stanza name gets "-1-" and the timeline id appended, so stanza "main" at timeline 3
        // becomes "main-1-3".
        String actualStanza = backupConfigEntity.getStanzaName() + "-1-" + timelineId;
        StringBuilder additionalParams = new StringBuilder();
        // With one argument, isNoneBlank is true only for a non-null, non-whitespace path; the
        // appended option begins with its own space.
        if (StringUtils.isNoneBlank(pgBackRestProperties.getConfigFile())) {
            additionalParams.append(" --config=").append(pgBackRestProperties.getConfigFile());
        }

        // Only %a and %c are replaced here; %f and %p stay for PostgreSQL to fill in. With config
        // "/etc/pgbackrest.conf" and stanza "main-1-3", the result is "pgbackrest
        // --config=/etc/pgbackrest.conf --stanza=main-1-3 archive-get %f %p". Without a config
        // file, %a becomes empty.
        String restoreCommand = "pgbackrest %a --stanza=%c archive-get %f %p"
                .replace("%c", actualStanza)
                .replace("%a", additionalParams.toString());
        // The bin path is trimmed and given a trailing slash only if missing, then prefixed, so
        // "/usr/bin" gives "/usr/bin/pgbackrest ...".
        if (StringUtils.isNoneBlank(pgBackRestProperties.getBinPath())) {
            restoreCommand = StringUtils.appendIfMissing(pgBackRestProperties.getBinPath().trim(), "/") + restoreCommand;
        }
        return ApplyArchiveSettingsRequestDto.builder()
                .archiveCommand(archiveCommand)
                .restoreCommand(restoreCommand)
                .archiveMode(AdpgcAgentModel.ApplyArchiveSettingsRequest.ArchiveMode.ON)
                .build();
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_APPLY_ARCHIVE_SETTINGS)
                .asChildAction(asChildAction)
                .build();
    }
}
