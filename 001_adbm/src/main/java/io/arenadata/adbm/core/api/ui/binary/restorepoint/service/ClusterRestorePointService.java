/*
 * Declares the asynchronous restore-point operations used by the UI layer: starting creation of a
 * restore point, previewing a new one, fetching one by ID, listing them, and listing those that
 * can be verified. Every method returns a Vert.x Future, so callers compose on the result instead
 * of blocking.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.service;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.CreateRestorePointRequestDto;
import io.arenadata.adbm.core.ui.model.RestorePointActionDto;
import io.arenadata.adbm.core.ui.model.RestorePointDto;
import io.vertx.core.Future;
import io.vertx.ext.web.RoutingContext;

import java.util.Collection;

public interface ClusterRestorePointService {

    Future<ActionDto> create(ApiClusterRequestContext<CreateRestorePointRequestDto> context);

    Future<RestorePointActionDto> getRestorePoint(BaseClusterRequestContext context);

    Future<RestorePointDto> getRestorePoint(int clusterId, int restorePointId);

    Future<Collection<RestorePointDto>> getRestorePoints(int clusterId, RoutingContext routingContext);

    Future<Collection<RestorePointDto>> getVerifyRestorePoints(int clusterId, RoutingContext context);
}
