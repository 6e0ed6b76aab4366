/*
 * Mutable wrapper around a collection of storage wrappers; the no-args constructor leaves the
 * collection null until it is set.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig;

import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Collection;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BackupStorageList {
  private Collection<BackupConfigStorageWrapper> backupStorages;
}
