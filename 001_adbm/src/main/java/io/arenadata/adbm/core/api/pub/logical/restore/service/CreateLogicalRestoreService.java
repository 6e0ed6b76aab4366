/*
 * Contract for starting a logical restore on a cluster: it takes a cluster-scoped request context
 * and asynchronously yields the resulting action.
 */
package io.arenadata.adbm.core.api.pub.logical.restore.service;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

public interface CreateLogicalRestoreService {
    Future<ActionDto> execute(ApiClusterRequestContext<CreateLogicalRestoreRequestDto> context);
}
