/*
 * Backup search criteria with paging and sort settings, created by the public all-args constructor
 * or the builder; toBuilder() yields modified copies.
 */
package io.arenadata.adbm.core.model.backup;

import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@Builder(toBuilder = true)
@AllArgsConstructor
public class BackupFilter {

    private final BackupType backupType;
    private final String clusterName;
    private final PeriodCriteria periodCriteria;
    private final BackupStatus backupStatus;
    /**
     * These four are not final, but with getters only they still cannot change after construction.
     */
    private Integer offset;
    private Integer limit;
    private String sortField;
    private String sortDirection;
}
