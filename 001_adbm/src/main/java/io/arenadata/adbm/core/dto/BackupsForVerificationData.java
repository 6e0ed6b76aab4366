/*
 * Bundles the backups and backup storages that are handed over together for verification. The
 * Lombok-generated constructor carries @ConstructorProperties and a properties-mode @JsonCreator,
 * so Jackson builds the immutable object by matching JSON property names to constructor arguments.
 */
package io.arenadata.adbm.core.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.List;

@Data
@AllArgsConstructor(onConstructor_ = {@ConstructorProperties({"backups", "backupStorages"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)})
@JsonIgnoreProperties(ignoreUnknown = true)
public class BackupsForVerificationData {
    private final List<BackupEntity> backups;
    private final Collection<BackupConfigStorageWrapper> backupStorages;
}
