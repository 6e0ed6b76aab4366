/*
 * Serves the getClusterCleanups operation by building a request context from the routing context,
 * asking CleanupService for the cluster's cleanup entries, and writing the list as JSON.
 */
package io.arenadata.adbm.core.api.ui.binary.cleanup.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cleanup.service.CleanupService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import java.beans.ConstructorProperties;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"cleanupService", "apiRequestContextFactory"})))
public class GetClusterCleanupHandler extends BinaryBackupUiApiHandler {
  private final CleanupService cleanupService;
  private final ApiRequestContextFactory apiRequestContextFactory;

  @Override
  public String getOperationId() {
    return "getClusterCleanups";
  }

  @Override
  public void handle(RoutingContext routingContext) {
    // A failed future from the service goes to routingContext.fail, so no JSON body is written in
    // that case.
    cleanupService.getCleanupActions(apiRequestContextFactory.create(routingContext))
      .onSuccess(routingContext::json)
      .onFailure(routingContext::fail);
  }
}
