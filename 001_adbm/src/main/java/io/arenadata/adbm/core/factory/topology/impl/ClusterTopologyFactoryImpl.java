/*
 * Builds a ClusterTopology by combining the active cluster's stored id, name and timeline id,
 * fetched through ClusterService, with segment configurations received from agents and grouped by
 * host. Each map entry becomes one SegmentHostConfiguration that holds one Segment per agent
 * configuration. The host list is then sorted by host, so the topology's order does not depend on
 * the map's iteration order.
 */
package io.arenadata.adbm.core.factory.topology.impl;

import ADBM.agent.AdbSegmentConfiguration;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.factory.topology.ClusterTopologyFactory;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ClusterTopologyFactoryImpl implements ClusterTopologyFactory {
    private final ClusterService clusterService;

    /**
     * Each map key becomes the host of one SegmentHostConfiguration, and each value list keeps its
     * own order. Each AdbSegmentConfiguration is copied field by field into a
     * SegmentConfiguration, which is wrapped in a Segment that also carries the segment id. An
     * empty map yields an empty list.
     */
    private List<SegmentHostConfiguration> getSegmentHostConfigurations(Map<String, List<AdbSegmentConfiguration>> segmentHostConfigMap) {
        // Sorting by host after mapping means that, for example, keys "sdw2" and "sdw1" in any map
        // order come out as sdw1 then sdw2.
        return segmentHostConfigMap.entrySet().stream()
                .map(e -> new SegmentHostConfiguration(
                        e.getKey(),
                        e.getValue().stream().map(segConfig ->
                                new Segment(segConfig.getSegmentId(),
                                        new SegmentConfiguration(
                                                segConfig.getDbId(),
                                                segConfig.getSegmentId(),
                                                segConfig.getRole(),
                                                segConfig.getPreferredRole(),
                                                segConfig.getMode(),
                                                segConfig.getStatus(),
                                                segConfig.getPort(),
                                                segConfig.getHost(),
                                                segConfig.getAddress(),
                                                segConfig.getDataDir()))
                        ).collect(Collectors.toList())
                ))
                .sorted(Comparator.comparing(SegmentHostConfiguration::getHost))
                .collect(Collectors.toList());
    }

    @Override
    public ClusterTopology create(int clusterId, Map<String, List<AdbSegmentConfiguration>> segmentHostConfigMap, String interconnectType) {
        // The cluster is looked up before the segment map is read, so the topology's id, name and
        // timeline come from stored cluster state, and the agent data supplies only the segments.
        ClusterEntity cluster = clusterService.getActive(clusterId);
        return new ClusterTopology(cluster.getId(),
                cluster.getName(),
                cluster.getTimelineId(),
                getSegmentHostConfigurations(segmentHostConfigMap),
                interconnectType
        );
    }
}
