/*
 * Contract for deleting a named logical backup, returning a future of the action that carries out
 * the deletion.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.service;

import io.arenadata.adbm.core.api.pub.logical.backup.dto.DeleteLogicalBackupRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

public interface DeleteLogicalBackupService {
    Future<ActionDto> execute(DeleteLogicalBackupRequestContext context);
}
