/*
 * Mutable Lombok data wrapper around a list of cluster lock types; the no-arg constructor leaves
 * the list null, not empty.
 */
package io.arenadata.adbm.core.model.cluster;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class RouteClusterLockInfo {
    private List<ClusterLockType> locks;
}
