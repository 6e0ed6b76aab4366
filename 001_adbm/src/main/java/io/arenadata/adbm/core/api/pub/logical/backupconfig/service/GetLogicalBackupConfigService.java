/*
 * Declares the read side for logical backup configs. It returns either the list of summaries for a
 * cluster or the detailed view of one config picked by id, both through Vert.x futures.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.service;

import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDto;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.vertx.core.Future;

import java.util.Collection;

public interface GetLogicalBackupConfigService {
    Future<Collection<LogicalBackupConfigDto>> getAll(BaseClusterRequestContext context);

    Future<LogicalBackupConfigDetailsDto> getById(ApiClusterWithIdRequestContext context);
}
