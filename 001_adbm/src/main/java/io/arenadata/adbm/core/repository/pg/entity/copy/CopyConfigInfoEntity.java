/*
 * Copy configuration that, besides the ids, holds each cluster's GUID and name plus the stream's
 * status and restore type. Lombok supplies the accessors, equals/hashCode and a builder, and the
 * constructor takes its arguments in the order of the ConstructorProperties list.
 */
package io.arenadata.adbm.core.repository.pg.entity.copy;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.util.List;

@Data
@AllArgsConstructor(onConstructor = @__(@java.beans.ConstructorProperties({"id", "currentStreamId",
        "sourceClusterId", "targetClusterId", "sourceClusterGuid", "sourceClusterName", "targetClusterGuid",
        "targetClusterName", "streamStatus", "restoreType", "username", "isAutoStart", "autoStartBackupTypes"})))
@Builder
public class CopyConfigInfoEntity {

    // Unlike in CopyConfigEntity, id is a primitive int, so it becomes 0 when left unset in the
    // builder, while currentStreamId stays nullable.
    private int id;
    private Integer currentStreamId;

    private int sourceClusterId;
    private int targetClusterId;
    private String sourceClusterGuid;
    private String sourceClusterName;
    private String targetClusterGuid;
    private String targetClusterName;

    // Status and restore type are kept as free strings, and nothing here checks their values.
    private String streamStatus;
    private String restoreType;

    private String username;
    private boolean isAutoStart;
    private List<BackupType> autoStartBackupTypes;
}
