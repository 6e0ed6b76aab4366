/*
 * Immutable, JSON-readable pairing of backup entities with the exclusion interval they belong to,
 * built through the constructor because both fields are final.
 */
package io.arenadata.adbm.core.dto.cleanup;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.beans.ConstructorProperties;
import java.util.Collection;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor(onConstructor = @__({
        @ConstructorProperties({"backups", "excludeInterval"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class CleanupExcludeBackupData {
    // Both fields take part in the generated equals and hashCode, which decide whether two entries
    // count as duplicates inside the set held by CleanupExcludeData.
    private final Collection<BackupEntity> backups;
    private final CleanupExcludeInterval excludeInterval;
}
