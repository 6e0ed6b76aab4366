/*
 * Holds one agent's reply as a Lombok data object that Jackson can deserialize. It is built from
 * the gRPC response message by copying the header fields and converting the JSON body, errors,
 * segment ids and commands.
 */
package io.arenadata.adbm.core.dto.agent.response;

import ADBM.common.AdbmGrpcResponse;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Strings;

import io.arenadata.adbm.core.utils.serde.FieldJsonObjectDeserializer;
import io.vertx.core.json.JsonObject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentResponse {
    private String target;
    private UUID requestId;
    private UUID actionId;
    private Integer clusterId;
    private boolean success;
    /**
     * Jackson reads this field through the custom deserializer rather than its default handling of
     * JsonObject.
     */
    @JsonDeserialize(using = FieldJsonObjectDeserializer.class)
    private JsonObject jsonBody;
    private Collection<AgentResponseError> errors;
    private Set<Integer> segmentIds;
    private List<AgentResponseCommand> commands;

    public static AgentResponse fromGrpcResponse(AdbmGrpcResponse grpcResponse) {
        // Header id and operation id go through UUID.fromString, which throws
        // IllegalArgumentException on a malformed value. A null or empty JSON body becomes a null
        // jsonBody, not an empty object. Errors that map to null are dropped after mapping.
        // Segment ids collapse into an unmodifiable set, so duplicates such as 1, 1, 2 become {1,
        // 2}. Null commands are filtered out before mapping.
        return new AgentResponse(grpcResponse.getHeaders().getTarget(),
                UUID.fromString(grpcResponse.getHeaders().getId()),
                UUID.fromString(grpcResponse.getHeaders().getOperationId()),
                Integer.valueOf(grpcResponse.getHeaders().getClusterId()),
                grpcResponse.getSuccess(),
                Strings.isNullOrEmpty(grpcResponse.getJsonBody()) ? null : new JsonObject(grpcResponse.getJsonBody()),
                grpcResponse.getErrorList().stream()
                        .map(AgentResponseError::fromGrpcError)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()),
                grpcResponse.getHeaders().getSegmentIdsList().stream()
                        .collect(Collectors.toUnmodifiableSet()),
                grpcResponse.getCommandsList().stream()
                        .filter(Objects::nonNull)
                        .map(AgentResponseCommand::fromGrpcCommand)
                        .collect(Collectors.toList()));
    }
}
