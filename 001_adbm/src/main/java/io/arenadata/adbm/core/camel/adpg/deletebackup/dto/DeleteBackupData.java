/*
 * Mutable Lombok bean pairing backup entities with integer restore point ids; it supports both
 * setter binding and the named all-args constructor.
 */
package io.arenadata.adbm.core.camel.adpg.deletebackup.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;

import java.beans.ConstructorProperties;
import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"backups", "restorePointIds"})))
@NoArgsConstructor
public class DeleteBackupData {
    private Collection<BackupEntity> backups;
    private Collection<Integer> restorePointIds;
}
