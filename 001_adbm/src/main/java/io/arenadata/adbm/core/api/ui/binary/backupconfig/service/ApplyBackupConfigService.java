/*
 * Declares the asynchronous calls that create or update a cluster's backup configuration, each
 * resolving to the started action. The Adpg variants take the same request and context.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.service;

import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.CreateBackupConfigRequestDto;
import io.vertx.core.Future;

public interface ApplyBackupConfigService {
  Future<ActionDto> create(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context);
  Future<ActionDto> update(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context);
  Future<ActionDto> createAdpg(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context);
  Future<ActionDto> updateAdpg(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context);
}
