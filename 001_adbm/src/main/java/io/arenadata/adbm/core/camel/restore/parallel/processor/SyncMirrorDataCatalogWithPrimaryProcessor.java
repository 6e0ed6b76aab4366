/*
 * Prepares a step that runs a paired-segment command on mirrors, using timeline ids taken from a
 * previous agent call. process reads the agent response stored in AGENT_RESPONSE_RESULT and turns
 * each per-agent output into a segment-id to timeline-id map. It then sets headers for the
 * EXECUTE_PAIRED_SEGMENT_COMMAND gRPC method and a JSON request with a version-specific template,
 * the primary segments and that map. A third header sets the ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY
 * strategy. getNewActionParam tags the action SYNC_MIRROR_DATA_CATALOG_WITH_PRIMARY.
 */
package io.arenadata.adbm.core.camel.restore.parallel.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.dto.CommandRequestWithPrimarySegments;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteSegmentPairCommandProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
public class SyncMirrorDataCatalogWithPrimaryProcessor extends ExecuteSegmentPairCommandProcessor {

    public SyncMirrorDataCatalogWithPrimaryProcessor(ActionService actionService,
                                                     ActionFactory actionFactory,
                                                     AggregationRepository aggregationRepository,
                                                     CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Precondition: an earlier agent call must have stored its result in this header. If the
        // result is missing, the next call fails with a NullPointerException.
        AgentResponseResult result = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // Timeline id per segment, taken from the digits of each agent's command output
        Map<Integer, Integer> timelineMap = result.getAgentResponseMap().values().stream()
                .flatMap(agentResponse -> {
                    // Every non-digit run is stripped and the remaining digits are parsed as one
                    // number. An output of "timeline: 3" gives 3, and "a1b2" gives 12. Output with
                    // no digits, or with more digits than an int holds, throws
                    // NumberFormatException.
                    Integer tli = Integer.parseInt(agentResponse.getJsonBody()
                            .getString("out")
                            .replaceAll("[^0-9]+", ""));
                    // Only the first segment id of each response is used. An empty id collection
                    // raises IllegalArgumentException, and an element that is not an Integer fails
                    // the cast with ClassCastException.
                    Integer segmentId = (Integer) agentResponse.getSegmentIds().stream()
                            .findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("No segment id present."));
                    // Pairs are collected with Collectors.toMap. Two responses that report the
                    // same first segment id therefore throw IllegalStateException instead of one
                    // overwriting the other.
                    return Stream.of(Pair.of(segmentId, tli));
                })
                .collect(Collectors.toMap(Pair::getKey, Pair::getValue));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_PAIRED_SEGMENT_COMMAND);
        // The V6 template is used when isGp6 is true; any other result picks V7.
        String syncRecoveryConfFileOnMirrors = isGp6(exchangeProcessor) ? Commands.CREATE_SYNC_RECOVERY_CONF_FILE_ON_MIRRORS_V6 :
                Commands.CREATE_SYNC_RECOVERY_CONF_FILE_ON_MIRRORS_V7;
        // Besides the single command template, the request carries the primary segments from the
        // base class and the timeline map, so the paired command is sent with both alongside the
        // template.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(
                CommandRequestWithPrimarySegments.builder()
                        .commands(List.of(syncRecoveryConfFileOnMirrors))
                        .agentCommandType(AgentCommandType.BASH)
                        .isCommandTemplate(true)
                        .primarySegments(getPrimarySegments(exchangeProcessor))
                        .timelineMap(timelineMap)
                        .build()
                )
        );
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY,
                AgentRequestStrategy.ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SYNC_MIRROR_DATA_CATALOG_WITH_PRIMARY)
                .asChildAction(asChildAction)
                .build();
    }

}
