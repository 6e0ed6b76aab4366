/*
 * Decodes a JSON CommandRequest and builds the agent's command message, with type, timeout,
 * headers and optionally the exit codes to ignore. Plain commands are passed through. Template
 * commands have every AgentCommandTemplateAttribute placeholder replaced with values from the
 * context's only segment configuration. Template mode therefore requires exactly one segment, and
 * a function in attrTemplateMap for each attribute.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.CommandType;
import ADBM.agent.IgnoreExitCodesParam;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.model.command.AgentCommandTemplateAttribute;
import io.vertx.core.json.Json;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.val;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component("executeCommandAgentRequestFactory")
public class ExecuteCommandAgentRequestFactory extends AbstractAgentRequestFactory {
    /**
     * Maps a template placeholder value to the function that extracts its replacement from a
     * segment configuration. Only DATA_DIR and PORT have entries, and the port is rendered as
     * decimal text.
     */
    private final Map<String, Function<SegmentConfiguration, String>> attrTemplateMap = Map.of(
            AgentCommandTemplateAttribute.DATA_DIR.getValue(), SegmentConfiguration::getDataDir,
            AgentCommandTemplateAttribute.PORT.getValue(), segmentConfiguration -> String.valueOf(segmentConfiguration.getPort())
    );

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        CommandRequest commandRequest = Json.decodeValue(requestGeneratorContext.getRequest(), CommandRequest.class);

        // The command type is mapped by its numeric value. forNumber returns null for an unknown
        // number, which the protobuf setter does not accept.
        val commandBuilder = ADBM.agent.CommandRequest.newBuilder()
                .setType(CommandType.forNumber(commandRequest.getAgentCommandType().getValue()))
                .setTimeoutMs(commandRequest.getTimeoutMs())
                .setHeaders(headers);
        // The ignore-exit-codes parameter is attached only when the request supplies it.
        if (commandRequest.getIgnoreCommandExitCodes() != null) {
            commandBuilder.setIgnoreExitCodeParam(IgnoreExitCodesParam.newBuilder()
                    .addAllCodes(commandRequest.getIgnoreCommandExitCodes().getExitCodes()));
        }
        if (commandRequest.isCommandTemplate()) {
            List<String> filledTemplateCommands = createCommandsFromTemplates(requestGeneratorContext, commandRequest);
            commandBuilder.addAllCommand(filledTemplateCommands);
        } else {
            commandBuilder.addAllCommand(commandRequest.getCommands());
        }

        return commandBuilder.build();
    }

    private List<String> createCommandsFromTemplates(CreateAgentRequestContext requestGeneratorContext, CommandRequest commandRequest) {
        // More than one segment is rejected, because a filled template is specific to a single
        // segment.
        if (requestGeneratorContext.getSegmentConfigurations().size() > 1) {
            throw new IllegalArgumentException(String.format("Failed to use agent request strategy for command template request. " +
                            "One command's templates are created for one segment. Please use [%s] strategies",
                    String.join(",",
                            AgentRequestStrategy.ALL_SEGMENTS.name(),
                            AgentRequestStrategy.ALL_PRIMARY_SEGMENTS.name(),
                            AgentRequestStrategy.ALL_MIRROR_SEGMENTS.name()
                    )));
        }
        // With the size check above, this branch throws only when the segment list is empty.
        Segment segment = requestGeneratorContext.getSegmentConfigurations()
                .stream()
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Failed to find segment configuration for command request"));

        return commandRequest.getCommands().stream()
                .map(command -> {
                    // Builds a placeholder-to-value map over every template attribute, even those
                    // the command does not contain. An attribute without an entry in
                    // attrTemplateMap throws UnsupportedOperationException, and two attributes
                    // sharing a value make toMap throw IllegalStateException. For example, with
                    // data dir /data/p0 and port 6000, the map holds the DATA_DIR placeholder to
                    // /data/p0 and the PORT placeholder to 6000.
                    val replacementMap = Arrays.stream(AgentCommandTemplateAttribute.values())
                            .map(at -> Pair.of(
                                    at.getValue(),
                                    Optional.ofNullable(attrTemplateMap.get(at.getValue()))
                                            .map(func -> func.apply(segment.getConfiguration()))
                                            .orElseThrow(() -> new UnsupportedOperationException(String.format(
                                                    "Function for template attribute value %s is not implemented yet", at.getValue()))
                                            ))
                            )
                            .collect(Collectors.toMap(Pair::getLeft, Pair::getRight));
                    // The search and replacement arrays come from the keySet and values of the
                    // same unmodified map, so their positions line up. replaceEach substitutes all
                    // placeholders in one pass, so a replacement value is not itself searched
                    // again.
                    return StringUtils.replaceEach(command,
                            replacementMap.keySet().toArray(new String[0]),
                            replacementMap.values().toArray(new String[0]));
                })
                .collect(Collectors.toList());
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.EXECUTE_COMMAND;
    }
}
