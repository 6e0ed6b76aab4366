/*
 * Contract for turning a cluster topology, a mirror restore mode and a restore type into an
 * ordered list of shell commands that rewrite the segment configuration.
 */
package io.arenadata.adbm.core.factory.command;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;

import java.util.List;

public interface UpdateClusterTopologyCommandFactory {
    List<String> create(ClusterTopology clusterTopology, MirrorRestoreModeDto mirrorRestoreMode, RestoreType restoreType);
}
