/*
 * Mutable holder pairing a cluster topology with an update time and the username, hostname and
 * action origin attached to it; Lombok supplies accessors, equality and both constructors.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ActiveClusterTopology {
    private LocalDateTime updateDateTime;
    private ClusterTopology clusterTopology;
    private String username;
    private String hostname;
    private ActionOrigin origin;
}
