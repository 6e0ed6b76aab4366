/*
 * Read-only carrier for the inputs of one restore: cluster, restore point, action, database and
 * table scope, source backup details, delta and force flags, process limit, restore and target
 * types, mirror mode, verification and target naming. It has no builder or setters, so it is
 * filled only through the all-args constructor and read through getters.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import lombok.AllArgsConstructor;
import lombok.Getter;

import java.beans.ConstructorProperties;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.UUID;

/**
 * The names here must follow the field declaration order, which sets the constructor's parameter
 * order. Adding, removing or moving a field needs the same edit in this list, or name-based
 * binding puts values into the wrong parameters.
 */
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"name","clusterId","restorePointId","actionId",
                "isForceRestore","databases","tables",
                "backupName","backupType","backupUpdateTime","backupId",
                "isDelta","isForce",
                "processMax","type","targetType","backupConfigId",
                "mirrorRestoreMode","isRunVerify",
                "targetDatabase","tableSuffix","tableProcesses"})))
@Getter
public class RestoreCriteriaDto {

    private final String name;
    private final int clusterId;
    private final Integer restorePointId;
    private final UUID actionId;
    private final boolean isForceRestore;

    private final Collection<String> databases;
    private final Collection<String> tables;

    private final String backupName;
    private final BackupType backupType;
    private final Timestamp backupUpdateTime;
    private final UUID backupId;

    private final boolean isDelta;
    private final boolean isForce;

    private final Integer processMax;

    private final RestoreType type;
    private final RestoreTargetType targetType;

    private final Integer backupConfigId;

    private final MirrorRestoreMode mirrorRestoreMode;
    private final boolean isRunVerify;

    // These last three fields are not final, but with no setters they are still set once, by the
    // constructor.
    private String targetDatabase;

    private String tableSuffix;

    private Integer tableProcesses;
}
