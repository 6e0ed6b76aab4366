/*
 * Contract for deleting one logical backup repository config of a cluster, answering
 * asynchronously with the started action.
 */
package io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.service;

import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

public interface ApiDeleteLogicalBackupRepoConfigService {
    Future<ActionDto> execute(ApiClusterWithIdRequestContext context);
}
