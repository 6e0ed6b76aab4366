/*
 * Lombok data holder for an agent's error message and segment id, built from a gRPC error by the
 * static factory.
 */
package io.arenadata.adbm.core.dto.agent.response;

import ADBM.common.AdbmGrpcError;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentResponseError {
    private String message;
    /**
     * Primitive, so an unset segment id reads as zero.
     */
    private int segmentId;

    /**
     * Returns null for null input; AgentResponse filters nulls out.
     */
    public static AgentResponseError fromGrpcError(AdbmGrpcError error) {
        return error != null ?
                new AgentResponseError(error.getMessage(), error.getSegmentId()) :
                null;
    }
}
