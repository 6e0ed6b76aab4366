/*
 * Declares the asynchronous cleanup operations behind the UI handlers: starting a cleanup by
 * restore point name, starting an ADPG cleanup by backup id, and listing a cluster's restore
 * points as cleanup entries.
 */
package io.arenadata.adbm.core.api.ui.binary.cleanup.service;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.CleanupActionDto;
import io.arenadata.adbm.core.ui.model.CleanupRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.CleanupRequestDto;
import io.vertx.core.Future;

import java.util.List;

public interface CleanupService {
  Future<ActionDto> startCleanup(ApiClusterRequestContext<CleanupRequestDto> cleanupRequest);

  Future<List<CleanupActionDto>> getCleanupActions(BaseClusterRequestContext firstAvailableContext);

  /**
   * This variant is keyed by a backup id instead of a restore point name.
   */
  Future<ActionDto> startCleanupAdpg(ApiClusterRequestContext<CleanupRequestAdpgDto> cleanupRequestAdpgDtoApiClusterRequestContext);
}
