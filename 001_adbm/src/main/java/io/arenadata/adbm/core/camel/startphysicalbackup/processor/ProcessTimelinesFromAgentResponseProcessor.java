/*
 * Turns the agents' replies to the timeline query into a map from segment id to timeline id and
 * stores it in the SEGMENT_TIMELINE_MAP header. It reads the AgentResponseResult header left by
 * the agent call, takes one timeline number and one segment id from each response, and collects
 * the pairs. A malformed reply is not skipped: it fails the whole step with an exception.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import lombok.val;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
public class ProcessTimelinesFromAgentResponseProcessor extends SimpleActionProcessor {

    public ProcessTimelinesFromAgentResponseProcessor(final ActionService actionService,
                                                      final ActionFactory actionFactory,
                                                      final AggregationRepository aggregationRepository,
                                                      final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult result = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        Map<Integer, Integer> timelineMap =
                result.getAgentResponseMap().values().stream()
                        .flatMap(agentResponse -> {
                            // Every run of non-digits in the out text is deleted and the remaining
                            // digits are joined, so "timeline: 3" gives 3 but "a1b2" gives 12. An
                            // out field with no digits leaves an empty string, and parseInt then
                            // throws NumberFormatException, as it also does for values above
                            // Integer.MAX_VALUE.
                            val timelineId = Integer.parseInt(agentResponse.getJsonBody().getString("out")
                                    .replaceAll("[^0-9]+", ""));
                            // Only one segment id per response is used, the first one the
                            // collection yields; a response with no segment ids aborts the stream.
                            val segmentId = agentResponse.getSegmentIds().stream().findFirst()
                                    .orElseThrow(() -> new IllegalArgumentException("No segment id present."));
                            return Stream.of(Pair.of(segmentId, timelineId));
                        })
                        .collect(Collectors.toMap(Pair::getKey, Pair::getValue));

        exchangeProcessor.setHeader(HeaderAttribute.SEGMENT_TIMELINE_MAP, timelineMap);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PROCESS_TIMELINES_FROM_AGENT_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
