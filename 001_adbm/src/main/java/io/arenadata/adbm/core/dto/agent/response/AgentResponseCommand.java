/*
 * Pairs a command string with the segment it targets, copied from a gRPC command.
 */
package io.arenadata.adbm.core.dto.agent.response;

import ADBM.common.AdbmGrpcCommand;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentResponseCommand {
    private String command;
    private int segmentId;

    /**
     * A null input yields null rather than throwing, and the caller drops such entries.
     */
    public static AgentResponseCommand fromGrpcCommand(AdbmGrpcCommand command) {
        return command != null ?
                new AgentResponseCommand(command.getCommand(), command.getSegmentId()) :
                null;
    }
}
