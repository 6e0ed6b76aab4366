/*
 * Plain Lombok bean with a no-argument constructor and setters, so JSON can be read back into it.
 * All fields are nullable wrappers, so missing JSON keys stay null.
 */
package io.arenadata.adbm.common.model.cluster;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Segments of a cluster grouped by host. Stored as JSON in backup configs, backups and the active
 * cluster topology.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ClusterTopology {
    private Integer clusterId;
    private String clusterName;
    private Integer timelineId;
    private List<SegmentHostConfiguration> segmentHostConfigurations;
    private String interconnectType;
}
