/*
 * Builds the agent request that prepares recovery configuration for a new restore target on
 * cluster segments. process reads three exchange properties: the restore request, the latest
 * restore point and the backup nearest to the restore target. It picks V6 or V7 command templates
 * depending on isGp6 and packs them, with the restore point's map and the backup's topology, into
 * a JSON payload. It then sets the headers for the agent gRPC method, the segments to address, the
 * action type and the BASH command type. It sends nothing itself; it only fills headers on the
 * exchange.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommandActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.dto.PrepareRecoveryConfRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PrepareRecoveryConfExecuteCommandProcessor extends AbstractCommandActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(PrepareRecoveryConfExecuteCommandProcessor.class);

    protected PrepareRecoveryConfExecuteCommandProcessor(ActionService actionService,
                                                         ActionFactory actionFactory,
                                                         AggregationRepository aggregationRepository,
                                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // All three values come from earlier route steps. restoreRequest, restorePoint and backup
        // are dereferenced below, so none of them may be null here.
        RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        RestorePointEntity restorePoint = exchangeProcessor.getProperty(RouteDataAttribute.LATEST_RESTORE_POINT);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);

        // All three templates are chosen by the same isGp6 check: the V6 recovery-conf commands
        // when it returns true, and the V7 postgresql-auto-conf commands otherwise.
        String prepareRecoveryConfTargetName = isGp6(exchangeProcessor) ?
            Commands.PREPARE_RECOVERY_CONF_TARGET_NAME_V6 : Commands.PREPARE_POSTGRESQL_AUTO_CONF_TARGET_NAME_V7;
        String prepareRecoveryConfTargetAction = isGp6(exchangeProcessor) ?
            Commands.PREPARE_RECOVERY_CONF_TARGET_ACTION_V6 : Commands.PREPARE_POSTGRESQL_AUTO_CONF_TARGET_ACTION_V7;
        String prepareRecoveryConfTargetTimeline = isGp6(exchangeProcessor) ?
            Commands.PREPARE_RECOVERY_CONF_TARGET_TIMELINE_V6 : Commands.PREPARE_POSTGRESQL_AUTO_CONF_TARGET_TIMELINE_V7;

        // Only the target-name template is formatted here, with the restore point's name filling
        // its placeholder. The action and timeline templates are passed unformatted, and rpMap and
        // topology are passed through as stored.
        PrepareRecoveryConfRequest request = PrepareRecoveryConfRequest.builder()
            .targetNameCommandTemplate(String.format(prepareRecoveryConfTargetName, restorePoint.getRpName()))
            .targetActionCommandTemplate(prepareRecoveryConfTargetAction)
            .targetTimelineCommandTemplate(prepareRecoveryConfTargetTimeline)
            .rpMap(restorePoint.getRpMap())
            .topology(backup.getTopology())
            .build();
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.PREPARE_RECOVERY_CONF_COMMAND);
        // PARALLEL mirror restore addresses all segments except the standby. Any other mode, null
        // included, addresses only the primary segments.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY,
            restoreRequest.getMirrorRestoreMode() == MirrorRestoreModeDto.PARALLEL ?
                AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_STANDBY : AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
        // The request is serialised with Vert.x Json.encode, so the payload travels as a JSON
        // string in a header.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        // This header repeats the type that getNewActionParam gives the created action.
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_TYPE, ActionType.DR_STREAMING_PREPARE_RECOVERY_CONF_FOR_NEW_TARGET);
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_COMMAND_TYPE, ActionCommandType.BASH);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.DR_STREAMING_PREPARE_RECOVERY_CONF_FOR_NEW_TARGET)
            .asChildAction(asChildAction)
            .build();
    }
}
