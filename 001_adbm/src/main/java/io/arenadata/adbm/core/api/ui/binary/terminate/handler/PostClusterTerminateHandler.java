/*
 * Serves the cluster-terminate endpoint. It builds a cluster request context from the routing
 * context and hands it to the terminate service. The resulting action is written as JSON with
 * status 201, and any failure goes to the router's failure handling.
 */
package io.arenadata.adbm.core.api.ui.binary.terminate.handler;

import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.terminate.service.TerminateService;
import io.vertx.ext.web.RoutingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PostClusterTerminateHandler extends BinaryBackupUiApiHandler {
	private static final Logger log = LoggerFactory.getLogger(PostClusterTerminateHandler.class);

	private final TerminateService terminateService;
	private final ApiRequestContextFactory apiRequestContextFactory;

	public PostClusterTerminateHandler(TerminateService terminateService,
									   ApiRequestContextFactory apiRequestContextFactory) {
		this.terminateService = terminateService;
		this.apiRequestContextFactory = apiRequestContextFactory;
	}

	@Override
	public String getOperationId() {
		// Operation identifier returned to the base handler contract.
		return "postClusterTerminate";
	}

	@Override
	public void handle(RoutingContext routingContext) {
		BaseClusterRequestContext context = apiRequestContextFactory.create(routingContext);
		terminateService.execute(context)
				.onSuccess(response -> {
					// The status must be set before json() writes and ends the response; setting
					// it afterwards would come too late.
					routingContext.response().setStatusCode(201);
					routingContext.json(response);
				})
				.onFailure(routingContext::fail);
	}
}
