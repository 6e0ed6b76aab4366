/*
 * Immutable, argument-complete context for a gRPC call to cluster agents. It pairs the action and
 * cluster ids, method, topology, request text, target, timeline and role-to-agent maps, and
 * @ConstructorProperties exposes argument names for bean-aware deserialization.
 */
package io.arenadata.adbm.core.dto.agent.context;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.beans.ConstructorProperties;
import java.util.UUID;

@Data
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"actionId", "clusterId", "grpcMethod", "clusterTopology",
        "request", "target", "timelineId", "includeMirrors", "agentByRoleMap"}))
public class AgentRequestContext {
    private final UUID actionId;
    private final Integer clusterId;
    private final AgentGrpcMethod grpcMethod;
    private final ClusterTopology clusterTopology;
    private final String request;
    private final String target;
    // clusterId and timelineId are boxed Integers, so they may be null. includeMirrors is a
    // primitive, so it always has a value.
    private final Integer timelineId;
    private final boolean includeMirrors;
    private final AgentByRoleMaps agentByRoleMap;
}
