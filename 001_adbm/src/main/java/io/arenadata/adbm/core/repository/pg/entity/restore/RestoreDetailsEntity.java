/*
 * Immutable view of one restore's full details: its status and timing, the backup it comes from,
 * its target, its mirror mode and table options. It has only getters, so values are set once
 * through the all-args constructor.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.beans.ConstructorProperties;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

/**
 * These names are matched by position to the Lombok constructor parameters, which follow the order
 * the fields are declared in. Any added, removed or reordered field needs the same change here, or
 * values land in the wrong properties.
 */
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"id", "name", "status", "startTime", "updateTime",
        "backupConfigId", "databases", "tables", "isForceRestore", "backupName", "backupType", "backupUpdateTime",
        "backupId", "isDelta", "isForce", "processMax", "target", "backupConfigVersion", "actionId", "actionName", "type",
        "mirrorRestoreMode", "isRunVerify", "targetDatabase", "tableSuffix", "tableProcesses", "progress"})))
@Getter
public class RestoreDetailsEntity {
    private int id;
    private String name;
    // Typed as RestoreStatus, unlike the plain string kept in RestoreInfoEntity.
    private RestoreStatus status;
    private Timestamp startTime;
    private Timestamp updateTime;
    private Integer backupConfigId;
    private List<String> databases;
    private List<String> tables;
    private boolean isForceRestore;
    private String backupName;
    private String backupType;
    private Timestamp backupUpdateTime;
    private String backupId;
    private boolean isDelta;
    private boolean isForce;
    private Integer processMax;
    private RestoreTarget target;
    private Integer backupConfigVersion;
    private UUID actionId;
    private String actionName;
    private String type;
    private MirrorRestoreMode mirrorRestoreMode;
    private boolean isRunVerify;
    private String targetDatabase;
    private String tableSuffix;
    private Integer tableProcesses;
    private String progress;
}
