/*
 * Starts termination for the cluster in a request and completes asynchronously with the resulting
 * action.
 */
package io.arenadata.adbm.core.api.ui.binary.terminate.service;

import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

public interface TerminateService {
	Future<ActionDto> execute(BaseClusterRequestContext context);
}
