/*
 * Declares asynchronous restore entry points. Three methods start a restore, each taking a
 * cluster-scoped request context and yielding the resulting action. Two per-cluster queries report
 * readiness to retry and table-restore information, so a caller can check state before starting.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.service;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.RestoreActionDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableActionDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;
import io.vertx.core.Future;

public interface StartRestoreService {

    Future<ActionDto> startRestore(ApiClusterRequestContext<RestoreRequestDto> requestDto);

    Future<ActionDto> startRestoreAdpg(ApiClusterRequestContext<RestoreRequestAdpgDto> requestDto);

    Future<ActionDto> startTableRestore(ApiClusterRequestContext<RestoreTableRequestDto> requestDto);

    Future<RestoreActionDto> readyToRetry(int clusterId);

    Future<RestoreTableActionDto> getRestoreTableInfo(int clusterId);

}
