/*
 * Holds the command list and settings sent to an agent, built either through the builder or by
 * Jackson through the all-args constructor. Unknown JSON properties are ignored.
 */
package io.arenadata.adbm.core.camel.common.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.core.model.action.command.AgentCommandType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.SuperBuilder;

@Data
@AllArgsConstructor(onConstructor_ = @JsonCreator(mode = JsonCreator.Mode.PROPERTIES))
@JsonIgnoreProperties(ignoreUnknown = true)
@SuperBuilder(toBuilder = true)
public class CommandRequest {

    @JsonProperty
    private final List<String> commands;

    @JsonProperty
    private final AgentCommandType agentCommandType;

    /**
     * The JSON name is given explicitly because Jackson would otherwise derive the name from
     * Lombok's isCommandTemplate() getter and read it as commandTemplate.
     */
    @JsonProperty("isCommandTemplate")
    private final boolean isCommandTemplate;

    @JsonProperty
    private final int timeoutMs;

    @JsonProperty("ignoreCommandExitCodes")
    private final IgnoreCommandExitCodes ignoreCommandExitCodes;

}
