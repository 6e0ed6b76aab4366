/*
 * Describes one agent server: address, host name, status, cluster identity, version strings and
 * role. Jackson builds it through the Lombok builder, and the nine-argument constructor serves
 * callers without a server role.
 */
package io.arenadata.adbm.core.dto.stub;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import io.arenadata.adbm.common.model.instance.InstanceStatus;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
@JsonDeserialize(builder = AgentServerStub.AgentServerStubBuilder.class)
public class AgentServerStub {
    private final String host;
    private final int port;
    private final String hostName;
    private final InstanceStatus instanceStatus;
    private final String clusterName;
    private final String clusterGuid;
    private final String version;
    private final String clusterVersion;
    private final String pgbackrestVersion;
    private final String serverRole;

    /**
     * Delegates to the all-args constructor with serverRole left null.
     */
    public AgentServerStub(String host,
                           int port,
                           String hostName,
                           InstanceStatus instanceStatus,
                           String clusterName,
                           String clusterGuid,
                           String version,
                           String clusterVersion,
                           String pgbackrestVersion) {
        this(host,
                port,
                hostName,
                instanceStatus,
                clusterName,
                clusterGuid,
                version,
                clusterVersion,
                pgbackrestVersion,
                null
        );
    }

    /**
     * JsonIgnore keeps this derived value out of serialized output; host "agent1" and port 8080
     * give "agent1:8080".
     */
    @JsonIgnore
    public String getAgentServer() {
        return String.format("%s:%s", host, port);
    }

    /**
     * The empty body lets Lombok generate the builder, while this annotation tells Jackson the
     * builder methods are the bare field names and build() makes the object.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class AgentServerStubBuilder {
    }
}
