/*
 * Holds the identifiers, request text, gRPC method, agent server, segment list and reply
 * destination together as one value. Instances are created through the generated builder because
 * the all-args constructor is package-private.
 */
package io.arenadata.adbm.core.dto.agent.context;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.beans.ConstructorProperties;
import java.util.List;
import java.util.UUID;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"actionId",
        "clusterId", "timelineId", "request", "grpcMethod", "agentServer", "segmentConfigurations", "replyTo"})))
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class CreateAgentRequestContext {
    private final UUID actionId;
    private final Integer clusterId;
    private final Integer timelineId;
    private final String request;
    private final AgentGrpcMethod grpcMethod;
    private final String agentServer;
    // This is the only non-final field, so it is the only one that gets a Lombok setter and can be
    // replaced after construction.
    private List<Segment> segmentConfigurations;
    private final String replyTo;
}
