/*
 * Mutable holder for one cluster row, with Lombok generating getters, setters, equals, hashCode,
 * toString, both constructors and withX copy methods. Nullable ids use Integer, while the two
 * flags are primitives that default to false.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

import java.util.UUID;

@Data
@AllArgsConstructor
@NoArgsConstructor
@With
public class ClusterEntity {
    private Integer id;
    private String name;
    private UUID guid;
    private ClusterType type;
    private String version;
    private Integer backupConfigId;
    private boolean isActive;
    private Integer timelineId;
    private Integer logicalBackupConfigId;
    private ClusterState state;
    private String internalVersion;
    private boolean backupConfigValid;
    private Integer icProxyPortDelta;
    private Integer clusterGroupId;

    /**
     * Returns null when guid is unset instead of throwing; otherwise it returns the standard
     * hyphenated UUID text.
     */
    public String getGuidString() {
        return guid != null ? guid.toString() : null;
    }
}
