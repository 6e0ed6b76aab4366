/*
 * Pairs a cluster group record with its member elements and a backup config id that can be null.
 * It is built once with the builder and then read through getters.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import lombok.Builder;
import lombok.Getter;

import java.util.List;

@Builder
@Getter
public class ClusterGroupEntity {
    private final ClusterGroupRecord clusterGroup;
    private final List<ClusterGroupElementEntity> clusters;
    private final Integer backupConfigId;
}
