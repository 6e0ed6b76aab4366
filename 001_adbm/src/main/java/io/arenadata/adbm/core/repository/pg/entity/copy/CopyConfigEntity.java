/*
 * Mutable copy configuration linking a source cluster to a target cluster. Lombok supplies the
 * accessors, equals/hashCode and a builder.
 */
package io.arenadata.adbm.core.repository.pg.entity.copy;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.util.List;

@Data
@AllArgsConstructor(onConstructor = @__(@java.beans.ConstructorProperties({"id", "currentStreamId",
        "sourceClusterId", "targetClusterId", "username", "isAutoStart", "autoStartBackupTypes"})))
@Builder
public class CopyConfigEntity {

    // Boxed Integer, so id and currentStreamId can hold null, unlike the primitive int cluster ids
    // below.
    private Integer id;
    private Integer currentStreamId;

    private int sourceClusterId;
    private int targetClusterId;
    private String username;
    private boolean isAutoStart;
    private List<BackupType> autoStartBackupTypes;
}
