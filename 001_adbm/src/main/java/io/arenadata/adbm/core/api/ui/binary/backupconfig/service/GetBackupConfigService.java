/*
 * Asynchronous reads of one backup configuration, looked up by cluster, by restore point or by its
 * own id, plus deletion by id.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.service;

import io.arenadata.adbm.core.api.ui.binary.backupconfig.dto.BackupConfigRequestContext;
import io.arenadata.adbm.core.ui.model.BackupConfigDto;
import io.vertx.core.Future;

public interface GetBackupConfigService {

    Future<BackupConfigDto> getByClusterId(int clusterId);

    Future<BackupConfigDto> getByRestorePointId(int restorePointId);

    Future<BackupConfigDto> getById(BackupConfigRequestContext context);

    Future<Void> deleteById(BackupConfigRequestContext context);
}
