/*
 * Contract for reading and creating logical backup repository configs scoped to one cluster:
 * listing all of them, fetching one by id, and starting a creation action. Every result arrives as
 * a Vert.x Future.
 */
package io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.service;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupRepositoryConfigDto;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.util.Collection;

public interface ApiLogicalBackupRepositoryConfigService {
    Future<Collection<LogicalBackupRepositoryConfigDto>> getAll(BaseClusterRequestContext context);
    Future<LogicalBackupRepositoryConfigDto> getById(ApiClusterWithIdRequestContext context);
    /**
     * Yields an action rather than the config, so callers follow the creation through that action.
     */
    Future<ActionDto> create(ApiClusterRequestContext<CreateLogicalBackupRepositoryConfigRequestDto> context);
}
