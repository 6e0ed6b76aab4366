/*
 * Immutable input for a backup verification step: the backups to check, the storages they sit in
 * and a flag. Jackson builds it through the single constructor, matching the JSON keys backups,
 * backupStorages and checkResultOnly to its parameters and skipping any other keys.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.List;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@RequiredArgsConstructor(onConstructor = @__({@ConstructorProperties({"backups", "backupStorages", "checkResultOnly"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class BackupsVerificationRequest {
    private final List<BackupEntity> backups;
    private final Collection<BackupConfigStorageWrapper> backupStorages;
    private final boolean checkResultOnly;
}
