/*
 * Immutable Lombok value built through its builder; fields are private final with getters only,
 * and segmentId is boxed, so it may be null.
 */
package io.arenadata.adbm.core.model.cluster;

import io.arenadata.adbm.common.model.instance.InstanceStatus;

import lombok.Builder;
import lombok.Value;

/**
 * One segment of a cluster with the agent serving it.
 */
@Value
@Builder
public class AgentSegmentInfo {
    int clusterId;
    Integer segmentId;
    String hostname;
    String role;
    InstanceStatus status;
    String address;
    String version;
    String clusterVersion;
    String pgbackrestVersion;
}
