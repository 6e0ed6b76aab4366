/*
 * Immutable view of one cluster's membership in a cluster group, built with the Lombok builder and
 * read through getters. The int ids default to zero when left unset, while lastRestorePointId is
 * boxed and can be null.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import io.arenadata.adbm.db.model.enums.GroupState;
import lombok.Builder;
import lombok.Getter;

import java.util.UUID;

@Builder
@Getter
public class ClusterGroupElementEntity {
    private int clusterGroupId;
    private int clusterId;
    private int originalBackupConfigId;
    private UUID clusterGuid;
    private String clusterName;
    private String clusterVersion;
    private GroupState groupState;
    private int originalClusterId;
    private Integer lastRestorePointId;
}
