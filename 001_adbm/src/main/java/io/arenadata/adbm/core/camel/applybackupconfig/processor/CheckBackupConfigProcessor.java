/*
 * Decides which follow-up setup steps the apply-backup-config flow needs and records each decision
 * as a boolean header. The archive-mode decision compares the requested mode, which defaults to
 * on, with the mode actually reported, and asks for setup when they differ or nothing was
 * reported. The archive-command decision reads the archive_command_changed flag from the first
 * agent response. The current backup config is only logged, under the confidential marker so that
 * masking is applied.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.core.configuration.logging.MaskingConverter;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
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
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("applyBackupConfigCheckBackupConfigProcessor")
public class CheckBackupConfigProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CheckBackupConfigProcessor.class);

    public CheckBackupConfigProcessor(ActionService actionService,
                                      ActionFactory actionFactory,
                                      AggregationRepository aggregationRepository,
                                      CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The current config may be absent; it is used only for the log line and does not affect
        // either decision.
        BackupConfigEntity currentBackupConfig = exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP_CONFIG);
        log.info(MaskingConverter.CONFIDENTIAL_MARKER, "Current backup config: {}", currentBackupConfig);
        // With no ARCHIVE_MODE header present, the requested mode is taken to be on.
        ArchiveMode archiveMode = exchangeProcessor.getNullableHeader(HeaderAttribute.ARCHIVE_MODE)
                .orElse(ArchiveMode.on);
        Optional<String> actualArchiveMode = exchangeProcessor.getNullableHeader(HeaderAttribute.ACTUAL_ARCHIVE_MODE);
        // The comparison ignores case. Example: requested on and actual "ON" gives false, actual
        // "off" gives true, and no actual mode at all gives true, so a missing report always leads
        // to archive mode being set up.
        boolean isNeedToSetupArchiveMode = actualArchiveMode.map(s -> !s.equalsIgnoreCase(archiveMode.toString()))
                .orElse(true);
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_SETUP_ARCHIVE_MODE, isNeedToSetupArchiveMode);
        AgentResponseResult agentResponseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // Only the first value in the agent response map is read, so every agent is taken to
        // report the same flag. An empty map gives false, so no archive-command setup is
        // requested.
        boolean archiveCommandChanged = agentResponseResult.getAgentResponseMap().values()
                .stream()
                .map(AgentResponse::getJsonBody)
                .map(resp -> resp.getBoolean("archive_command_changed"))
                .findFirst()
                .orElse(false);
        // The same flag drives both the setup header and the log line below, which reports
        // "different" when it is true and "equal" when it is false.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_SETUP_ARCHIVE_COMMAND, archiveCommandChanged);
        log.info("Result of comparing current and new backup configs are: {}",
                (archiveCommandChanged) ? "different" : "equal");
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
