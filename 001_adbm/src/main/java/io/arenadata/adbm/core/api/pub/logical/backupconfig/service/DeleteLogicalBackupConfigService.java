/*
 * Declares the asynchronous entry point that deletes a logical backup config picked by id within a
 * cluster request and returns the started action.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.service;

import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

public interface DeleteLogicalBackupConfigService {
    Future<ActionDto> execute(ApiClusterWithIdRequestContext context);
}
