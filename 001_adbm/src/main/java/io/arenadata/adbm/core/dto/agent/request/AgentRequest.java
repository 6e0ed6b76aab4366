/*
 * Describes one call to an agent: an id, the gRPC method, the request payload, the agent server
 * and the targeted segment ids. Jackson builds it through the annotated constructor, while
 * toString renders a protobuf payload as JSON through ProtoUtil.
 */
package io.arenadata.adbm.core.dto.agent.request;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.google.protobuf.Message;

import io.arenadata.adbm.common.utils.ProtoUtil;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.beans.ConstructorProperties;
import java.util.Set;
import java.util.UUID;

@Data
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties({"requestId", "grpcMethod", "request",
        "agentServer", "segmentIds"}), @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class AgentRequest {
    @JsonProperty("requestId")
    private final UUID requestId;
    @JsonProperty("grpcMethod")
    private final AgentGrpcMethod grpcMethod;
    // A protobuf message cannot be written by Jackson, so the request is stored as its text; a
    // decoded AgentRequest carries that text.
    @JsonProperty("request")
    @JsonSerialize(using = ToStringSerializer.class)
    private final Object request;
    @JsonProperty("agentServer")
    private final String agentServer;
    @JsonProperty("segmentIds")
    private final Set<Integer> segmentIds;

    @Override
    public String toString() {
        return "AgentRequest(requestId=" + this.getRequestId() +
                ", grpcMethod=" + this.getGrpcMethod() +
                ", request=" + convertRequestToJson(this.getRequest()) +
                ", agentServer=" + this.getAgentServer() +
                ", segmentIds=" + this.getSegmentIds() +
                ")";
    }

    // Protobuf messages are rendered as JSON, anything else via its own toString
    private String convertRequestToJson(Object request) {
        if (request instanceof Message) {
            return ProtoUtil.protobufToJson((Message) request);
        }

        // Other payloads, such as the text a decoded instance holds, print as they are, and a null
        // payload prints as "null".
        return String.valueOf(request);
    }
}
