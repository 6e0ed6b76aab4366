/*
 * Builds the agent CommandRequest that runs commands on a primary and mirror segment pair.
 * createRequest decodes the JSON request from the context and copies the type, timeout, headers
 * and optional ignored exit codes. It then either passes the commands through or fills their
 * placeholders via createCommandsFromTemplates. Template filling treats the single segment in the
 * context as the mirror, fetches its primary from the decoded request, and resolves each
 * placeholder through attrTemplateMap, where the pair's left side is the primary and the right
 * side the mirror.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.agent.IgnoreExitCodesParam;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.dto.CommandRequestWithPrimarySegments;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.model.command.SegmentPairAgentCommandTemplateAttribute;
import io.vertx.core.json.Json;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

/**
 * Фабрика для формирования запроса  ADBM.CommandRequest на выполнение команды на паре сегменотов (primary и mirror)
 */
@Component
public class ExecuteExtendedMirrorCommandRequestFactory extends AbstractAgentRequestFactory {

    /**
     * Every constant of SegmentPairAgentCommandTemplateAttribute needs an entry here, because
     * template filling throws UnsupportedOperationException for any constant without one. Each
     * function receives the (primary, mirror) pair. The timeline entry returns a fixed "0" that
     * createCommandsFromTemplates may overwrite.
     */
    private final Map<String, Function<Pair<SegmentConfiguration, SegmentConfiguration>, String>> attrTemplateMap = Map.of(
            SegmentPairAgentCommandTemplateAttribute.PRIMARY_HOST.getValue(), pair -> pair.getLeft().getHost(),
            SegmentPairAgentCommandTemplateAttribute.PRIMARY_PORT.getValue(), pair -> String.valueOf(pair.getLeft().getPort()),
            SegmentPairAgentCommandTemplateAttribute.MIRROR_DATA_DIR.getValue(), pair -> pair.getRight().getDataDir()
            // значение timeline_id по умолчанию равно 0
            , SegmentPairAgentCommandTemplateAttribute.PRIMARY_TIMELINE_ID.getValue(), pair -> "0"
    );

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // The context carries the request as JSON, decoded into a DTO that also holds the primary
        // segments and the timeline map used for templates.
        CommandRequestWithPrimarySegments commandRequest = Json.decodeValue(requestGeneratorContext.getRequest(), CommandRequestWithPrimarySegments.class);
        // The agent command type is looked up by the numeric value of the DTO's command type, so
        // the two enumerations must share numbering.
        CommandRequest.Builder commandBuilder = CommandRequest.newBuilder()
                .setType(CommandType.forNumber(commandRequest.getAgentCommandType().getValue()))
                .setTimeoutMs(commandRequest.getTimeoutMs())
                .setHeaders(headers);

        // Ignored exit codes are optional; without them the builder gets no ignore parameter.
        if (commandRequest.getIgnoreCommandExitCodes() != null) {
            commandBuilder.setIgnoreExitCodeParam(
                    IgnoreExitCodesParam.newBuilder().addAllCodes(commandRequest.getIgnoreCommandExitCodes().getExitCodes()));
        }

        // Plain commands are sent as given; only template requests need a segment pair.
        if (commandRequest.isCommandTemplate()) {
            List<String> filledTemplateCommands = createCommandsFromTemplates(requestGeneratorContext, commandRequest);
            commandBuilder.addAllCommand(filledTemplateCommands);
        } else {
            commandBuilder.addAllCommand(commandRequest.getCommands());
        }
        return commandBuilder.build();
    }

    private List<String> createCommandsFromTemplates(CreateAgentRequestContext requestGeneratorContext,
                                                     CommandRequestWithPrimarySegments commandRequest) {
        // The replacement values come from one segment and its primary, so more than one segment
        // in the context fails before any command is filled.
        if (requestGeneratorContext.getSegmentConfigurations().size() > 1) {
            throw new IllegalArgumentException(String.format("Failed to use agent request strategy for command template request. " +
                            "One command's templates are created for one segment. " +
                            "Please use [%s] strategies",
                    String.join(",",
                            AgentRequestStrategy.ALL_SEGMENTS.name(),
                            AgentRequestStrategy.ALL_PRIMARY_SEGMENTS.name(),
                            AgentRequestStrategy.ALL_MIRROR_SEGMENTS.name())));
        }

        // The only segment in the context is treated as the mirror; an empty list throws.
        SegmentConfiguration mirrorSegment = requestGeneratorContext.getSegmentConfigurations().stream()
                .findFirst()
                .map(Segment::getConfiguration)
                .orElseThrow(() -> new IllegalArgumentException("Failed to find segment configuration for command request"));

        // The primary configuration is fetched from the request by the mirror's segment id.
        final Pair<SegmentConfiguration, SegmentConfiguration> primaryToMirrorSegmentPair = Pair.of(
                commandRequest.getPrimarySegments().get(mirrorSegment.getSegmentId()),
                mirrorSegment);

        return commandRequest.getCommands().stream()
                .map(command -> {
                    // A replacement map covering every template attribute is built for each
                    // command. For example, a primary on port 6000 maps the PRIMARY_PORT
                    // placeholder to "6000".
                    Map<String, String> replacementMap = Arrays.stream(SegmentPairAgentCommandTemplateAttribute.values())
                            .map(at -> Pair.of(at.getValue(), Optional.ofNullable(attrTemplateMap.get(at.getValue()))
                                    .map(func -> func.apply(primaryToMirrorSegmentPair))
                                    .orElseThrow(() ->
                                            new UnsupportedOperationException(String.format("Function for template attribute value %s is not implemented yet",
                                                    at.getValue())))))
                            .collect(Collectors.toMap(Pair::getLeft, Pair::getValue));
                    // заменяем значение для timeline_id на актуальное значение для mirror сегмента
                    if (MapUtils.isNotEmpty(commandRequest.getTimelineMap())) {
                        // When a timeline map is present, the mirror's segment id selects the
                        // value that replaces the default "0". A null or empty map keeps "0".
                        replacementMap.put(SegmentPairAgentCommandTemplateAttribute.PRIMARY_TIMELINE_ID.getValue(),
                                String.valueOf(commandRequest.getTimelineMap().get(mirrorSegment.getSegmentId())));
                    }
                    // replaceEach substitutes all placeholders in one pass, so an inserted value
                    // is not scanned again. Keys and values come from the same map, so the two
                    // arrays line up index by index.
                    return StringUtils.replaceEach(command,
                                    replacementMap.keySet().toArray(new String[0]),
                                    replacementMap.values().toArray(new String[0]));
                })
                .collect(Collectors.toList());
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.EXECUTE_PAIRED_SEGMENT_COMMAND;
    }
}
