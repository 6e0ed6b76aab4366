/*
 * Extends the command request with a map of primary segment configurations keyed by integer and an
 * integer-to-integer timeline map. Jackson builds it through the explicit seven-argument
 * constructor, and the builder inherited through SuperBuilder covers the parent fields.
 */
package io.arenadata.adbm.core.camel.common.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.SuperBuilder;

@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder(toBuilder = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommandRequestWithPrimarySegments extends CommandRequest {

    @JsonProperty
    private final Map<Integer, SegmentConfiguration> primarySegments;

    @JsonProperty
    private final Map<Integer, Integer> timelineMap;

    /**
     * The creator must name all five parent properties as well as the two new ones, because
     * Jackson fills the whole object through this single constructor.
     */
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public CommandRequestWithPrimarySegments(@JsonProperty("commands") List<String> commands,
                                             @JsonProperty("agentCommandType") AgentCommandType agentCommandType,
                                             @JsonProperty("isCommandTemplate") boolean isCommandTemplate,
                                             @JsonProperty("timeoutMs") int timeoutMs,
                                             @JsonProperty("ignoreCommandExitCodes") IgnoreCommandExitCodes ignoreCommandExitCodes,
                                             @JsonProperty("primarySegments") Map<Integer, SegmentConfiguration> primarySegments,
                                             @JsonProperty("timelineMap") Map<Integer, Integer> timelineMap) {
        // The parent fields are final, so they can only be set by passing them to the super
        // constructor.
        super(commands, agentCommandType, isCommandTemplate, timeoutMs, ignoreCommandExitCodes);
        this.primarySegments = primarySegments;
        this.timelineMap = timelineMap;
    }

}
