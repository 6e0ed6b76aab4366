/*
 * Declares one asynchronous operation that starts verification of the restore point named in the
 * request context.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.service;

import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

public interface VerifyRestorePointService {

    Future<ActionDto> verify(ApiClusterWithIdRequestContext context);
}
