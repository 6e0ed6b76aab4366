/*
 * Turns archiving off on the ADPG cluster as one restore step. `process` builds an
 * `ApplyArchiveSettingsRequestDto` with archive mode `OFF` and encodes it to JSON with Vert.x
 * `Json`. It stores that text as the agent request data, together with the `ANY_ADPG_NODE`
 * strategy and the `ADPG_APPLY_ARCHIVE_SETTINGS` gRPC method. `getNewActionParam` yields an
 * `ADPG_SET_ARCHIVE_MODE_OFF` action linked to the previous one.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.ApplyArchiveSettingsRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;
import io.vertx.core.json.Json;
import lombok.val;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgSetArchiveModeOffProcessor extends AbstractCommonActionProcessor {

    /**
     * All dependencies go straight to the base class; the processor keeps no fields of its own.
     */
    public AdpgSetArchiveModeOffProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Only `archiveMode` is set on the builder, so every other field of the DTO keeps whatever
        // default the builder gives it.
        val requestDto = ApplyArchiveSettingsRequestDto.builder()
                .archiveMode(AdpgcAgentModel.ApplyArchiveSettingsRequest.ArchiveMode.OFF)
                .build();
        // The DTO is serialised here, so the header carries a JSON string rather than the DTO
        // object itself.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(requestDto));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ANY_ADPG_NODE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_APPLY_ARCHIVE_SETTINGS);
    }

    /**
     * Chains the new action exactly as the sibling processors do; only the action type differs.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_SET_ARCHIVE_MODE_OFF)
                .asChildAction(asChildAction)
                .build();
    }
}
