/*
 * Search criteria for restore points: period, name, backup config, backup id, restore point id and
 * backup statuses. The constructor is package-private, so code elsewhere creates it through the
 * generated builder; any field the builder leaves unset stays null.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

import java.beans.ConstructorProperties;
import java.util.Set;

@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"periodCriteria","name","backupConfigId","backupId","restorePointId", "backupStatuses"})))
@Builder
@Getter
public class RestorePointsCriteriaDto {

    private PeriodCriteria periodCriteria;
    private String name;
    private Integer backupConfigId;
    private String backupId;
    private Integer restorePointId;
    private Set<BackupStatus> backupStatuses;
}
