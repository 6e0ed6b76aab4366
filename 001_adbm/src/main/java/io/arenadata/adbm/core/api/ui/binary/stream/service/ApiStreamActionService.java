/*
 * Declares the asynchronous actions that can be run on a stream: start, terminate, cancel, resume
 * and restart, each completing a Vert.x Future with an ActionDto, plus a cluster-wide cancellation
 * of paused streams.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.service;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseRequestContext;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.StreamResumeRequestDto;
import io.vertx.core.Future;

public interface ApiStreamActionService {
    /**
     * Besides the stream id in the context, starting also needs the route type and restore type.
     */
    Future<ActionDto> startStream(ApiIdRequestContext streamGetRequestContext, RouteType routeType, RestoreType restoreType);

    Future<ActionDto> terminate(ApiIdRequestContext streamGetRequestContext);

    Future<ActionDto> cancel(ApiIdRequestContext streamGetRequestContext);

    /**
     * Resume and restart carry a StreamResumeRequestDto body together with the id.
     */
    Future<ActionDto> resume(ApiPojoIdRequestContext<StreamResumeRequestDto> apiPojoIdRequestContext);

    Future<ActionDto> restart(ApiPojoIdRequestContext<StreamResumeRequestDto> apiPojoIdRequestContext);

    /**
     * Works on a whole cluster entity rather than a single stream id, and its Future yields a
     * ClusterEntity.
     */
    Future<ClusterEntity> cancelPausedStreams(ClusterEntity cluster, BaseRequestContext classNameContext);
}
