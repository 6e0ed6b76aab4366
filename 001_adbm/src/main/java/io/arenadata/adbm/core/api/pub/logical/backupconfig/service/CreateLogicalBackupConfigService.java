/*
 * Declares the entry point that turns a cluster-scoped request to create a logical backup config
 * into an asynchronously completed action.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.service;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

public interface CreateLogicalBackupConfigService {
    Future<ActionDto> execute(ApiClusterRequestContext<CreateLogicalBackupConfigRequestDto> context);
}
