/*
 * Mutable Lombok data wrapper around one mapped ClusterTopology; the no-arg constructor leaves it
 * null until it is set.
 */
package io.arenadata.adbm.core.model.cluster;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class ClusterTopologyMappingResult {
    private ClusterTopology mappedTopology;
}
