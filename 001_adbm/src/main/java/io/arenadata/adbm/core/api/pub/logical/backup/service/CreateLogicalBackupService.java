/*
 * Contract for starting a logical backup on one cluster: the caller passes a cluster-scoped
 * request and gets back a future of the resulting action.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.service;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

public interface CreateLogicalBackupService {
    Future<ActionDto> execute(ApiClusterRequestContext<CreateLogicalBackupRequestDto> context);
}
