/*
 * Serves the postClusterCleanup operation. The request body is bound to CleanupRequestDto inside a
 * cluster request context and passed to CleanupService.startCleanup. The resulting action is
 * returned as JSON with status 201, and any failure is handed to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.cleanup.handler;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cleanup.service.CleanupService;
import io.arenadata.adbm.core.ui.model.CleanupRequestDto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class PostClusterCleanupHandler extends BinaryBackupUiApiHandler {
  private final CleanupService cleanupService;
  private final ApiRequestContextFactory apiRequestContextFactory;

  public PostClusterCleanupHandler(CleanupService cleanupService,
                                   ApiRequestContextFactory apiRequestContextFactory) {
    this.cleanupService = cleanupService;
    this.apiRequestContextFactory = apiRequestContextFactory;
  }

  @Override
  public String getOperationId() {
    return "postClusterCleanup";
  }

  @Override
  public void handle(RoutingContext routingContext) {
    // The factory binds the JSON body to CleanupRequestDto; startCleanup reads only the restore
    // point name from it.
    ApiClusterRequestContext<CleanupRequestDto> context = apiRequestContextFactory.create(routingContext, CleanupRequestDto.class);
    cleanupService.startCleanup(context)
      .onSuccess(response -> {
        // The status must be set before json(), which writes and ends the response.
        routingContext.response().setStatusCode(HttpResponseStatus.CREATED.code());
        routingContext.json(response);
      })
      .onFailure(routingContext::fail);
  }

}
