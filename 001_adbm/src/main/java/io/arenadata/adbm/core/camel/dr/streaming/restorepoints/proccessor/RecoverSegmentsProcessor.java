/*
 * Prepares the agent request that recovers cluster segments from the latest restore point. process
 * builds a RecoverSegmentRequest from that restore point's map and the backup config's stanza name
 * and serialises it to JSON. It then fills the headers that name the segment-selection strategy
 * and the RECOVER_SEGMENT gRPC method. getNewActionParam gives the created action the type
 * DR_STREAMING_RECOVER_SEGMENTS. The processor makes no call itself; its whole output is headers
 * on the exchange.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.dto.RecoverSegmentRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class RecoverSegmentsProcessor extends AbstractCommonActionProcessor {
    public RecoverSegmentsProcessor(final ActionService actionService,
                                    final ActionFactory actionFactory,
                                    final AggregationRepository aggregationRepository,
                                    final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        RestorePointEntity restorePoint = exchangeProcessor.getProperty(RouteDataAttribute.LATEST_RESTORE_POINT);
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);

        // The restore point supplies the per-segment map and the backup config supplies the stanza
        // name. Both properties must already be on the exchange because their getters are called
        // directly.
        RecoverSegmentRequest requestContext = new RecoverSegmentRequest(restorePoint.getRpMap(), backupConfig.getStanzaName());
        // Nothing here reads these headers back, so the order of the setHeader calls in this
        // method has no effect.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(requestContext));

        RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        // PARALLEL mirror restore targets every segment except the standby. Any other mode, null
        // included, targets primary segments only. The request itself must be non-null because its
        // getter is called.
        AgentRequestStrategy strategy = restoreRequest.getMirrorRestoreMode() == MirrorRestoreModeDto.PARALLEL ?
            AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_STANDBY : AgentRequestStrategy.ALL_PRIMARY_SEGMENTS;
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, strategy);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RECOVER_SEGMENT);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        // The previous action and the child flag are passed through unchanged; only the type is
        // fixed here.
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.DR_STREAMING_RECOVER_SEGMENTS)
            .asChildAction(asChildAction)
            .build();
    }
}
