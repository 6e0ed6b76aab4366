/*
 * Contract for building a cluster topology from a cluster id, segment configurations grouped under
 * string keys, and an interconnect type.
 */
package io.arenadata.adbm.core.factory.topology;

import ADBM.agent.AdbSegmentConfiguration;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;

import java.util.List;
import java.util.Map;

public interface ClusterTopologyFactory {
    ClusterTopology create(int clusterId,
                           Map<String, List<AdbSegmentConfiguration>> segmentHostConfigMap,
                           String interconnectType);
}
